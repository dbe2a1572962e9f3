// Stand-in for Android-Image-Cropper 2.x's CropImageView: only the members the app calls.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The image fitted in the view with a crop window over it, at first the whole image. Dragging
 * near a corner resizes the window, inside it moves it; it stays within the image.
 */
public class CropImageView extends ImageView {
    /** Where the cropped image was written, or why it was not. */
    public static class CropResult {
        private final Uri uri;
        private final Exception error;

        CropResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF window = new RectF();
    private final float touchRadius;
    private Bitmap bitmap;
    private int corner = -1;
    private float lastX, lastY;

    public CropImageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
        touchRadius = 24 * getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /** Loads the image, scaled down so its longer side is at most 2048 px. */
    void setImageUri(Uri uri) throws IOException {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        decode(uri, o);
        o.inJustDecodeBounds = false;
        o.inSampleSize = 1;
        while (Math.max(o.outWidth, o.outHeight) / o.inSampleSize > 2048) o.inSampleSize *= 2;
        bitmap = decode(uri, o);
        if (bitmap == null) throw new IOException("Cannot decode " + uri);
        setImageBitmap(bitmap);
        window.setEmpty();
    }

    private Bitmap decode(Uri uri, BitmapFactory.Options o) throws IOException {
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, o);
        }
    }

    /** The displayed image's bounds in view coordinates. */
    private RectF imageBounds() {
        RectF r = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        getImageMatrix().mapRect(r);
        r.offset(getPaddingLeft(), getPaddingTop());
        return r;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) return;
        if (window.isEmpty()) window.set(imageBounds());
        canvas.drawRect(window, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (bitmap == null) return false;
        float x = e.getX(), y = e.getY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[][] corners = {{window.left, window.top}, {window.right, window.top}, {window.left, window.bottom}, {window.right, window.bottom}};
                corner = window.contains(x, y) ? 4 : -1;
                for (int i = 0; i < 4; i++)
                    if (Math.hypot(x - corners[i][0], y - corners[i][1]) < touchRadius) corner = i;
                break;
            case MotionEvent.ACTION_MOVE:
                RectF bounds = imageBounds(), w = new RectF(window);
                float dx = x - lastX, dy = y - lastY;
                if (corner == 4) {
                    w.offset(Math.max(bounds.left - w.left, Math.min(bounds.right - w.right, dx)),
                            Math.max(bounds.top - w.top, Math.min(bounds.bottom - w.bottom, dy)));
                } else if (corner >= 0) {
                    if (corner % 2 == 0) w.left += dx; else w.right += dx;
                    if (corner < 2) w.top += dy; else w.bottom += dy;
                    if (w.width() < touchRadius * 2 || w.height() < touchRadius * 2 || !bounds.contains(w)) w.set(window);
                }
                window.set(w);
                invalidate();
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }

    /** Writes the part of the image under the window to a new JPEG in the cache dir. */
    CropResult crop() {
        try {
            if (window.isEmpty()) window.set(imageBounds());
            Matrix toBitmap = new Matrix();
            getImageMatrix().invert(toBitmap);
            RectF r = new RectF(window);
            r.offset(-getPaddingLeft(), -getPaddingTop());
            toBitmap.mapRect(r);
            int left = Math.max(0, Math.round(r.left)), top = Math.max(0, Math.round(r.top));
            Bitmap out = Bitmap.createBitmap(bitmap, left, top, Math.max(1, Math.min(bitmap.getWidth() - left, Math.round(r.width()))),
                    Math.max(1, Math.min(bitmap.getHeight() - top, Math.round(r.height()))));
            File file = File.createTempFile("cropped", ".jpg", getContext().getCacheDir());
            try (OutputStream os = new FileOutputStream(file)) {
                out.compress(Bitmap.CompressFormat.JPEG, 90, os);
            }
            return new CropResult(Uri.fromFile(file), null);
        } catch (Exception e) {
            return new CropResult(null, e);
        }
    }
}
