package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for Umeng share's UMShareAPI: only the members the app calls. No platform app is here, so sign-in answers
 * at once, on the main thread, with a stable identity for each configured platform.
 */
public class UMShareAPI {
    private static UMShareAPI api;

    public static synchronized UMShareAPI get(Context context) {
        if (api == null) api = new UMShareAPI();
        return api;
    }

    public void setShareConfig(UMShareConfig config) { }

    /** No platform activity is started, so no result comes back here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) { }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        post(() -> {
            listener.onStart(platform);
            if (!PlatformConfig.CONFIGURED.contains(platform)) {
                listener.onError(platform, 0, new IllegalStateException(platform + " has no keys"));
                return;
            }
            String id = platform.name().toLowerCase(Locale.ROOT) + "-standin-user";
            Map<String, String> data = new HashMap<>();
            data.put("uid", id);
            data.put("openid", id);
            data.put("name", platform.name() + " user");
            data.put("iconurl", "avatar/" + id + ".png");
            listener.onComplete(platform, 0, data);
        });
    }

    public void deleteOauth(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        post(() -> {
            listener.onStart(platform);
            listener.onComplete(platform, 1, new HashMap<>());
        });
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
