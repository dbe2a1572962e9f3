/*
 * Wraps Umeng's ShareAction to send either a web link or a bitmap to one platform. The platform's
 * callbacks are turned into a single string result for ShareCallback. Each share overload forwards
 * to shareWeb or shareImage. For images, the anchor view is disabled before sharing, and the
 * listener re-enables it on success, error or cancel.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/** Shares a link or an image to one platform through Umeng. */
public class ShareUtil {

    /** The outcome of a share: "1" shared, "0" failed, "2" cancelled. */
    public interface ShareCallback {
        /**
         * Receives "1", "0" or "2" from the listener's done method.
         */
        void onResult(String result);
    }

    public static void shareWeb(Activity activity, String title, String url, String description, SHARE_MEDIA media,
                                ShareCallback callback) {
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setDescription(description);
        // The listener gets no anchor, so web shares disable nothing; the callback may be null.
        new ShareAction(activity).setPlatform(media).withMedia(web).setCallback(listener(null, callback)).share();
    }

    public static void share(Activity activity, String title, String url, String description, SHARE_MEDIA media,
                             ShareCallback callback) {
        shareWeb(activity, title, url, description, media, callback);
    }

    /** Shares the bitmap; the anchor (the tapped button) stays disabled until the outcome. */
    public static void shareImage(Activity activity, Bitmap bitmap, SHARE_MEDIA media, View anchor,
                                  ShareCallback callback) {
        // Disabling the button first stops a second tap from starting another share until done
        // re-enables it.
        anchor.setEnabled(false);
        new ShareAction(activity).setPlatform(media).withMedia(new UMImage(activity, bitmap))
                .setCallback(listener(anchor, callback)).share();
    }

    public static void share(Activity activity, Bitmap bitmap, SHARE_MEDIA media, View anchor, ShareCallback callback) {
        shareImage(activity, bitmap, media, anchor, callback);
    }

    private static UMShareListener listener(final View anchor, final ShareCallback callback) {
        return new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                // onStart reports nothing; only the three final callbacks produce a result code.
                done("1");
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                done("0");
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                done("2");
            }

            private void done(String result) {
                // The anchor is null for web shares, and a null callback is allowed too.
                if (anchor != null) {
                    anchor.setEnabled(true);
                }
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        };
    }
}
