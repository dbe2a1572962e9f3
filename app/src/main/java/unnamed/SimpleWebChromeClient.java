package unnamed;

import android.webkit.WebChromeClient;

/** The WebView's default chrome behaviour. */
public class SimpleWebChromeClient extends WebChromeClient {
}
