/*
 * Update prompt that shows release notes and has a forced mode controlled by the "is_force"
 * argument. In forced mode the cancel button is hidden, and the back key goes to the host's
 * onBackPressed instead of closing the dialog; otherwise cancel calls removeSelf. In both modes
 * the update button calls loadVersionInfo on the host, which onAttach casts to MainActivity, so
 * the dialog must be attached to that activity.
 */
package com.norvevia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvevia.R;
import com.norvevia.activity.base.BaseDialogFragment;
import com.norvevia.activity.homepage.MainActivity;

import unnamed.DensityUtil;

public class VersionUpdateFragment extends BaseDialogFragment {
    private String updateInfo;
    private boolean forceUpdate;
    /**
     * This field, typed as MainActivity, hides the inherited activity field, so loadVersionInfo
     * and onBackPressed can be called without a cast.
     */
    private MainActivity activity;
    public static VersionUpdateFragment newInstance(String updateInfo, boolean forceUpdate){
        VersionUpdateFragment fragment = new VersionUpdateFragment();
        Bundle bundle = new Bundle();
        bundle.putString("info", updateInfo);
        bundle.putBoolean("is_force", forceUpdate);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (MainActivity) context;
    }

    @Override
    public void onDialogReady(Dialog dialog) {
        super.onDialogReady(dialog);
        dialog.setCanceledOnTouchOutside(false);
        // Only forced mode installs the key listener. Back returns true, so the dialog stays open
        // while the host handles the key.
        if (getArguments().getBoolean("is_force")) {
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        activity.onBackPressed();
                        return true; // 表示事件已经处理，不再传递
                    }
                    return false; // 表示其他事件未处理，继续传递
                }
            });
        }
    }

    @Override
    public void configureWindow() {
        // The animation is set before super.configureWindow runs, unlike in TimeSelectFragment,
        // which sets it afterwards.
        window.setWindowAnimations(R.style.anim_bottom);
        super.configureWindow();
    }

    @Override
    public void initData() {
        forceUpdate = getArguments().getBoolean("is_force");
        updateInfo = getArguments().getString("info");
    }

    @Override
    public void initViews() {
        TextView cancelButton = contentView.findViewById(R.id.dialog_cancel_button);
        TextView updateInfoView = contentView.findViewById(R.id.dialog_version_info);
        TextView updateButton = contentView.findViewById(R.id.dialog_update_version_button);
        updateInfoView.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Forced mode hides cancel with GONE and sets the update button's bottom margin to 37 dp
        // in pixels; the cast requires that button's parent to be a RelativeLayout.
        if (forceUpdate){
            cancelButton.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) updateButton.getLayoutParams();
            layoutParams.bottomMargin = DensityUtil.dp2px(37.0F);
            updateButton.setLayoutParams(layoutParams);
            updateInfoView.setText(updateInfo);
        } else {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeSelf();
                }
            });
            updateInfoView.setText(updateInfo);
        }
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The update button does not close the dialog itself, and in forced mode nothing
                // in this class does.
                activity.loadVersionInfo();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_version_update;
    }

    @Override
    public void initListeners() {

    }
}
