/*
 * Defines a fixed-width progress-setting dialog that inflates dialog_set_progress_layout and, on
 * start, sizes its window to 270 dp wide with content height. It attaches no listeners and loads
 * no data, so its behavior comes from the layout and BaseDialogFragment.
 */
package com.norvevia.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.ViewGroup;

import com.norvevia.R;
import com.norvevia.activity.base.BaseDialogFragment;

import unnamed.DensityUtil;

public class DialogSetProgressFragment extends BaseDialogFragment {

    public static DialogSetProgressFragment createInstance(String param1) {
        DialogSetProgressFragment fragment = new DialogSetProgressFragment();
        Bundle args = new Bundle();
        args.putString("", param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_set_progress_layout;
    }

    @Override
    public void onStart() {
        super.onStart();
        // 270 dp converted to pixels; for example, a 3x density screen gives 810 px, while the
        // height wraps the content.
        window.setLayout(DensityUtil.dp2px(activity, 270.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onDialogReady(Dialog dialog) {
        super.onDialogReady(dialog);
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

    }

    @Override
    public void initListeners() {

    }

}
