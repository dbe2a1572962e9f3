package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Network checks. */
public class NetworkUtils {

    /** True when images are set to load on Wi-Fi only (pref "wifiOnly") and the device is not on Wi-Fi. */
    public static boolean isWifiOnly(Context context) {
        if (!PrefsUtils.getBoolean(context, "wifiOnly", false)) {
            return false;
        }
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        return info == null || info.getType() != ConnectivityManager.TYPE_WIFI;
    }
}
