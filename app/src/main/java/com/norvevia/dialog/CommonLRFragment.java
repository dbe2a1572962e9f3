/*
 * Two-button confirmation dialog. newInstance packs the title, body and both button labels into
 * the arguments, and initViews reads them back, fills the views, sizes them through ViewUtils and
 * wires both buttons. onClick reports the press to the CommonLRCallback given to setCallback, if
 * there is one, and closes the dialog either way. initData and initListeners are empty because all
 * setup happens in initViews.
 */
package com.norvevia.dialog;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvevia.R;
import com.norvevia.activity.base.BaseDialogFragment;

import unnamed.CommonLRCallback;
import unnamed.ViewUtils;
import unnamed.StatusBarUtils;

/**
 * @description:通用对话框
 */

public class CommonLRFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Optional listener; when it is null, a button press just closes the dialog without notifying
     * anyone.
     */
    private CommonLRCallback callback;

    private LinearLayout contentLayout;
    private TextView titleText;
    private TextView contentText;
    private View divider;
    private LinearLayout buttonLayout;
    private TextView leftButton;
    private View verticalDivider;
    private TextView rightButton;

    /**
     * The four strings are stored as given, and initViews hands each one to setText unchanged.
     */
    public static CommonLRFragment newInstance(String title, String desc,String leftText,String rightText) {
        CommonLRFragment fragment = new CommonLRFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("content", desc);
        args.putString("left", leftText);
        args.putString("right", rightText);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        // Applies the status bar styling each time the layout id is requested, before the id is
        // returned.
        StatusBarUtils.applyStatusBar(getActivity());
        return 2131427483;
    }

    public void setCallback(CommonLRCallback callback) {
        this.callback = callback;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initViews() {
        contentLayout = contentView.findViewById(R.id.common_lr_dialog_layout);
        titleText = contentView.findViewById(R.id.title_text);
        contentText = contentView.findViewById(R.id.content_text);
        divider = contentView.findViewById(R.id.common_lr_dialog_divider);

        buttonLayout = contentView.findViewById(R.id.common_lr_dialog_two_button_layout);
        leftButton = contentView.findViewById(R.id.common_lr_dialog_cancel);
        verticalDivider = contentView.findViewById(R.id.common_lr_dialog_vertical_divider);
        rightButton = contentView.findViewById(R.id.common_lr_dialog_done);

        // These keys must match the ones newInstance writes; a key that is missing reads back as
        // null.
        Bundle bundle = getArguments();
        String title = bundle.getString("title");
        String desc = bundle.getString("content");
        String leftText = bundle.getString("left");
        String rightText = bundle.getString("right");

        titleText.setText(title);
        contentText.setText(desc);
        leftButton.setText(leftText);
        rightButton.setText(rightText);
        layoutViews();
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    private void layoutViews() {
        // The content box gets a fixed width of 540, as passed to ViewUtils, and its height wraps
        // the text.
        ViewUtils.setLayoutParams(contentLayout, 540, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0, 0, 0);

        ViewUtils.setMarginParams(titleText, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 60, 0, 0, 0);

        ViewUtils.setMarginParams(contentText, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 37, 49, 42, 42);

        // Horizontal rule that is 1 high and spans the full width above the buttons.
        ViewUtils.setMarginParams(divider, ViewGroup.LayoutParams.MATCH_PARENT, 1, 0, 0, 0, 0);

        // Vertical rule that is 1 wide and fills the height of the button row, between the two
        // buttons.
        ViewUtils.setMarginParams(verticalDivider, 1, ViewGroup.LayoutParams.MATCH_PARENT, 0, 0, 0, 0);

        ViewUtils.setPadding(leftButton, 31, 36, 0, 0);
        ViewUtils.setPadding(rightButton, 31, 36, 0, 0);
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void onClick(View view) {
        // Both button cases call the callback only when it is set and then call removeSelf, so the
        // dialog closes even with no callback.
        switch (view.getId()) {
            case R.id.common_lr_dialog_cancel:
                if (callback != null) {
                    callback.onConfirm();
                }
                removeSelf();
                break;
            case R.id.common_lr_dialog_done:
                if (callback != null) {
                    callback.onCancel();
                }
                removeSelf();
                break;
        }
    }

}
