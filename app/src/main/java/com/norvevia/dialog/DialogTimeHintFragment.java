/*
 * Shows a configurable confirmation dialog 270 dp wide. createInstance packs the title, message,
 * both button labels and the right button's text color into the arguments, and initViews reads
 * them back onto the views. initListeners then wires the two buttons, so it depends on initViews
 * having found them first. Tapping outside also closes the dialog.
 */
package com.norvevia.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvevia.R;
import com.norvevia.activity.base.BaseDialogFragment;

import unnamed.DensityUtil;

public class DialogTimeHintFragment extends BaseDialogFragment {
    private TextView titleView;
    /**
     * Holds the message_view text, because contentView is already the base class's root view, used
     * for lookups.
     */
    private TextView contentView2;
    private TextView leftButton;
    private TextView rightButton;
    /**
     * @param title        标题
     * @param content      内容
     * @param leftButton   左按钮
     * @param rightButton  右按钮
     * @param rightTextBg  右按钮字体色值
     */
    public static DialogTimeHintFragment createInstance(String title, String content, String leftButton, String rightButton, int rightTextBg) {
        DialogTimeHintFragment fragment = new DialogTimeHintFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("content", content);
        args.putString("leftBt", leftButton);
        // These keys must match the ones read in initViews exactly, including the capital R in
        // "RightBt".
        args.putString("RightBt", rightButton);
        // Passed straight to TextView.setTextColor, so it must be an ARGB color value, not a color
        // resource id.
        args.putInt("rightColor", rightTextBg);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_time_sug_layout;
    }

    @Override
    public void onStart() {
        super.onStart();
        window.setLayout(DensityUtil.dp2px(activity, 270.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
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

    }

    @Override
    public void initViews() {
        titleView = (TextView) contentView.findViewById(R.id.tv_title);
        contentView2 = (TextView) contentView.findViewById(R.id.message_view);
        leftButton = (TextView) contentView.findViewById(R.id.button_cancel_confirm);
        rightButton = (TextView) contentView.findViewById(R.id.button_sure_set);
        // A missing key makes getString return null, which TextView.setText shows as empty text.
        Bundle args = getArguments();
        titleView.setText(args.getString("title"));
        contentView2.setText(args.getString("content"));
        leftButton.setText(args.getString("leftBt"));
        rightButton.setText(args.getString("RightBt"));
        rightButton.setTextColor(args.getInt("rightColor"));
    }

    /** The left button closes the dialog, the right one also leaves the screen. */
    @Override
    public void initListeners() {
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeSelf();
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeSelf();
                activity.finish();
            }
        });
    }

}
