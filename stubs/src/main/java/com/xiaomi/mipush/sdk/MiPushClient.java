package com.xiaomi.mipush.sdk;

import android.content.Context;

/** Stand-in for Xiaomi push's MiPushClient: only registerPush; no Xiaomi push service is here, so it logs the request. */
public class MiPushClient {
    public static void registerPush(Context context, String appId, String appKey) {
        Logger.log("registerPush " + context.getPackageName() + " app " + appId);
    }
}
