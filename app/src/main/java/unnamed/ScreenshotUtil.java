package unnamed;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;

/** View pictures (capture, save to the gallery), window dimming and the clipboard. */
public class ScreenshotUtil {

    /** The view as drawn now, at its laid-out size. */
    public static Bitmap capture(View view) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static Bitmap captureView(View view) {
        return capture(view);
    }

    /** Adds a picture of the view to the device gallery. */
    public static void saveToGallery(View view, Activity activity) {
        MediaStore.Images.Media.insertImage(activity.getContentResolver(), capture(view),
                "norvevia_" + System.currentTimeMillis(), null);
    }

    public static void saveToAlbum(View view, Activity activity) {
        saveToGallery(view, activity);
    }

    public static void save(View view, Activity activity) {
        saveToGallery(view, activity);
    }

    /** Sets the window's alpha; below 1 it also dims what is behind a popup. */
    public static void setWindowAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        if (alpha < 1f) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        activity.getWindow().setAttributes(params);
    }

    public static void setBackgroundAlpha(Activity activity, float alpha) {
        setWindowAlpha(activity, alpha);
    }

    public static void copyText(Activity activity, String text) {
        ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("text", text));
    }
}
