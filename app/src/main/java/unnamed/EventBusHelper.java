package unnamed;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's lists of open screens. register/unregister keep activityStack, the screens that are
 * open (empty when a screen was started from outside the app). add/remove keep the screens of a
 * multi-step flow (withdraw, password reset) that finishAll closes once the flow is done.
 */
public class EventBusHelper {
    public static final List<Activity> activityStack = new ArrayList<>();
    public static final List<Activity> activities = activityStack;
    private static final List<Activity> flow = new ArrayList<>();

    public static void register(Activity activity) {
        if (!activityStack.contains(activity)) activityStack.add(activity);
    }

    public static void unregister(Activity activity) {
        activityStack.remove(activity);
    }

    public static void clear(Activity activity) {
        unregister(activity);
        remove(activity);
    }

    public static void add(Activity activity) {
        if (!flow.contains(activity)) flow.add(activity);
    }

    public static void remove(Activity activity) {
        flow.remove(activity);
    }

    /** Finishes every screen added with add. */
    public static void finishAll() {
        for (Activity activity : new ArrayList<>(flow)) activity.finish();
        flow.clear();
    }

    // The flow is over after each of these events.
    public static void reset() { finishAll(); }

    public static void clearCache() { finishAll(); }

    public static void refresh() { finishAll(); }

    public static void notifyLoginSuccess() { finishAll(); }

    public static void notifyPasswordReset() { finishAll(); }

    public static void notifyChanged() { finishAll(); }
}
