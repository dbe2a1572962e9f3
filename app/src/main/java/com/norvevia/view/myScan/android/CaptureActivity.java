package com.norvevia.view.myScan.android;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.norvevia.R;
import com.norvevia.activity.base.BaseActivity;
import com.norvevia.bean.BookInfo;
import com.norvevia.bean.SearchBookBean;
import com.norvevia.bean.event.EventTag;
import com.norvevia.bean.event.MessageEvent;
import com.norvevia.view.myScan.bean.ZxingConfig;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;
import unnamed.ApiClient;
import unnamed.PrefsUtils;
import unnamed.ToastUtils;

/**
 * Book barcode scanner. There is no camera preview: the picture comes from the album button or as
 * the intent's data URI. The decoded ISBN is looked up (SEARCH_BOOK_URL) and the first book found is
 * picked just as in SearchAllBookActivity: prefs, updateBookInfo ("bookId" marker in book-desk
 * mode), then RESULT_OK with "codedContent" and finish.
 */
public class CaptureActivity extends BaseActivity implements View.OnClickListener, Handler.Callback {
    private static final int REQUEST_ALBUM = 1;
    private final Handler handler = new Handler(this);
    private boolean bookdeskMode;
    private String code;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_capture;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initAfterCreate() {
        bookdeskMode = getIntent().getBooleanExtra("isbookdesk", false);
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.tv_album).setOnClickListener(this);
        ZxingConfig config = (ZxingConfig) getIntent().getSerializableExtra("zxingConfig");
        if (config != null && config.getReactColor() != 0) {
            GradientDrawable frame = new GradientDrawable();
            frame.setStroke((int) (2 * getResources().getDisplayMetrics().density), getResources().getColor(config.getReactColor()));
            findViewById(R.id.scan_frame).setBackgroundDrawable(frame);
        }
    }

    @Override
    protected void initViews() {
        if (getIntent().getData() != null) {
            decodeUri(getIntent().getData());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_back) {
            finish();
        } else {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_ALBUM);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ALBUM && resultCode == RESULT_OK && data != null && data.getData() != null) {
            decodeUri(data.getData());
        }
    }

    private void decodeUri(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            // Keeps the longer side near 2000 px, enough for a barcode.
            options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 2000);
            options.inJustDecodeBounds = false;
            in = getContentResolver().openInputStream(uri);
            code = decode(BitmapFactory.decodeStream(in, null, options));
            in.close();
        } catch (IOException | RuntimeException e) {
            code = null;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtils.show(this, "未识别到条码");
            return;
        }
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("q", code);
        params.put("count", "1");
        ApiClient.get(ApiClient.buildUrl(ApiClient.SEARCH_BOOK_URL, params), new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handler.obtainMessage(0, new Gson().fromJson(response.body().string(), SearchBookBean.class)).sendToTarget();
            }

            @Override
            public void onFailure(Call call, IOException e) {
                showError(e);
            }
        }, 5);
    }

    /** The text of the barcode or QR code in the picture, or null when there is none. */
    public static String decode(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))),
                    Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
        } catch (NotFoundException e) {
            return null;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        SearchBookBean bean = (SearchBookBean) msg.obj;
        List<SearchBookBean.DataBean.DoubanBooksBean> books = bean == null || bean.getData() == null ? null : bean.getData().getDoubanBooks();
        if (books == null || books.isEmpty()) {
            ToastUtils.show(this, "未找到该书籍");
            return true;
        }
        SearchBookBean.DataBean.DoubanBooksBean book = books.get(0);
        String author = book.getAuthor() != null && !book.getAuthor().isEmpty() ? book.getAuthor().get(0) : "";
        String cover = book.getImages() == null ? "" : book.getImages().getSmall();
        PrefsUtils.putString(this, "bookName", book.getTitle());
        PrefsUtils.putString(this, "isbn", code);
        PrefsUtils.putString(this, "author", author);
        PrefsUtils.putString(this, "imgUrl", cover);
        PrefsUtils.putString(this, "mybookid", "");
        EventBus.getDefault().post(new MessageEvent(EventTag.updateBookInfo,
                new BookInfo(book.getTitle(), code, author, cover, "", bookdeskMode ? "bookId" : "")));
        setResult(RESULT_OK, new Intent().putExtra("codedContent", code));
        finish();
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }
}
