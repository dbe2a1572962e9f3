/*
 * Shows short toasts. Every public method ends in show(Context, String), which builds the toast on
 * the given context's application context rather than on the context itself, so the toast does not
 * hold the calling screen.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

import com.norvevia.application.MyApplication;

/** Short toasts; the forms without a context use the application. All names show the same toast. */
public class ToastUtils {

    public static void show(Context context, String msg) {
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void show(String msg) {
        // MyApplication.instance is read at call time. It must be set before the first
        // context-free call, otherwise show's getApplicationContext call throws a
        // NullPointerException.
        show(MyApplication.instance, msg);
    }

    public static void showText(String msg) {
        show(msg);
    }

    public static void showMessage(String msg) {
        show(msg);
    }

    public static void showMessage(Context context, String msg) {
        show(context, msg);
    }

    public static void showToast(String msg) {
        show(msg);
    }

    public static void showToast(Context context, String msg) {
        show(context, msg);
    }

    public static void showShort(String msg) {
        show(msg);
    }

    public static void showTip(Context context, String msg) {
        show(context, msg);
    }

    public static void showWarning(Context context, String msg) {
        show(context, msg);
    }

    public static void showGlobal(String msg) {
        show(msg);
    }

    public static void showWithContext(Context context, String msg) {
        show(context, msg);
    }
}
