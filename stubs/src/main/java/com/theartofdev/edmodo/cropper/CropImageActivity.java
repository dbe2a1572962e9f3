// Stand-in for Android-Image-Cropper 2.x's CropImageActivity: only the members the app calls.
package com.theartofdev.edmodo.cropper;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows the source image under a crop window with a crop button above it. Cropping writes the
 * window's part of the image to a JPEG in the cache dir and returns its Uri (result code 203's
 * RESULT_OK, or 204 with the error).
 */
public class CropImageActivity extends AppCompatActivity {
    private CropImageView cropImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView crop = new TextView(this);
        CharSequence title = getIntent().getCharSequenceExtra(CropImage.EXTRA_TITLE);
        crop.setText(title != null ? title : "Crop");
        crop.setGravity(Gravity.END);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        crop.setPadding(pad, pad, pad, pad);
        root.addView(crop);
        cropImageView = new CropImageView(this);
        root.addView(cropImageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        try {
            cropImageView.setImageUri((Uri) getIntent().getParcelableExtra(CropImage.EXTRA_SOURCE));
        } catch (Exception e) {
            // A source that cannot be loaded goes back to the caller as an error, with no crop.
            finish(new CropImageView.CropResult(null, e));
            return;
        }
        crop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCropImageComplete(cropImageView, cropImageView.crop());
            }
        });
    }

    /** Called with the crop's outcome; returns it to the caller and closes. */
    public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
        finish(result);
    }

    private void finish(CropImageView.CropResult result) {
        Intent data = new Intent().putExtra(CropImage.EXTRA_URI, result.getUri()).putExtra(CropImage.EXTRA_ERROR, result.getError());
        setResult(result.getError() == null ? RESULT_OK : CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, data);
        finish();
    }
}
