/*
 * Shows a small dialog that announces how many gold coins were claimed, using an amount passed in
 * through newInstance. The OK image just closes it, while the review text opens the money record
 * screen and then closes it.
 */
package com.norvevia.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvevia.R;
import com.norvevia.activity.base.BaseDialogFragment;
import com.norvevia.activity.money.MyMoneyRecordActivity;

/**
 * 领取金币奖励弹窗
 */

public class DialogGetAwardFragment extends BaseDialogFragment {
    private TextView amountText;
    /**
     * Coin count read from the "data" argument in initData and shown by initViews.
     */
    private int amount;
    public static DialogGetAwardFragment newInstance(int amount) {

        Bundle bundle = new Bundle();
        DialogGetAwardFragment dialog = new DialogGetAwardFragment();
        bundle.putInt("data",amount);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Both dimensions wrap the content, so the dialog keeps the layout's own size.
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onDialogReady(Dialog dialog) {
        super.onDialogReady(dialog);
        dialog.setCanceledOnTouchOutside(true);
    }

    @Override
    public void configureWindow() {
        // Adds nothing to the base window setup; unlike the share dialog, it sets no bottom
        // gravity.
        super.configureWindow();
    }

    @Override
    public void initData() {
        // Needs the arguments from newInstance; the amount must be read here before initViews
        // formats it.
        amount = getArguments().getInt("data");
    }

    @Override
    public void initViews() {
        TextView reviewText = contentView.findViewById(R.id.text_review);
        ImageView okButton = contentView.findViewById(R.id.btn_ok);
        amountText = contentView.findViewById(R.id.text_gold);

        reviewText.setOnClickListener(clickListener);
        okButton.setOnClickListener(clickListener);
        // For an amount of 20, this reads 已领取20金币奖励.
        amountText.setText("已领取"+amount+"金币奖励");
    }

    @Override
    public void initListeners() {

    }
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the two bound ids do anything; there is no default case.
            switch (v.getId()){
                case R.id.btn_ok:
                    removeSelf();
                    break;
                case R.id.text_review:
                    // The record screen is started before the dialog removes itself.
                    startActivity(new Intent(activity, MyMoneyRecordActivity.class));
                    removeSelf();
                    break;
            }
        }
    };



    @Override
    public int getLayoutId() {
        return R.layout.dialog_get_award;
    }
}
