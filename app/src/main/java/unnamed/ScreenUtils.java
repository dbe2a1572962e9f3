package unnamed;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import com.norvevia.application.MyApplication;

/**
 * Screen sizes and the 750 x 1334 px design: a design size scaled with scaleWidth or
 * scaleHeight fills the same share of the screen.
 */
public class ScreenUtils {
    private static final int DESIGN_WIDTH = 750;
    private static final int DESIGN_HEIGHT = 1334;
    private static ScreenUtils instance;
    private final DisplayMetrics metrics;

    private ScreenUtils(Context context) {
        metrics = context.getResources().getDisplayMetrics();
    }

    /** Takes the sizes of this activity's screen. */
    public static void init(Activity activity) {
        instance = new ScreenUtils(activity);
    }

    public static ScreenUtils getInstance(Context context) {
        if (instance == null) {
            instance = new ScreenUtils(context);
        }
        return instance;
    }

    public static ScreenUtils getInstance() {
        return getInstance(MyApplication.instance);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public int scaleWidth(int designPx) {
        return Math.round(designPx * metrics.widthPixels / (float) DESIGN_WIDTH);
    }

    public int scaleHeight(int designPx) {
        return Math.round(designPx * metrics.heightPixels / (float) DESIGN_HEIGHT);
    }

    public int dp2px(int dp) {
        return Math.round(dp * metrics.density);
    }

    /** The status bar height in px, or 0 when the platform does not tell it. */
    public int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
