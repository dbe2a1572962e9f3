package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

/** Stand-in for Umeng's UMConfigure: only the members the app calls; keeps the log switch for MobclickAgent. */
public class UMConfigure {
    private static boolean logEnabled;

    public static void init(Context context, int deviceType, String pushSecret) {
        Log.d("UMConfigure", "init, device type " + deviceType);
    }

    public static void setLogEnabled(boolean enabled) { logEnabled = enabled; }

    public static boolean isLogEnabled() { return logEnabled; }
}
