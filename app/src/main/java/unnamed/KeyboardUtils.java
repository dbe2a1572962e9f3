/*
 * Static helpers around the system input method manager. Showing requests focus first, and hiding
 * goes through a window token. The Context and View overloads all lead into those two paths.
 */
package unnamed;

import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** Shows and hides the soft keyboard. */
public class KeyboardUtils {
    private static InputMethodManager imm(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static void showSoftInput(View view) {
        // Focus comes first so the keyboard is shown for this view.
        view.requestFocus();
        imm(view.getContext()).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * The context argument is not used; the view's own context picks the service.
     */
    public static void showSoftInput(Context context, View view) {
        showSoftInput(view);
    }

    public static void hideSoftInput(Context context, IBinder windowToken) {
        imm(context).hideSoftInputFromWindow(windowToken, 0);
    }

    public static void hideSoftInput(Context context, View view) {
        hideSoftInput(context, view.getWindowToken());
    }

    public static void hideSoftInput(View view) {
        hideSoftInput(view.getContext(), view.getWindowToken());
    }
}
