/*
 * Reads the screen width in pixels from the activity's display metrics.
 */
package unnamed;

import android.app.Activity;

/** App-wide values. */
public class AppConstants {
    public static int getScreenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }
}
