/*
 * Converts a corner radius given in dp to px once, then rounds bitmap corners through Glide's
 * helper. equals, hashCode and the disk cache key all depend only on that px radius, so Glide
 * treats two instances with the same radius as the same transformation when caching.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/** Glide transformation that rounds the image's corners by a radius in dp (0 leaves them square). */
public class RoundedTransform extends BitmapTransformation {
    private final int radius;

    public RoundedTransform(Context context, int radiusDp) {
        // For example, 8 dp at density 2.75 gives 22 px.
        radius = Math.round(radiusDp * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // A radius of 0 or below returns the input bitmap unchanged.
        return radius > 0 ? TransformationUtils.roundedCorners(pool, toTransform, radius) : toTransform;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The key is the class name plus the radius, for example "unnamed.RoundedTransform22", so
        // cached results differ per radius.
        messageDigest.update(("unnamed.RoundedTransform" + radius).getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundedTransform && ((RoundedTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return 31 * radius + 7;
    }
}
