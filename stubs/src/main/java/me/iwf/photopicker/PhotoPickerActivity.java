// Stand-in for PhotoPicker's PhotoPickerActivity: hands the picking to the system and returns file paths.
package me.iwf.photopicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Opens the system image picker (or the camera), copies what comes back into files in the
 * cache dir and returns their paths under {@link PhotoPicker#KEY_SELECTED_PHOTOS}.
 * GIFs are left out unless asked for; the camera's photo is the small one it returns inline.
 */
public class PhotoPickerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) return;
        Intent in = getIntent(), camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (in.getBooleanExtra(PhotoPicker.EXTRA_OPEN_CAMERA, false)) {
            startActivityForResult(camera, 1);
            return;
        }
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, in.getIntExtra(PhotoPicker.EXTRA_COUNT, 9) > 1);
        if (!in.getBooleanExtra(PhotoPicker.EXTRA_GIF, false))
            pick.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/jpeg", "image/png", "image/webp", "image/bmp"});
        Intent chooser = Intent.createChooser(pick, null);
        if (in.getBooleanExtra(PhotoPicker.EXTRA_CAMERA, true)) chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        startActivityForResult(chooser, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ArrayList<String> paths = new ArrayList<>();
        try {
            if (resultCode == RESULT_OK && data != null) {
                int max = getIntent().getIntExtra(PhotoPicker.EXTRA_COUNT, 9);
                Bitmap photo = data.getExtras() == null ? null : (Bitmap) data.getExtras().get("data");
                ClipData clips = data.getClipData();
                if (photo != null) {
                    File file = newFile();
                    try (OutputStream os = new FileOutputStream(file)) {
                        photo.compress(Bitmap.CompressFormat.JPEG, 95, os);
                    }
                    paths.add(file.getPath());
                } else if (clips != null) {
                    // The system picker lets the user choose any number of images, and any past
                    // the max count are dropped here, whereas the library's own grid stops further
                    // selection at the limit.
                    for (int i = 0; i < clips.getItemCount() && paths.size() < max; i++) paths.add(copy(clips.getItemAt(i).getUri()));
                } else if (data.getData() != null) {
                    paths.add(copy(data.getData()));
                }
            }
        } catch (IOException e) {
            paths.clear();
        }
        if (paths.isEmpty()) setResult(RESULT_CANCELED);
        else setResult(RESULT_OK, new Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, paths));
        finish();
    }

    private File newFile() throws IOException {
        return File.createTempFile("photo", ".jpg", getCacheDir());
    }

    private String copy(Uri uri) throws IOException {
        File file = newFile();
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream os = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) os.write(buf, 0, n);
        }
        return file.getPath();
    }
}
