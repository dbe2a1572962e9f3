package unnamed;

import java.io.IOException;

import okhttp3.Response;

/** Result of ImageCompressor.compress: the server's reply to the upload, or the failure. */
public interface ImageCompressCallback {
    void onFailure(Throwable throwable);

    void onResponse(Response response) throws IOException;
}
