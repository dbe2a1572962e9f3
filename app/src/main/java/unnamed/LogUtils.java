package unnamed;

import android.util.Log;

import com.norvevia.application.MyApplication;

/** Debug log of network bodies and errors under the app's log tag. */
public class LogUtils {

    public static void e(String msg) {
        Log.e(MyApplication.logTag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
