package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;

import com.norvevia.R;

/** The read-calendar themes: five built-in backgrounds, then the album entry (index 5). */
public class ThemeHelper {
    public static final int[] DRAWABLE_IDS = {R.drawable.theme_1, R.drawable.theme_2, R.drawable.theme_3,
            R.drawable.theme_4, R.drawable.theme_5, R.drawable.icon_add_image_plus};
    public static final String[] THEME_NAMES = {"文学", "健康", "心理", "情感", "社交", "相册"};

    /**
     * Puts theme themeIndex behind the view: a built-in background for 0..4, otherwise the image
     * at prefs "selectedThemeFilePath" (nothing changes when it cannot be read).
     */
    public static void applyTheme(Activity activity, int themeIndex, View view) {
        if (themeIndex >= 0 && themeIndex < 5) {
            view.setBackgroundResource(DRAWABLE_IDS[themeIndex]);
            return;
        }
        String path = PrefsUtils.getString("selectedThemeFilePath", "");
        Bitmap bitmap = TextUtils.isEmpty(path) ? null : BitmapUtil.decodeSampledBitmap(path, 300, 400);
        if (bitmap != null) {
            view.setBackground(new BitmapDrawable(activity.getResources(), bitmap));
        }
    }
}
