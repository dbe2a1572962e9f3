package unnamed;

import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

/** Debounce of repeated taps. */
public class ClickUtils {
    private static final long MIN_INTERVAL = 800;
    private static final Map<View, Long> lastClicks = new WeakHashMap<>();

    /** True when the view was tapped again within 800 ms of its last accepted tap. */
    public static boolean isFastClick(View view) {
        long now = System.currentTimeMillis();
        Long last = lastClicks.get(view);
        if (last != null && now - last < MIN_INTERVAL) return true;
        lastClicks.put(view, now);
        return false;
    }
}
