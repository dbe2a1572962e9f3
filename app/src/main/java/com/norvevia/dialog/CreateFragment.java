/*
 * Bottom menu for starting a new book: the window sits at the bottom, fills the width and closes
 * on an outside tap. onAttach records the host as the inherited activity, and initListeners
 * narrows it to BaseCreateFlowActivity when it is one. onClick sends the photo and camera choices
 * to that host and the calendar choice to CalendarNavigator. Every choice, cancel included, then
 * closes the dialog.
 */
package com.norvevia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.norvevia.R;
import com.norvevia.activity.base.BaseActivity;
import com.norvevia.activity.base.BaseCreateFlowActivity;
import com.norvevia.activity.base.BaseDialogFragment;

import unnamed.CalendarNavigator;

/**
 * @description:新建书籍对话框
 */

public class CreateFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Set only when the host is a BaseCreateFlowActivity and null otherwise; the photo and camera
     * clicks call it directly.
     */
    private BaseCreateFlowActivity flowActivity;

    public static CreateFragment newInstance() {
        return new CreateFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host is not a BaseActivity.
        activity = (BaseActivity) context;
    }

    @Override
    public void configureWindow() {
        super.configureWindow();
        window.setGravity(Gravity.BOTTOM);
    }

    @Override
    public void onDialogReady(Dialog dialog) {
        super.onDialogReady(dialog);
        dialog.setCanceledOnTouchOutside(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Applied in onStart, so every start gives the window full width, with its height wrapping
        // the menu rows.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public int getLayoutId() {
        return 2131427440;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initViews() {
        contentView.findViewById(R.id.fragment_create_local_photo).setOnClickListener(this);
        contentView.findViewById(R.id.fragment_create_camera).setOnClickListener(this);
        contentView.findViewById(R.id.fragment_create_calendar).setOnClickListener(this);
        contentView.findViewById(R.id.fragment_create_cancel).setOnClickListener(this);
    }

    @Override
    public void initListeners() {
        if (activity instanceof BaseCreateFlowActivity) {
            flowActivity = (BaseCreateFlowActivity) activity;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fragment_create_local_photo:
                flowActivity.requestStoragePermission();
                dismissDialog();
                break;
            case R.id.fragment_create_camera:
                flowActivity.openCamera();
                dismissDialog();
                break;
            case R.id.fragment_create_calendar:
                // Opens the calendar publish flow with an empty first argument and "normal" as the
                // second, then closes.
                CalendarNavigator.toPublish(getActivity(), "", "normal");
                dismissDialog();
                break;
            case R.id.fragment_create_cancel:
                dismissDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Single exit shared by every click branch.
     */
    private void dismissDialog() {
        removeSelf();
    }
}
