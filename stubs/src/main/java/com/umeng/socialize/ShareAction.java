package com.umeng.socialize;

import android.app.Activity;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/** Stand-in for Umeng share's ShareAction: share() reports, on the main thread, success for a configured platform. */
public class ShareAction {
    private SHARE_MEDIA platform;
    private Object content;
    private UMShareListener listener;

    public ShareAction(Activity activity) { }

    public ShareAction setPlatform(SHARE_MEDIA platform) { this.platform = platform; return this; }
    public ShareAction withText(String text) { content = text; return this; }
    public ShareAction withMedia(UMImage image) { content = image; return this; }
    public ShareAction withMedia(UMWeb web) { content = web; return this; }
    public ShareAction setCallback(UMShareListener listener) { this.listener = listener; return this; }

    /**
     * Unlike the real ShareAction, share opens no platform app or share screen: it reports success
     * for a configured platform with content, and an error otherwise.
     */
    public void share() {
        final SHARE_MEDIA p = platform;
        final Object c = content;
        final UMShareListener l = listener;
        UMShareAPI.post(() -> {
            if (l != null) l.onStart(p);
            if (p == null || c == null || !PlatformConfig.CONFIGURED.contains(p)) {
                if (l != null) l.onError(p, new IllegalStateException("cannot share " + c + " to " + p));
                return;
            }
            Log.i("ShareAction", "shared to " + p + ": " + c);
            if (l != null) l.onResult(p);
        });
    }
}
