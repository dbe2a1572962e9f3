/*
 * Tells the user that their task coins were taken back because they were not withdrawn in time.
 * createInstance stores the coin amount under "data", initData reads it back into rewardAmount,
 * and initViews writes it into the message, so initData has to run before initViews. The confirm
 * button or a tap outside closes the dialog.
 */
package com.norvevia.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvevia.R;
import com.norvevia.activity.base.BaseDialogFragment;

public class DialogTakeBackFragment extends BaseDialogFragment {


    /**
     * @param data 数据
     */
    public static DialogTakeBackFragment createInstance(int data ) {
        Bundle bundle;
        DialogTakeBackFragment fragment = new DialogTakeBackFragment();
        bundle = new Bundle();
        bundle.putInt("data",data);
        fragment.setArguments(bundle);
        return fragment;
    }
    private int rewardAmount;
    private TextView messageView;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_take_back_layout;
    }

    @Override
    public void onStart() {
        super.onStart();
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onDialogReady(Dialog dialog) {
        super.onDialogReady(dialog);
        dialog.setCanceledOnTouchOutside(true);
    }

    @Override
    public void configureWindow() {
        super.configureWindow();
    }

    @Override
    public void initData() {
        // getInt returns 0 when "data" is absent, and the message then shows 0 coins.
        rewardAmount = getArguments().getInt("data");
    }

    @Override
    public void initViews() {
        messageView = (TextView) contentView.findViewById(R.id.message_view);
        // The amount is concatenated into the sentence; for example, data 50 yields
        // "...您的50任务金币已被系统收回...".
        messageView.setText("由于您未在规定时间内完成任务将金币提现，所以您的"+rewardAmount+"任务金币已被系统收回。感谢您的参与~");
        ((TextView) contentView.findViewById(R.id.button_confirm)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeSelf();
            }
        });
    }

    @Override
    public void initListeners() {

    }

}
