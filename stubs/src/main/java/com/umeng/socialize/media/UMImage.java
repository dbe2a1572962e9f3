package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

/** Stand-in for Umeng share's UMImage: an image to share, from a bitmap or a drawable resource. */
public class UMImage {
    private final Bitmap bitmap;
    private final int resId;

    public UMImage(Context context, Bitmap bitmap) { this.bitmap = bitmap; this.resId = 0; }
    public UMImage(Context context, int resId) { this.bitmap = null; this.resId = resId; }

    @Override
    public String toString() {
        return bitmap != null ? "image " + bitmap.getWidth() + "x" + bitmap.getHeight() : "image res " + resId;
    }
}
