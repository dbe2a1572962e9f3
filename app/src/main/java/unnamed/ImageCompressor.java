package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Response;

/** Shrinks a picked image and sends it for text recognition. */
public class ImageCompressor {
    private static final int MAX_SIDE = 1280;

    /**
     * On a worker thread: decodes the image at uri down to at most 1280 px a side, saves it as a
     * JPEG in the cache and uploads it to CHARACTER_RECOGNITION_URL. The callback gets the server's
     * reply, or the failure, on a background thread.
     */
    public static void compress(final Context context, final Uri uri, final ImageCompressCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = new File(context.getCacheDir(), "ocr_" + System.currentTimeMillis() + ".jpg");
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    decode(context, uri, options);
                    options.inSampleSize = 1;
                    while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) options.inSampleSize *= 2;
                    options.inJustDecodeBounds = false;
                    Bitmap bitmap = decode(context, uri, options);
                    if (bitmap == null) throw new IOException("cannot decode " + uri);
                    try (OutputStream out = new FileOutputStream(file)) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                    }
                    bitmap.recycle();
                    ApiClient.uploadFile(ApiClient.CHARACTER_RECOGNITION_URL, file.getPath(), new ApiClient.ApiCallback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            callback.onFailure(e);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            callback.onResponse(response);
                        }
                    }, 1);
                } catch (IOException | RuntimeException e) {
                    callback.onFailure(e);
                }
            }
        }).start();
    }

    private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) throws IOException {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }
}
