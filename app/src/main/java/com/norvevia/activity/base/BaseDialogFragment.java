/*
 * Base for dialogs shown as DialogFragments inside a BaseActivity. onAttach stores the host
 * activity. onCreateDialog runs initData, inflates getLayoutId, applies the theme from
 * getThemeResId when it is non-zero, and makes the dialog untitled and non-cancelable. It then
 * applies configureWindow (transparent, centred), calls onDialogReady, and finally initViews and
 * initListeners. onStart sizes the window from width and height. The BaseView methods and
 * removeSelf delegate to the host activity.
 */
package com.norvevia.activity.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import unnamed.BaseView;

/**
 * 弹框  DialogFragment 包装
 */
public abstract class BaseDialogFragment extends DialogFragment implements BaseView {

    public BaseActivity activity;
    protected Window window;
    protected View contentView;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a BaseActivity, otherwise this cast throws; every delegating method
        // below relies on this field being set.
        activity = (BaseActivity) context;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        initData();
        contentView = getActivity().getLayoutInflater().inflate(getLayoutId(), null);

        Dialog dialog;
        // A zero theme id means the default dialog theme.
        if (getThemeResId() != 0) {
            dialog = new Dialog(activity, getThemeResId());
        } else {
            //Default theme
            dialog = new Dialog(activity);
        }

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView);

        // Neither a touch outside nor the back key dismisses the dialog; it closes only through
        // code such as removeSelf.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        window = dialog.getWindow();
        configureWindow();

        // Hook for subclasses, run before initViews and initListeners.
        onDialogReady(dialog);
        initViews();
        initListeners();
        return dialog;
    }

    protected void configureDialog(Dialog dialog) {
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                if (i == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Both default to WRAP_CONTENT; setWidth and setHeight take effect at the next onStart.
     */
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;

    protected void setWidth(int width) {
        this.width = width;
    }

    protected void setHeight(int height) {
        this.height = height;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Applied on every start, after the dialog window exists, using the current width and
        // height.
        window.setLayout(width, height);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    protected void onDialogReady(Dialog dialog) {
    }

    protected void configureWindow() {
        // Colour 0 has zero alpha, so only the inflated layout's own background is visible.
        window.setBackgroundDrawable(new ColorDrawable(0));

        window.setGravity(Gravity.CENTER);
    }

    public void removeSelf() {
        // Removed through the host's fragment manager with commitAllowingStateLoss.
        activity.removeFragment(this);
    }

    /**
     * Get layout Id for this dialog
     *
     * @return layout resource ID
     */
    @LayoutRes
    protected abstract int getLayoutId();

    /**
     * Override that method if you need to use your own theme
     *
     * @return custom resource ID
     */
    @StyleRes
    protected int getThemeResId() {
        // Zero keeps the default theme; override to return a style resource.
        return 0;
    }

    protected abstract void initData();

    protected abstract void initViews();

    protected abstract void initListeners();


    @Override
    public void showToast(String message) {
        // Each BaseView call is forwarded to the host activity, so toasts and the loading dialog
        // belong to it.
        activity.showToast(message);
    }

    @Override
    public void showHint(String message) {
        activity.showHint(message);
    }

    @Override
    public void showFailure(String message) {
        activity.showFailure(message);
    }

    @Override
    public void showNetworkError() {
        activity.showNetworkError();
    }

    @Override
    public void refreshView() {
        activity.refreshView();
    }

    @Override
    public void showLoading() {
        activity.showLoading();
    }

    @Override
    public void hideLoading() {
        activity.hideLoading();
    }
}
