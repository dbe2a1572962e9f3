package unnamed;

import android.app.Activity;

/** Activity state checks. */
public class ActivityUtils {
    /** True when the activity is finishing or destroyed, so no image load should start for it. */
    public static boolean isDestroyed(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
