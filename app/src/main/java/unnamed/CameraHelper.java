/*
 * A window-less step that has the system camera write a photo into a new MediaStore image entry.
 * It copies that photo into the app's cache directory, returns the copy's path, and then deletes
 * the MediaStore entry. photoUri connects the launch to the result and is saved across recreation.
 */
package unnamed;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes one photo with the system camera and answers the caller's request 101 with the photo's
 * file path under "CAMEAR_PATH". A window-less activity (registered in the manifest).
 */
public class CameraHelper extends Activity {
    public static final int REQUEST_CODE = 101;
    public static final String EXTRA_PATH = "CAMEAR_PATH";
    private Uri photoUri;

    public static void open(Activity activity) {
        activity.startActivityForResult(new Intent(activity, CameraHelper.class), REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity only restores the uri and waits, because the camera was already
        // launched and its result still arrives here.
        if (savedInstanceState != null) {
            photoUri = savedInstanceState.getParcelable("uri");
            return;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        // With no entry or no camera app, the activity finishes without calling setResult, so the
        // caller receives RESULT_CANCELED.
        if (photoUri == null || capture.resolveActivity(getPackageManager()) == null) {
            finish();
            return;
        }
        startActivityForResult(capture, 1);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("uri", photoUri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // The timestamped name keeps successive photos from overwriting each other in the
            // cache directory.
            File file = new File(getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
            try (InputStream in = getContentResolver().openInputStream(photoUri); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                setResult(RESULT_OK, new Intent().putExtra(EXTRA_PATH, file.getPath()));
            } catch (Exception e) {
                setResult(RESULT_CANCELED);
            }
        }
        // This runs for every result, cancelled or not, so the MediaStore entry is removed whether
        // or not a photo was taken.
        getContentResolver().delete(photoUri, null, null);
        finish();
    }
}
