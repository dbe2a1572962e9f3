/*
 * Modal dialog that plays a looping GIF and cannot be closed by touching outside or by the back
 * key, so it stays up until code dismisses it. onCreateDialog builds the Dialog by hand: it
 * inflates the layout, applies the optional theme and removes the title. It then calls
 * setupWindow, applyDialogSettings, initViews and startLoading, in that order. Protected hooks let
 * subclasses replace the theme, layout, window setup and view binding, and the size stored through
 * setDialogWidth and setDialogHeight is applied in onStart.
 */
package com.norvevia.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.norvevia.R;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;

public class TextRecognitionFragment extends DialogFragment {
    protected View contentView;
    protected Window dialogWindow;
    private ImageView loadingImage;
    private GifDrawable loadingDrawable;
    /**
     * Both sizes default to WRAP_CONTENT and are applied in onStart, so the setters only take
     * effect when called before the dialog starts.
     */
    private int dialogWidth = WindowManager.LayoutParams.WRAP_CONTENT;
    private int dialogHeight = WindowManager.LayoutParams.WRAP_CONTENT;

    public static TextRecognitionFragment newInstance(){
        return new TextRecognitionFragment();
    }

    @StyleRes
    protected int getThemeResId() {
        // Returning 0 means no theme, which makes onCreateDialog use the plain Dialog constructor.
        return 0;
    }

    protected int getLayoutId() {
        return R.layout.dialog_text_recognition;
    }

    protected void onPreCreate() {}

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        onPreCreate();
        // Inflating with a null root drops the layout parameters of the XML root, so the window
        // size comes from onStart instead.
        contentView = getActivity().getLayoutInflater().inflate(getLayoutId(), null);
        Dialog dialog;
        if (getThemeResId() != 0) {
            dialog = new Dialog(getActivity(), getThemeResId());
        } else {
            dialog = new Dialog(getActivity());
        }
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // dialogWindow must be assigned before setupWindow and onStart, which both use it.
        dialogWindow = dialog.getWindow();
        setupWindow();
        applyDialogSettings(dialog);
        initViews();
        // initViews must run before startLoading, because startLoading puts the GIF into
        // loadingImage.
        startLoading();
        return dialog;
    }

    protected void configureDialog(Dialog dialog) {
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // Returning true for KEYCODE_BACK consumes the back key, so it cannot close the dialog;
        // every other key returns false and passes through.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true; // 表示事件已经处理，不再传递
                }
                return false; // 表示其他事件未处理，继续传递
            }
        });
    }

    protected void setDialogWidth(int dialogWidth) {
        this.dialogWidth = dialogWidth;
    }

    protected void setDialogHeight(int dialogHeight) {
        this.dialogHeight = dialogHeight;
    }

    @Override
    public void onStart() {
        super.onStart();
        dialogWindow.setLayout(dialogWidth, dialogHeight);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    protected void setupWindow() {
        // The transparent background leaves only the inflated layout visible, centered in the
        // window.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogWindow.setGravity(Gravity.CENTER);
    }

    protected void applyDialogSettings(Dialog dialog) {
        dialog.setCanceledOnTouchOutside(false);
        configureDialog(dialog);
    }
    protected void initViews(){
        loadingImage = contentView.findViewById(R.id.loading_image);
    }

    protected void startLoading(){
        try {
            // If the GIF resource cannot be decoded, the stack trace is printed and no image is
            // set. setLoopCount(1000) lets the animation repeat up to 1000 times.
            loadingDrawable = new GifDrawable(getResources(), R.drawable.recognition_image);
            loadingImage.setImageDrawable(loadingDrawable);
            loadingDrawable.setLoopCount(1000);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        loadingDrawable.stop();
    }
}
