/*
 * Encodes text as a QR matrix of the requested size with no quiet zone, then copies it pixel by
 * pixel into an ARGB bitmap.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Collections;

/** QR codes drawn into bitmaps. */
public class QrCodeUtil {

    /** A black-on-white QR code of the content, or null when it cannot be encoded. */
    public static Bitmap createQrCode(String content, int width, int height) {
        try {
            // Margin 0 drops the blank border around the code, so the code fills the bitmap edge
            // to edge.
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height,
                    Collections.singletonMap(EncodeHintType.MARGIN, 0));
            // The pixel array is row-major with index y * width + x; for example, x 3 and y 2 at
            // width 100 gives index 203.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        } catch (WriterException | IllegalArgumentException e) {
            // Encoding failures and rejected arguments both end in null, so callers must check the
            // result.
            return null;
        }
    }
}
