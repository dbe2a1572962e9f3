/*
 * Shows, inside a WebView, the page whose address arrives in the launching intent's "url" extra,
 * with a back button, a reload text and a progress bar. initAfterCreate enables JavaScript and DOM
 * storage, loads the address and installs the clients. The WebViewClient cancels on SSL errors,
 * sends weixin, aliplays, mailto and tel links to other apps and loads every other link in the
 * same WebView. The last WebChromeClient set drives the progress bar. The back key walks the
 * WebView history before finishing, and onDestroy destroys the WebView, then deletes cache
 * databases and directories.
 */
package com.norvevia.activity.webview;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvevia.R;
import com.norvevia.activity.base.BaseActivity;

import java.io.File;

import unnamed.SimpleWebChromeClient;

public class H5LoadActivity extends BaseActivity {
    private WebView webView;
    private TextView titleText;
    private LinearLayout backLayout;
    private TextView reloadText;
    private ProgressBar progressBar;
    /**
     * Holds the address from the intent. The reload button reads it, so reload always returns to
     * this first address.
     */
    private String url = "";
    private RelativeLayout headerLayout;
    // 存放在应用内部的缓存目录名
    private static final String webCacheDirName = "/webcache";
    private static final String logTag = "H5LoadActivity";

    @Override
    public int getLayoutId() {
        return R.layout.h5_layout_activity;
    }

    @Override
    public void initViews() {
    }

    @Override
    public void initData() {
        
    }

    @Override
    public void initAfterCreate() {
        backLayout = (LinearLayout) findViewById(R.id.backLayout);
        titleText = (TextView) findViewById(R.id.titleText);
        titleText.setText("");
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        headerLayout = (RelativeLayout) findViewById(R.id.header);
        reloadText = (TextView) findViewById(R.id.reloadText);
        webView = (WebView) findViewById(R.id.webView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // 开启DOM storage API功能
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // The launching intent must carry an extras bundle, or getExtras() returns null and this
        // line throws.
        url = this.getIntent().getExtras().getString("url");
        webView.loadUrl(url);
        webView.setWebChromeClient(new SimpleWebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                           SslError error) {
                // SSL 错误时取消加载
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load the link itself.
                if (url == null) {
                    return false;
                }
                try {
                    // 以下固定写法
                    // weixin://
                    // aliplays://
                    // mailto:xxx@xxx.com
                    // tel:1234567
                    if (url.startsWith("weixin://") || url.startsWith("aliplays://")
                            || url.startsWith("mailto:") || url.startsWith("tel:")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        // startActivity throws if no app takes the intent. The catch below then
                        // returns false and the WebView tries the link itself.
                        startActivity(intent);
                        return true;
                    }
                    if (url.startsWith("www.")) {
                        url = "http://" + url;
                    }
                    // Loading here and returning true keeps navigation inside this WebView.
                    view.loadUrl(url);
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request,
                                        WebResourceError error) {
                super.onReceivedError(view, request, error);
            }
        });
        reloadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The url parameter of shouldOverrideUrlLoading shadows the field, so links
                // followed in the page never change what this reloads.
                webView.loadUrl(url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden. Any lower value shows it again, so a later navigation
                // brings the bar back.
                if (newProgress == 100) {
                    // 网页加载完成
                    progressBar.setVisibility(View.GONE);
                } else {
                    // 加载中
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }


    @Override
    public void onDestroy() {
        // The WebView is destroyed first. The cache is cleared last, after super.onDestroy,
        // because only context directories are needed for it.
        webView.destroy();
        super.onDestroy();
        this.clearWebCache();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with page history only steps the WebView back and consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        // Back with no history finishes the activity. Returning false leaves the event
        // unconsumed. Other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 清除WebView缓存
     */
    public void clearWebCache() {
        // Failures here are only printed, so the directory deletion below still runs.
        try {
            this.deleteDatabase("webview.db");
            this.deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // WebView 缓存文件
        File appCacheDir = new File(getFilesDir().getAbsolutePath() + webCacheDirName);
        Log.e(logTag, "appCacheDir path=" + appCacheDir.getAbsolutePath());
        File webviewCacheDir = new File(getCacheDir().getAbsolutePath() + "/webviewCache");
        Log.e(logTag, "webviewCacheDir path=" + webviewCacheDir.getAbsolutePath());
        // 删除webview 缓存目录
        if (webviewCacheDir.exists()) {
            deleteFile(webviewCacheDir);
        }
        // 删除webview 缓存 缓存目录
        if (appCacheDir.exists()) {
            deleteFile(appCacheDir);
        }
    }

    /**
     * 递归删除 文件/文件夹
     */
    public void deleteFile(File file) {
        Log.i(logTag, "delete file path=" + file.getAbsolutePath());
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    this.deleteFile(files[i]);
                }
            }
            // Removes the now-empty directory. For a plain file this is a second delete call,
            // which just returns false.
            file.delete();
        } else {
            Log.e(logTag, "delete file no exists " + file.getAbsolutePath());
        }
    }
}
