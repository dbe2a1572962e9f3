package unnamed;

import android.app.Activity;

import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;

import me.iwf.photopicker.PhotoPicker;

/** Picking one album photo to start a flow from; the path comes back as request 233. */
public class PhotoHelper {

    /** Asks for the storage permission; the listener hears the outcome. */
    public static void requestPermissions(Activity activity, PermissionListener listener) {
        AndPermission.with(activity).requestCode(100).permission(Permission.STORAGE).callback(listener).start();
    }

    /** Opens the album picker for one photo, without camera or preview. */
    public static void afterPermissionGranted(Activity activity) {
        PhotoPicker.builder().setPhotoCount(1).setShowCamera(false).setShowGif(false).setPreviewEnabled(false)
                .start(activity);
    }
}
