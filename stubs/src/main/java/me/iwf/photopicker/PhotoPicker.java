// Stand-in for PhotoPicker (the fork with setOpenCamera/setColors/setIconRes): only the members the app calls.
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

/**
 * Picks photos through {@link PhotoPickerActivity}; the paths come back to the caller's
 * onActivityResult as request {@link #REQUEST_CODE} with {@link #KEY_SELECTED_PHOTOS}.
 */
public class PhotoPicker {
    public static final int REQUEST_CODE = 233;
    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";
    static final String EXTRA_COUNT = "MAX_COUNT", EXTRA_GIF = "SHOW_GIF", EXTRA_CAMERA = "SHOW_CAMERA",
            EXTRA_OPEN_CAMERA = "OPEN_CAMERA";

    public static PhotoPickerBuilder builder() {
        return new PhotoPickerBuilder();
    }

    /**
     * The preview, preselection, colour, icon and title options are taken for the callers' sake:
     * the system picker and camera draw their own screens.
     */
    public static class PhotoPickerBuilder {
        private final Intent extras = new Intent();

        public PhotoPickerBuilder setPhotoCount(int count) {
            extras.putExtra(EXTRA_COUNT, count);
            return this;
        }

        public PhotoPickerBuilder setShowGif(boolean show) {
            extras.putExtra(EXTRA_GIF, show);
            return this;
        }

        /** Offers taking a new photo next to picking one. */
        public PhotoPickerBuilder setShowCamera(boolean show) {
            extras.putExtra(EXTRA_CAMERA, show);
            return this;
        }

        /** Goes straight to the camera. */
        public PhotoPickerBuilder setOpenCamera(boolean open) {
            extras.putExtra(EXTRA_OPEN_CAMERA, open);
            return this;
        }

        public PhotoPickerBuilder setPreviewEnabled(boolean enabled) {
            return this;
        }

        public PhotoPickerBuilder setSelected(ArrayList<String> selected) {
            return this;
        }

        public PhotoPickerBuilder setColors(int toolbar, int statusBar, int accent) {
            return this;
        }

        public PhotoPickerBuilder setIconRes(int res) {
            return this;
        }

        public PhotoPickerBuilder setTitleRes(int res) {
            return this;
        }

        public void start(Activity activity) {
            activity.startActivityForResult(new Intent(activity, PhotoPickerActivity.class).putExtras(extras), REQUEST_CODE);
        }
    }
}
