/*
 * Shows a loading dialog that code alone can close. newInstance stores the message under "text"
 * and initData reads it back. initViews finds the image and text views, and initListeners loads
 * the animated GIF and shows the message. The window wraps its content, and setMessage changes the
 * text while the dialog is up.
 */
package com.norvevia.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvevia.R;
import com.norvevia.activity.base.BaseDialogFragment;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;

/**
 * @description:通用dialog
 */

public class CommonDialogFragment extends BaseDialogFragment {


    private ImageView loadingImage;
    private TextView messageText;
    private GifDrawable loadingDrawable;
    private String message;
    /**
     * Resource id handed to GifDrawable in initListeners.
     */
    private int drawableResId = 2131231417;


    public static CommonDialogFragment newInstance(String message) {
        CommonDialogFragment dialog = new CommonDialogFragment();
        Bundle args = new Bundle();
        args.putString("text", message);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onDialogReady(Dialog dialog) {
        super.onDialogReady(dialog);
        // A tap outside does not dismiss the dialog, so it stays up until code removes it.
        dialog.setCanceledOnTouchOutside(false);
    }

    public void setMessage(String message) {
        messageText.setText(message);
    }

    @Override
    public void configureWindow() {
        window.setWindowAnimations(2131755409);
        super.configureWindow();
    }

    @Override
    public int getLayoutId() {
        return 2131427482;
    }

    @Override
    public void initData() {
        message = getArguments().getString("text");
    }

    @SuppressLint("NewApi")
    @Override
    public void initViews() {
        loadingImage = contentView.findViewById(R.id.loading_image);
        messageText = contentView.findViewById(R.id.loading_value);
        messageText.setLetterSpacing(0f);

    }

    @Override
    public void initListeners() {
        try {
            // GifDrawable throws IOException when it can't decode the resource, and the catch only
            // logs it, so in that case neither the image nor the message text is set.
            loadingDrawable = new GifDrawable(getResources(), drawableResId);
            loadingImage.setImageDrawable(loadingDrawable);
            // The animation plays 1000 times before it stops.
            loadingDrawable.setLoopCount(1000);
            messageText.setText(message);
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
