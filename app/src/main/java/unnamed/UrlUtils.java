package unnamed;

import android.text.TextUtils;

/** Full image URLs from server paths. */
public class UrlUtils {

    /** A path starting with "http" is kept; any other path is put after ApiClient.IMAGE_BASE_URL. */
    public static String getImageUrl(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        return path.startsWith("http") ? path : ApiClient.IMAGE_BASE_URL + path;
    }
}
