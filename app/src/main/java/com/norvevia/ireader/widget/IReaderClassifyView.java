/*
 * A ClassifyView subclass that supplies the folder pop-up: a dimmed, cancelable dialog anchored to
 * the bottom of the screen and as tall as this view. It also supplies the inflated layout that
 * fills that dialog.
 */
package com.norvevia.ireader.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.anarchy.classify.ClassifyView;

import com.norvevia.R;

public class IReaderClassifyView extends ClassifyView {
    public IReaderClassifyView(Context context) {
        super(context);
    }

    public IReaderClassifyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IReaderClassifyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public Dialog createSubDialog() {
        Dialog dialog = new Dialog(getContext());
        Window window = dialog.getWindow();
        // Window.requestFeature must be called before any content is set on the dialog, otherwise
        // Android throws an AndroidRuntimeException, so this has to stay first.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        // Uses this view's current height. It is 0 if the view has not been laid out yet.
        lp.height = getHeight();
        lp.dimAmount = 0.6f;
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        lp.format = PixelFormat.TRANSPARENT;
        lp.windowAnimations = R.style.AnimationBottom;
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // Changes to lp only take effect on the window once they are written back here.
        window.setAttributes(lp);
        return dialog;
    }

    @Override
    public View getSubContent() {
        // Inflated with a null root, so the view is not attached to any parent. Whoever receives
        // it has to add it.
        return inflate(getContext(), R.layout.view_reader_classify_sub, null);
    }
}
