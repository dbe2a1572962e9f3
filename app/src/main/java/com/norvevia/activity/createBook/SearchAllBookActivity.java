/*
 * Finds a book either by keyword search or by barcode scan, and returns the chosen book to other
 * screens through EventBus. While the search box is empty, a list of published books is shown in a
 * three-column grid, except in "bookdesk" mode. Typing schedules a search one second after the
 * last edit, and its results are shown as a linear list. Network callbacks parse the JSON and post
 * it to SearchHandler, which switches layout managers and swaps the adapter's data on its own
 * thread. Choosing a book stores its fields in preferences, posts updateBookInfo and closes the
 * screen. onDestroy drops pending messages and unregisters from the event bus.
 */
package com.norvevia.activity.createBook;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norvevia.R;
import com.norvevia.activity.base.BaseActivity;
import com.norvevia.adapter.SearchBookAdapter;
import com.norvevia.bean.BookInfo;
import com.norvevia.bean.BookPublishBean;
import com.norvevia.bean.SearchBookBean;
import com.norvevia.bean.event.EventTag;
import com.norvevia.bean.event.MessageEvent;
import com.norvevia.view.RecycleViewDivider;
import com.norvevia.view.myScan.android.CaptureActivity;
import com.norvevia.view.myScan.bean.ZxingConfig;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import unnamed.ApiClient;
import unnamed.EventBusHelper;
import unnamed.LogUtils;
import unnamed.PermissionTipUtil;
import unnamed.PrefsUtils;
import unnamed.DensityUtil;
import unnamed.ToastUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import okhttp3.Call;
import okhttp3.Response;
import org.greenrobot.eventbus.EventBus;

public class SearchAllBookActivity extends BaseActivity implements View.OnClickListener, SearchBookAdapter.OnBookSelectedListener {

    /**
     * Intent extra key. The value "bookdesk" switches the screen into bookdesk mode.
     */
    public static final String SEARCH_TYPE_KEY = "searchType";
    /**
     * Message codes used with handler: the debounced search trigger, the search reply and the
     * published-books reply.
     */
    private static final int MSG_SEARCH_DELAYED = 100;
    private static final int MSG_SEARCH_RESULT = 101;
    private static final int MSG_PUBLISH_RESULT = 102;

    private LinearLayout backLayout;
    private LinearLayout scanLayout;
    private EditText searchEdit;
    private RecyclerView resultList;
    private SearchBookAdapter adapter;
    private String keyword;

    /**
     * The adapter's backing list. clearBooks empties it and reattaches the adapter to it before
     * new data is shown.
     */
    private List<MultiItemEntity> books;

    private RecycleViewDivider divider;

    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;

    private SwipeRefreshLayout refreshLayout;
    private TextView hintView;
    private LinearLayout customBookLayout;
    private int SCAN_REQUEST_CODE = 111;
    /**
     * Set only from the searchType extra. It hides the custom-book hint, skips loading published
     * books, and changes the BookInfo sent on selection.
     */
    private boolean bookdeskMode;

    private SearchHandler handler = new SearchHandler(this);


    /**
     * Holds the activity weakly, and each case checks it for null, so replies arriving after the
     * activity is collected are ignored.
     */
    static class SearchHandler extends Handler {
        private final WeakReference<Activity> activityRef;

        SearchHandler(Activity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SearchAllBookActivity activity = (SearchAllBookActivity) activityRef.get();
            switch (msg.what) {
                // Searches with the keyword current when the delay ends, not the one current when
                // it was scheduled, and asks for 10 results.
                case MSG_SEARCH_DELAYED:
                    if (activity != null) {
                        activity.handler.removeMessages(MSG_SEARCH_DELAYED);
                        activity.searchBooks(activity.keyword, "10");
                    }
                    break;
                case MSG_SEARCH_RESULT:
                    if (activity != null) {
                        // The spinner is stopped first, so it stops on failure as well as on
                        // success.
                        activity.refreshLayout.setRefreshing(false);
                        SearchBookBean searchBookBean = (SearchBookBean) msg.obj;
                        // 每次搜索结果都会执行到这里，先移除避免分割线重复叠加
                        activity.resultList.removeItemDecoration(activity.divider);
                        activity.resultList.addItemDecoration(activity.divider);
                        // A failed search is told.
                        if (searchBookBean == null) {
                            activity.showNetworkError();
                            break;
                        }
                        // Old results are cleared only when the reply has data. If the list inside
                        // is empty, the screen is left empty.
                        if (searchBookBean.getData() != null) {
                            activity.clearBooks();
                            List<SearchBookBean.DataBean.DoubanBooksBean> doubanBooksBeanList = searchBookBean.getData().getDoubanBooks();
                            if (doubanBooksBeanList.size() > 0) {
                                // Search results use the linear manager, the one the divider was
                                // built for.
                                activity.resultList.setLayoutManager(activity.linearLayoutManager);
                                activity.adapter.setNewData(doubanBooksBeanList);
                            }
                        }
                        activity.books.size();
                    }
                    break;
                case MSG_PUBLISH_RESULT:
                    if (activity != null) {
                        BookPublishBean publishBean = (BookPublishBean) msg.obj;
                        // Only code "0" counts as success. Any other code shows the server's msg
                        // and keeps the current list.
                        if ("0".equals(publishBean.getCode())) {
                            activity.clearBooks();
                            List<BookPublishBean.DataBean> dataBeanList = publishBean.getData();
                            if (dataBeanList.size() > 0) {
                                // Published books are shown three per row.
                                activity.resultList.setLayoutManager(activity.gridLayoutManager);
                                activity.adapter.setNewData(dataBeanList);
                            }
                        } else {
                            ToastUtils.show(activity, publishBean.getMsg());
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Empties books and puts the adapter back on it, as setNewData moves the adapter onto the
     * reply's list.
     */
    private void clearBooks() {
        books.clear();
        if (adapter != null) adapter.setNewData(books);
    }

    @Override
    public int getLayoutId() {
        return 2131427426;
    }

    /**
     * Starts the published-books request. It returns without a request if bookdesk mode is already
     * set.
     */
    @Override
    public void initViews() {

        loadPublishedBooks();
    }

    @Override
    public void initData() {

    }

    /**
     * Wires the views, reads the mode and the preselected id from the intent, and builds the
     * adapter and both layout managers before any reply can need them.
     */
    @Override
    public void initAfterCreate() {

        backLayout = (LinearLayout) findViewById(R.id.backLayout);
        backLayout.setOnClickListener(this);

        scanLayout = (LinearLayout) findViewById(R.id.headRightLayout);
        scanLayout.setOnClickListener(this);

        searchEdit = (EditText) findViewById(R.id.search);

        hintView = (TextView) findViewById(R.id.useBookUrl);

        Intent intent = getIntent();
        String searchType = intent.getStringExtra(SEARCH_TYPE_KEY);
        // Any value other than "bookdesk", including a missing extra, leaves the normal mode.
        if (TextUtils.equals(searchType, "bookdesk")) {
            bookdeskMode = true;
        }
        if (bookdeskMode) {
            hintView.setVisibility(View.GONE);
        }


        customBookLayout = (LinearLayout) findViewById(R.id.customBookLayout);
        customBookLayout.setOnClickListener(this);

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit cancels the pending search and reschedules it 1000 ms later. Typing
                // "a" then "ab" 300 ms apart gives one search for "ab" about a second after the
                // last key.
                keyword = searchEdit.getText().toString();
                if (TextUtils.isEmpty(keyword)) {
                    if (!bookdeskMode) {   //书桌界面不需要显示自定义书本提示
                        hintView.setVisibility(View.VISIBLE);
                    }
                    // Clearing the box cancels any pending search and shows the published list
                    // again.
                    handler.removeMessages(MSG_SEARCH_DELAYED);
                    loadPublishedBooks();
                } else {
                    hintView.setVisibility(View.GONE);
                    refreshLayout.setRefreshing(true);
                    handler.removeMessages(MSG_SEARCH_DELAYED);
                    handler.sendEmptyMessageDelayed(MSG_SEARCH_DELAYED, 1000);
                }
            }
        });

        resultList = (RecyclerView) findViewById(R.id.book_list);
        books = new ArrayList<>();
        // Called before the adapter exists, and the null check in clearBooks covers that.
        clearBooks();
        adapter = new SearchBookAdapter(books);

        Intent intentBookId = getIntent();
        String selectedId = intentBookId.getStringExtra("id");
        if (!TextUtils.isEmpty(selectedId)) {
            // Marks the book whose id came in the "id" extra as already selected.
            adapter.setSelectedId(selectedId);
        }

        adapter.setListener(this);
        linearLayoutManager = new LinearLayoutManager(this);
        // Three columns, used for the published-books grid.
        gridLayoutManager = new GridLayoutManager(this, 3);
        resultList.setLayoutManager(linearLayoutManager);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setColorSchemeColors(Color.WHITE);
        refreshLayout.setProgressBackgroundColorSchemeResource(2131099709);

        // Pull-to-refresh only hides the spinner and fetches nothing.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.setRefreshing(false);
            }
        });

        // Divider 0.5 dp thick with 20 dp insets on both sides, added again by the handler on
        // every search reply.
        divider = new RecycleViewDivider(this, LinearLayoutManager.VERTICAL,
                DensityUtil.dp2px(0.5f),
                DensityUtil.dp2px(20.0f), DensityUtil.dp2px(20.0f),
                getResources().getColor(2131099747));

        resultList.setAdapter(adapter);

        EventBusHelper.register(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }


    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backLayout:
                finish();
                break;
            case R.id.headRightLayout:
                final Activity activity = this;
                // Scanning starts only after camera permission is granted.
                requestCameraPermission(activity);
                break;
            case R.id.customBookLayout:
                Intent startIntent = new Intent(SearchAllBookActivity.this, CustomBookActivity.class);
                startIntent.putExtra("isbookdesk", bookdeskMode);
                startActivity(startIntent);
                break;
            default:
                break;
        }
    }


    /*扫码查看相机权限*/
    public void requestCameraPermission(final Activity activity) {
        AndPermission.with(activity)
                .requestCode(201)
                .permission(Permission.CAMERA)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> perms) {
                        startScanner();
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> perms) {
                        PermissionTipUtil.showTip(activity, "扫描需要相机权限");
                    }
                })
                .start();
    }

    public void startScanner() {
        Intent intent = new Intent(SearchAllBookActivity.this, CaptureActivity.class);
        ZxingConfig config = new ZxingConfig();
        config.setReactColor(2131099709);
        config.setScanLineColor(2131099709);
        config.setFullScreenScan(false);//是否全屏扫描
        intent.putExtra("zxingConfig", config);
        intent.putExtra("isbookdesk", bookdeskMode);
        // The scanner gets the colour settings, non-full-screen scanning and the current mode, and
        // reports back under SCAN_REQUEST_CODE.
        startActivityForResult(intent, SCAN_REQUEST_CODE);
    }

    public void onDestroy() {
        super.onDestroy();
        // Removing every message stops a debounced search or a late reply from reaching the views
        // after destruction.
        handler.removeCallbacksAndMessages(null);
        EventBusHelper.unregister(this);
    }

    /**
     * The second argument is sent as the "count" parameter. LinkedHashMap keeps "q" before "count"
     * in the built URL.
     */
    private void searchBooks(String keyword, String start) {
        LinkedHashMap<String, String> mapParams = new LinkedHashMap<>();
        mapParams.put("q", keyword);
        mapParams.put("count", start);
        String url = ApiClient.buildUrl(ApiClient.SEARCH_BOOK_URL, mapParams);
        ApiClient.get(url, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call httpCall, Response httpResponse) throws IOException {
                String result = httpResponse.body().string();
                LogUtils.e(result);
                Gson gson = new Gson();
                SearchBookBean searchBook = gson.fromJson(result, SearchBookBean.class);
                Message msg = Message.obtain();
                msg.what = MSG_SEARCH_RESULT;
                msg.obj = searchBook;
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(Call httpCall, IOException e) {
                // A failed request posts a search result with a null obj, which the handler shows
                // as a network error.
                handler.sendEmptyMessage(MSG_SEARCH_RESULT);
            }
        }, 5);
    }

    @Override
    public void onBookSelected(String title, String isbn13, String author, String cover, String introduction, String lastedChapter) {
        // Stores the chosen book's fields and resets "mybookid" to empty before the event is
        // posted.
        PrefsUtils.putString(SearchAllBookActivity.this, "bookName", title);
        PrefsUtils.putString(SearchAllBookActivity.this, "isbn", isbn13);
        PrefsUtils.putString(SearchAllBookActivity.this, "author", author);
        PrefsUtils.putString(SearchAllBookActivity.this, "imgUrl", cover);
        PrefsUtils.putString(SearchAllBookActivity.this, "mybookid", "");
        // Both branches post the same fields. Only the last BookInfo argument differs: "bookId" in
        // bookdesk mode and empty otherwise.
        if (bookdeskMode) {
            EventBus.getDefault().post(new MessageEvent(EventTag.updateBookInfo,
                    new BookInfo(title, isbn13, author, cover, "", "bookId")));
        } else {
            EventBus.getDefault().post(new MessageEvent(EventTag.updateBookInfo,
                    new BookInfo(title, isbn13, author, cover, "", "")));
        }
        finish();

    }

    /**
     * In bookdesk mode no published list is fetched. A request failure is ignored, and the current
     * list stays as it is.
     */
    private void loadPublishedBooks() {
        if (bookdeskMode) {
            return;
        }
        ApiClient.get(ApiClient.PUBLISHED_BOOKS_URL, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call httpCall, Response httpResponse) throws IOException {
                String result = httpResponse.body().string();
                LogUtils.e(result);
                Gson gson = new Gson();
                BookPublishBean bookPublish = gson.fromJson(result, BookPublishBean.class);
                // An empty body parses to null, and then the list stays as it was.
                if (bookPublish == null) return;
                Message msg = Message.obtain();
                msg.what = MSG_PUBLISH_RESULT;
                msg.obj = bookPublish;
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(Call httpCall, IOException e) {

            }
        }, 5);


    }


}
