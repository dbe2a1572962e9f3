package unnamed;

import android.content.Context;
import android.provider.Settings;

import java.net.NetworkInterface;

/** Identifiers of this device. */
public class DeviceUtils {
    /** The ANDROID_ID: stable for this app on this device, sent as driveId/equipmentId. */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** MAC address of wlan0 as "aa:bb:..", or "" when there is none. */
    public static String getMacAddress(Context context) {
        try {
            NetworkInterface nif = NetworkInterface.getByName("wlan0");
            byte[] mac = nif == null ? null : nif.getHardwareAddress();
            if (mac == null) return "";
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** The push token kept under "pushToken", or "". */
    public static String getPushToken(Context context) {
        return PrefsUtils.getString("pushToken", "");
    }
}
