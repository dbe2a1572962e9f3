// Stand-in for CustomPopwindow's CustomPopWindow: only the members the app calls.
package com.example.zhouwei.library;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * A PopupWindow around a content view, built by {@link PopupWindowBuilder}. With a background
 * alpha below 1 the activity's window is dimmed while it shows; {@link #onDismiss()} undoes
 * that (and closes the popup if still open).
 */
public class CustomPopWindow implements PopupWindow.OnDismissListener {
    private final Context context;
    private final PopupWindow popup;
    private float bgAlpha = 1f;

    private CustomPopWindow(Context context, View view) {
        this.context = context;
        popup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOnDismissListener(this);
    }

    private void dim(float alpha) {
        if (!(context instanceof Activity)) return;
        Window window = ((Activity) context).getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = alpha;
        window.setAttributes(lp);
    }

    public CustomPopWindow showAsDropDown(View anchor, int xOff, int yOff) {
        popup.showAsDropDown(anchor, xOff, yOff);
        if (bgAlpha < 1f) dim(bgAlpha);
        return this;
    }

    public CustomPopWindow showAtLocation(View parent, int gravity, int x, int y) {
        popup.showAtLocation(parent, gravity, x, y);
        if (bgAlpha < 1f) dim(bgAlpha);
        return this;
    }

    public void dissmiss() {
        popup.dismiss();
    }

    @Override
    public void onDismiss() {
        if (bgAlpha < 1f) dim(1f);
        if (popup.isShowing()) popup.dismiss();
    }

    public static class PopupWindowBuilder {
        private final Context context;
        private View view;
        private boolean focusable = true, outsideTouchable = true;
        private int animationStyle = -1, softInputMode = -1, inputMethodMode = -1;
        private float bgAlpha = 1f;

        public PopupWindowBuilder(Context context) {
            this.context = context;
        }

        public PopupWindowBuilder setView(View view) {
            this.view = view;
            return this;
        }

        public PopupWindowBuilder setFocusable(boolean focusable) {
            this.focusable = focusable;
            return this;
        }

        public PopupWindowBuilder setOutsideTouchable(boolean touchable) {
            outsideTouchable = touchable;
            return this;
        }

        public PopupWindowBuilder setAnimationStyle(int style) {
            animationStyle = style;
            return this;
        }

        public PopupWindowBuilder setSoftInputMode(int mode) {
            softInputMode = mode;
            return this;
        }

        public PopupWindowBuilder setInputMethodMode(int mode) {
            inputMethodMode = mode;
            return this;
        }

        /** Alpha of the activity's window while the popup shows (1 = not dimmed). */
        public PopupWindowBuilder setBgDarkAlpha(float alpha) {
            bgAlpha = alpha;
            return this;
        }

        public CustomPopWindow create() {
            CustomPopWindow w = new CustomPopWindow(context, view);
            w.bgAlpha = bgAlpha;
            w.popup.setFocusable(focusable);
            w.popup.setOutsideTouchable(outsideTouchable);
            if (animationStyle != -1) w.popup.setAnimationStyle(animationStyle);
            if (softInputMode != -1) w.popup.setSoftInputMode(softInputMode);
            if (inputMethodMode != -1) w.popup.setInputMethodMode(inputMethodMode);
            return w;
        }
    }
}
