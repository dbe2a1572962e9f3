package com.huawei.android.hms.agent;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.DeleteTokenHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;

import java.util.UUID;

/**
 * Stand-in for the HMS agent: only the members the app calls. Handlers are answered on the main thread; a token is
 * a stable one for the app, sent to the app's PushReceiver as the push service would.
 */
public class HMSAgent {
    private static Context context;

    public static void init(Application app) { context = app; }

    public static void connect(Activity activity, final ConnectHandler handler) {
        context = activity.getApplicationContext();
        post(() -> handler.onResult(0));
    }

    public static class Push {
        /** Answers -1 before init or connect. */
        public static void getToken(final GetTokenHandler handler) {
            final Context c = context;
            post(() -> {
                handler.onResult(c == null ? -1 : 0);
                if (c != null) c.sendBroadcast(new Intent("com.huawei.android.push.intent.REGISTRATION")
                        .setPackage(c.getPackageName())
                        .putExtra("device_token", UUID.nameUUIDFromBytes(c.getPackageName().getBytes()).toString()));
            });
        }

        public static void deleteToken(String token, final DeleteTokenHandler handler) {
            post(() -> handler.onResult(0));
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
