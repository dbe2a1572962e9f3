/*
 * Shows one book as a single list: the book's detail bean is the first row, the entries from the
 * paged list request follow it, and an empty placeholder row appears when there are none. Network
 * callbacks parse replies with Gson and pass them as Message objects to MessageHandler, which runs
 * on the main thread and rebuilds items and notifies the adapter. A successful detail load is
 * followed by a page-1 list load. A page-1 reply clears items and puts the current detail back in
 * front. The screen also handles subscribing, adding the book to the desk, thumbs-up on entries,
 * sharing and publishing, and several of these actions send signed-out users to login first.
 */
package com.norvevia.activity.mySet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.Gson;
import com.norvevia.R;
import com.norvevia.activity.base.BaseActivity;
import com.norvevia.activity.createBook.CreateBookNewActivity;
import com.norvevia.activity.homepage.MainActivity;
import com.norvevia.adapter.BookDetailNewAdapter;
import com.norvevia.application.MyApplication;
import com.norvevia.bean.AddBookBean;
import com.norvevia.bean.BookInfo;
import com.norvevia.bean.BookflowIsThumbupBean;
import com.norvevia.bean.DeleteSubscribeBookBean;
import com.norvevia.bean.EmptyBean;
import com.norvevia.bean.MyBookDetailBean;
import com.norvevia.bean.MyBookNorveviaBean;
import com.norvevia.bean.ShareBean;
import com.norvevia.bean.SubscribeBean;
import com.norvevia.bean.ThumbUpBean;
import com.norvevia.bean.event.EventTag;
import com.norvevia.bean.event.MessageEvent;
import com.norvevia.dialog.DialogBookDetailFragment;
import com.norvevia.view.AnnularView;
import com.norvevia.view.refresh.CustomRefreshHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.ApiClient;
import unnamed.AnimationEndListener;
import unnamed.ClickUtils;
import unnamed.LoadingUtils;
import unnamed.DensityUtil;
import unnamed.EventBusHelper;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import unnamed.LogUtils;
import unnamed.OnItemClickListener;
import unnamed.PermissionTipUtil;
import unnamed.PrefsUtils;
import unnamed.ScreenUtils;
import unnamed.StatusBarUtils;
import unnamed.ToastUtils;
import unnamed.CalendarNavigator;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import me.iwf.photopicker.PhotoPicker;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Response;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BooKDetailActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener, BookDetailNewAdapter.OnThumbUpListener {
    /**
     * Codes for what MessageHandler receives. All eight codes in this class are distinct (100,
     * 101, 65 and 66 here, 106 to 109 further down), so a new code must avoid these values.
     */
    private static final int MSG_DETAIL_LOADED = 0x64;
    private static final int MSG_SUBSCRIBED = 101;
    private static final int MSG_UNSUBSCRIBED = 65;
    private static final int MSG_ADD_BOOK = 66;
    private LinearLayout backButton;
    private FrameLayout addBookButton;
    private RecyclerView recyclerView;
    private LinearLayout shareButton;
    private LinearLayoutManager layoutManager;
    /**
     * Rows handed to the adapter's constructor. Index 0 holds the book detail once it has loaded,
     * then the entries, plus an EmptyBean when there are no entries. Changes show only after a
     * notify call on the adapter.
     */
    private List<MultiItemEntity> items;
    private TextView titleView;
    /**
     * Set by positionListener when the adapter reports a row click.
     */
    private int clickedPosition;
    private BookDetailNewAdapter adapter;
    private String bookId;
    private String userId;
    private TextView subtitleView;
    private TextView countView;
    OnItemClickListener positionListener = new OnItemClickListener() {
        @Override
        public void onItemClick(int i) {
            clickedPosition = i;
        }
    };
    /**
     * Page of the entry list last asked for, starting at 1. Load-more raises it and a failed
     * load-more lowers it again, so it stays at the last page that arrived.
     */
    private int pageNum = 1;
    private SmartRefreshLayout refreshLayout;
    private MyBookDetailBean.DataBean bookDetail;
    private View topBar;
    private View headerBar;
    private View emptyView;
    /**
     * Last successfully parsed list reply; its hasNextPage flag decides whether load-more asks for
     * another page.
     */
    private MyBookNorveviaBean norveviaPage;
    private AnnularView annularView;
    /**
     * Read from preferences once, when the screen is created; no later call in this class updates
     * it.
     */
    private boolean isLoggedIn;
    private LottieAnimationView animationView;
    /**
     * Animation file names from a resource array. The code always reads at least one entry, so the
     * array must not be empty.
     */
    private String[] animationFiles;
    /**
     * Non-null when the screen was opened from a link; onBackPressed uses it to decide whether to
     * start the main screen.
     */
    private Uri intentData;

    @Override
    public void initAfterCreate() {
        context = this;
        animationFiles = getResources().getStringArray(R.array.logo_animations);
        titleView = findViewById(R.id.white_title_tv);
        titleView.setText("书籍详情");
        backButton = findViewById(R.id.circle_backbutton);
        refreshLayout = findViewById(R.id.global_refresh);
        emptyView = findViewById(R.id.empty_layout);
        subtitleView = findViewById(R.id.subtitle);
        annularView = findViewById(R.id.annualView);
        countView = findViewById(R.id.page_count_view);
        topBar = findViewById(R.id.topbar);
        headerBar = findViewById(R.id.header);
        animationView = findViewById(R.id.animation_view);
        addBookButton = findViewById(R.id.add_book_to_shelf);
        backButton.setOnClickListener(this);
        // Points at a list held statically by MyApplication, so ids added here are seen by any
        // other code that uses that list.
        thumbedUpIds = MyApplication.tagList;
        recyclerView = findViewById(R.id.norvevia_recyclerview);
        shareButton = findViewById(R.id.share_button);
        shareButton.setOnClickListener(this);
        items = new ArrayList<>();
        // Both values come from stored preferences. userId falls back to an empty string when
        // nothing is stored and is then sent as is in request parameters.
        isLoggedIn = PrefsUtils.getBoolean("isLogin", false);
        userId = PrefsUtils.getString("usersId", "");
        initRecycler();
        Intent intent = getIntent();

        if (intent != null) {
            bookId = intent.getStringExtra("bookId");
            intentData = intent.getData();
            // For a link, the last path segment is taken as the book id, and it is used only when
            // the "bookId" extra is missing or empty; a path ending in "/books/42" gives "42".
            if (intentData != null && !TextUtils.isEmpty(intentData.getPath())) {
                String str = intentData.getPath();
                String id = str.substring(str.lastIndexOf("/") + 1);
                if (TextUtils.isEmpty(bookId)) {
                    bookId = id;
                }
            }
            // The detail load is what leads to the first list load. The view report is sent once
            // each time the screen is created.
            loadBookDetail(bookId);
            reportBookView(bookId);
        }
        // initRecycler has already created the adapter above, so this hands it the resolved book
        // id.
        if (adapter != null)
            adapter.setSource(bookId);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Top edge of the first attached child, which goes negative as the list scrolls
                // up. The alpha rules below use it only while position 0 is the first visible row.
                int scrollY = recyclerView.getChildAt(0).getTop();
                Log.d(className, "onScrolled: " + scrollY);
                int pafter = layoutManager.findFirstVisibleItemPosition();
                if (pafter == 0) {//只在第一项可见时随滚动改变标题栏透明度
                    // Alpha is the distance from 0 divided by 255: a top of -51 gives 0.2 and -128
                    // about 0.5, anything past -255 gives full opacity, and a top of exactly 0 or
                    // above 255 gives 0.
                    if (scrollY < 0 && scrollY >= -255) {
                        topBar.setAlpha(Math.abs(scrollY * 1.0f / 255));
                        headerBar.setAlpha(Math.abs(scrollY * 1.0f / 255));
                    } else if (scrollY < -255) {
                        //完全不 透明
                        topBar.setAlpha(1);
                        headerBar.setAlpha(1);
                    } else if (scrollY > 0 && scrollY <= 255) {
                        topBar.setAlpha(scrollY * 1.0f / 255);
                        headerBar.setAlpha(scrollY * 1.0f / 255);
                    } else {
                        topBar.setAlpha(0);
                        headerBar.setAlpha(0);
                    }
                }
            }
        });
        addBookButton.setOnClickListener(this);
        addBookButton.setOnLongClickListener(this);
        MyApplication.getInstance();
        int index = MyApplication.pushCount;
        // pushCount is clamped to the last file index, then shifted up by one unless it is 0 or
        // already the last index. With five files, 0 picks file 0, 2 picks file 3, 3 picks file 4,
        // and 9 clamps to 4 and picks file 4.
        index = Math.min(this.animationFiles.length - 1, index);
        if (index != 0 && index <= this.animationFiles.length - 2) {
            animationView.setAnimation(animationFiles[index + 1]);
        } else {
            animationView.setAnimation(animationFiles[index]);
        }
    }

    public String getBookId() {
        return bookId;
    }

    private void initRecycler() {
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Besides the rows, the adapter gets the empty, subtitle and count views, and this
        // activity is registered as its thumbs-up listener.
        adapter = new BookDetailNewAdapter(items, positionListener, emptyView, subtitleView, countView);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        refreshLayout.setRefreshHeader(new CustomRefreshHeader(this))
                .setOnRefreshListener(new OnRefreshListener() {
                    @Override
                    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                        // A pull-to-refresh starts both loads. The detail reply then requests page
                        // 1 again, and each page-1 reply rebuilds items from the current detail.
                        reload();
                        loadBookDetail(bookId);
                    }
                })
                .setOnLoadMoreListener(new OnLoadMoreListener() {
                    @Override
                    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                        // pageNum advances only when the last loaded page reports another page.
                        // Before any page has loaded, norveviaPage is null and no request is made.
                        if (norveviaPage != null && norveviaPage.getData().isHasNextPage()) {
                            pageNum++;
                            loadNorveviaList();
                        } else {
                            refreshLayout.setNoMoreData(true);
                        }
                    }
                });
    }

    /**
     * 重新刷新流书列表
     */
    public void reload() {
        pageNum = 1;
        loadNorveviaList();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // This refetches the list from page 1, whose reply rebuilds the list.
        reload();
    }

    /**
     * Sets the desk flag on each detail row in items and redraws; it runs after the send animation
     * ends.
     */
    private void markDeskAdded() {
        for (MultiItemEntity item : items) {
            if (item instanceof MyBookDetailBean.DataBean) {
                ((MyBookDetailBean.DataBean) item).setHasDesk("1");
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void initData() {
        // The handler calls this again after each successful detail load, which reapplies the
        // light status bar.
        StatusBarUtils.setLightMode(this.getWindow(), true);
    }

    @Override
    public void initViews() {
        // Empties the row list; MessageHandler fills it again from replies.
        items.clear();
    }

    @Override
    public int getLayoutId() {
        ScreenUtils.getInstance(context);
        return R.layout.activity_new_book_detail;
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // The caller receives the book's browse count under "interest", or 0 when the detail never
        // loaded.
        if (bookDetail == null) {
            intent.putExtra("interest", 0);
        } else {
            intent.putExtra("interest", bookDetail.getBrowseCount());
        }
        setResult(RESULT_OK, intent);
        List<Activity> activityList = EventBusHelper.activityStack;
        // When EventBusHelper's activity stack is empty and the screen came from a link,
        // MainActivity.startMainNewTask runs before this screen finishes.
        if (null != activityList && activityList.isEmpty()) {
            if (intentData != null) {
                MainActivity.startMainNewTask(this);
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int i, int i1, Intent intent) {
        super.onActivityResult(i, i1, intent);
        // Share results for the UMShareAPI library also arrive here, so every result is passed to
        // it first.
        UMShareAPI.get(this).onActivityResult(i, i1, intent);
        // A result flagged "mCreatBook" reloads the detail, and that reload then reloads list page
        // 1. It does not return, so the checks below still run.
        if (i1 == RESULT_OK && intent != null && intent.getBooleanExtra("mCreatBook", false)) {
            pageNum = 1;
            loadBookDetail(bookId);
        }
        // Request code 56 is the one passed to CreateBookNewActivity.startWithBook in
        // publishNorvevia, so nothing more is done for its result.
        if (i1 == RESULT_OK && i == 56) {
            return;
        }

        if (i1 == RESULT_OK) {
            // Codes 233 and 666 carry picked photos under "SELECTED_PHOTOS". Only a non-empty pick
            // opens the create screen, and the path itself is only logged.
            if (i == 233 || i == 666) {
                List<String> result = null;
                if (intent != null) {
                    result = intent.getStringArrayListExtra("SELECTED_PHOTOS");
                }
                if (result != null && result.size() > 0) {
                    String imagePath = result.get(0);
                    Log.e("TAG", " imagePath=" + imagePath);
                    publishNorvevia();
                }
            }
        }
        // A camera result under code 101 opens the publish screen with the photo path from
        // "CAMEAR_PATH" and a BookInfo built from the loaded detail.
        if (i1 == RESULT_OK && i == 101) {
            String imagePath = intent.getStringExtra("CAMEAR_PATH");
            Log.e("TAG", " imagePath=" + imagePath);
            CalendarNavigator.toPublish(this, imagePath, "camera",
                    new BookInfo(bookDetail.getBookName(), bookDetail.getIsbn(), bookDetail.getAuthor(), bookDetail.getFilePath(),
                            bookDetail.getId(), ""));

        }
    }

    public void publishNorvevia() {
        // Does nothing until the detail has loaded. After that it records an analytics event and
        // opens the create screen with this book under request code 56.
        if (bookDetail != null) {
            MobclickAgent.onEvent(context, "publish_norvevia", "bookdetail");
            CreateBookNewActivity.startWithBook(this, 56, new BookInfo(bookDetail.getBookName(), bookDetail.getIsbn(), bookDetail.getAuthor(),
                    bookDetail.getFilePath(), bookDetail.getId(), ""));
        }

    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.circle_backbutton:
                onBackPressed();
                break;
            case R.id.add_book_to_shelf:
                // Signed-out users go to login with code 2 and the book id, and the fast-click
                // check runs only after that.
                if (!isLoggedIn) {
                    CalendarNavigator.toLogin(this, 2, bookId);
                    return;
                }
                if (ClickUtils.isFastClick(addBookButton)) {
                    return;
                }
                // The book's fields are written to preferences before the create screen opens.
                if (bookDetail != null) {
                    saveBookInfo();
                    publishNorvevia();
                }
                break;

            case R.id.share_button:
                // Sharing waits for the detail and needs no login; the dialog fragment receives
                // the whole detail bean.
                if (bookDetail != null) {
                    MobclickAgent.onEvent(context," share","bookdetail");
                    DialogBookDetailFragment df = DialogBookDetailFragment.newInstance(bookDetail);
                    addFragment(df);
                }
                break;
        }
    }

    /**
     * Overwrites five fixed preference keys with this book, so only the last book saved is kept
     * there.
     */
    private void saveBookInfo() {
        PrefsUtils.putString(this, "bookName", bookDetail.getBookName());
        PrefsUtils.putString(this, "isbn", bookDetail.getIsbn());
        PrefsUtils.putString(this, "author", bookDetail.getAuthor());
        PrefsUtils.putString(this, "imgUrl", bookDetail.getFilePath());
        PrefsUtils.putString(this, "mybookid", bookDetail.getId());
    }


    /**
     * true subscribes and false unsubscribes. The return value tells the caller whether a request
     * was made (true) or the user was sent to login (false).
     */
    public boolean toggleSubscribe(boolean isSubscribed) {
        if (isLoggedIn) {
            if (isSubscribed) {
                subscribeBook(bookId);
            } else {
                unsubscribeBook(bookId);
            }
            return true;

        } else {
            CalendarNavigator.toLogin(this, 2, bookId);
            return false;
        }
    }

    /**
     * Only true adds the book to the desk; false sends nothing but still returns true when signed
     * in. It returns false only after routing to login.
     */
    public boolean toggleAddToDesk(boolean hasAdded) {
        if (isLoggedIn) {
            if (hasAdded) {
                addBookToDesk(bookId);
            }
            return true;
        } else {
            CalendarNavigator.toLogin(this, 2, bookId);
            return false;
        }
    }

    /**
     * Builds a GET with id and userId. The parsed bean goes to the handler whether it is null or
     * not, while a network failure goes to showError and never reaches the handler.
     */
    public void loadBookDetail(String bookId) {
        LinkedHashMap<String, String> turnMap = new LinkedHashMap<>();
        turnMap.put("id", bookId);
        turnMap.put("userId", userId);
        String url = ApiClient.buildUrl(ApiClient.BOOK_DETAIL, turnMap);
        ApiClient.get(url, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showError(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String bodyString = response.body().string();
                LogUtils.e(bodyString);
                Gson gson = new Gson();
                MyBookDetailBean detail = gson.fromJson(bodyString, MyBookDetailBean.class);

                Message msg = Message.obtain();
                msg.what = MSG_DETAIL_LOADED;
                // Gson can return null for an empty body. The handler then only ends the spinners.
                msg.obj = detail;
                handler.sendMessage(msg);
            }
        }, 5);

    }

    private static final int MSG_NORVEVIA_LOADED = 0x6d;

    /**
     * Requests one page of entries for bookId at the current pageNum. A network failure sends an
     * empty message, so the handler ends the spinners and treats it as a failed load.
     */
    private void loadNorveviaList() {

        LinkedHashMap<String, String> mGetMap = new LinkedHashMap<>();
        mGetMap.put("id", bookId);
        mGetMap.put("userId", userId);
        mGetMap.put("pageNum", pageNum + "");
        mGetMap.put("pageSize", "10");
        String url = ApiClient.buildUrl(ApiClient.BOOK_NORVEVIA_LIST, mGetMap);
        ApiClient.get(url, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(MSG_NORVEVIA_LOADED);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String bodyString = response.body().string();
                Gson gson = new Gson();
                MyBookNorveviaBean norveviaBean = gson.fromJson(bodyString, MyBookNorveviaBean.class);
                // An empty body or a reply without data goes to the handler as a failed load.
                if (norveviaBean != null && norveviaBean.getData() != null) {
                    Log.d("test", "onResponse: " + norveviaBean.getData().getList().size() + "条");
                }
                Message msg = Message.obtain();
                msg.what = MSG_NORVEVIA_LOADED;
                msg.obj = norveviaBean;
                handler.sendMessage(msg);
            }
        }, 5);
    }


    /**
     * 上报书籍访问量
     */
    private void reportBookView(String bookId) {
        // Sends a PUT with the book id to count one view. The reply body is read and dropped, and
        // a failure is ignored.
        FormBody body = new FormBody.Builder()
                .add("id", bookId)
                .build();
        ApiClient.put(ApiClient.BOOK_BROWSE, body, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                response.body().string();
            }

            @Override
            public void onFailure(Call call, IOException exception) {

            }
        }, 5);
    }

    /**
     * 弹出topic详情
     */
    public void showInfoDialog(final String topic, final String detail) {
        // Shows a topic and its text in a centered dialog of 270 by 250 dp, which closes on a
        // touch outside it or on the know_topic button.
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.MyDialogStyle).create();
        View layout = View.inflate(context, R.layout.layout_dialog, null);
        TextView text = (TextView) layout.findViewById(R.id.topic_tv);
        TextView detailTv = (TextView) layout.findViewById(R.id.detail_tv);
        text.setText(topic);
        detailTv.setText(detail);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setView(layout);
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = DensityUtil.dp2px(270.0F);
        params.height = DensityUtil.dp2px(250.0F);
        window.setGravity(Gravity.CENTER);
        window.setAttributes(params);
        layout.findViewById(R.id.know_topic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public boolean onLongClick(View view) {
        // A long press on the add button asks for permissions when signed in. Signed-out users go
        // to login through the one-argument toLogin.
        if (isLoggedIn) {
            requestCameraPermission();
        } else {
            CalendarNavigator.toLogin(this);
        }
        // Returning false leaves the long press unconsumed, so the view can also deliver a click
        // when the finger lifts.
        return false;
    }

    private void requestCameraPermission() {
        // Asks for storage and camera together under request code 200. The callback opens the
        // picker on success and shows a tip on refusal.
        AndPermission.with(this)
                .requestCode(200)
                .permission(Permission.STORAGE, Permission.CAMERA)
                .callback(permissionCallback)
                .start();
    }

    private PermissionListener permissionCallback = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> perms) {
            showPhotoPicker();
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> perms) {
            PermissionTipUtil.showTip(BooKDetailActivity.this, "拍照需要获取存储权限，和拍照权限");
        }
    };

    private void showPhotoPicker() {
        // The picker offers the camera, skips preview and is started from this activity, so its
        // result comes back through onActivityResult.
        PhotoPicker.builder()
                .setOpenCamera(true)
                .setPreviewEnabled(false)
                .setColors(R.color.colorPrimary, R.color.colorPrimaryDark, android.R.color.holo_red_dark)
                .setIconRes(R.string.str_my_picture)
                .start(BooKDetailActivity.this);
    }


    /**
     * true appends a new EmptyBean on each call; false removes the first one found. The loop
     * returns right after the remove, which keeps the for-each from iterating over the changed
     * list.
     */
    public void setEmptyPlaceholder(boolean shouldAdd) {
        if (!shouldAdd) {
            for (MultiItemEntity item : items) {
                if (item instanceof EmptyBean) {
                    items.remove(item);
                    return;
                }
            }
        } else {
            EmptyBean bean = new EmptyBean();
            items.add(bean);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending messages so that replies queued before destruction do not update views
        // afterward.
        handler.removeCallbacksAndMessages(null);

    }

    @Override
    public boolean usesEventBus() {
        // Returning true tells BaseActivity that this screen uses EventBus; onEvent receives the
        // events.
        return true;
    }

    /**
     * 友盟
     */
    @Override
    public void onResume() {
        super.onResume();
        // Session analytics start here and stop in onPause, so the two calls stay paired.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    /**
     * 订阅
     */
    public void subscribeBook(String bookId) {
        // Posts the book id to subscribe. Only a parsable reply reaches the handler, and a failure
        // does nothing, so no message is shown in that case.
        FormBody body = new FormBody.Builder()
                .add("bookId", bookId)
                .build();
        ApiClient.post(ApiClient.SUBSCRIBE_BOOK, body, new ApiClient.ApiCallback() {

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                Log.e("TAG", " subscribesBook onResponse  " + json);
                Gson gson = new Gson();
                SubscribeBean bean = gson.fromJson(json, SubscribeBean.class);
                if (null != bean) {
                    Message msg = Message.obtain();
                    msg.what = MSG_SUBSCRIBED;
                    msg.obj = bean;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onFailure(Call call, IOException exception) {

            }
        }, 5);
    }


    /**
     * 取消订阅
     */
    public void unsubscribeBook(String bookId) {
        FormBody body = new FormBody.Builder()
                .add("bookId", bookId)
                .build();
        // Works like subscribing but is sent as DELETE; on success the handler reloads the detail.
        ApiClient.delete(ApiClient.DELETE_SUBSCRIBE_BOOK, body, new ApiClient.ApiCallback() {

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                Log.e("TAG", " BookToReadActivity onResponse  " + json);
                Gson gson = new Gson();
                DeleteSubscribeBookBean bean = gson.fromJson(json, DeleteSubscribeBookBean.class);
                if (null != bean) {
                    Message msg = Message.obtain();
                    msg.what = MSG_UNSUBSCRIBED;
                    msg.obj = bean;
                    handler.sendMessage(msg);
                }


            }

            @Override
            public void onFailure(Call call, IOException exception) {

            }
        }, 5);
    }

    public void addBookToDesk(String bookId) {
        // Needs at least one row, since it reads index 0. It marks that row as on the desk and
        // posts updateBookInfo with this screen's class name, and it sends no request itself.
        MultiItemEntity listItem = items.get(0);
        if (listItem instanceof MyBookDetailBean.DataBean) {
            MyBookDetailBean.DataBean bean = (MyBookDetailBean.DataBean) listItem;
            bean.setHasDesk("1");
            adapter.notifyDataSetChanged();

            BookInfo info = new BookInfo(bean.getBookName(), bean.getIsbn(), bean.getAuthor(), bean.getFilePath(), bean.getId(), BooKDetailActivity.class.getSimpleName());
            EventBus.getDefault().post(new MessageEvent(EventTag.updateBookInfo, info));
        }

    }


    @Override
    public void onThumbUp(String id, int position, MyBookNorveviaBean.DataBean.ListBean listBean) {
        // Stores the row position and bean for thumbUpBookFlow, which reads them from these
        // fields, not from its parameters.
        thumbUpIndex = position;
        selectedItem = listBean;
        thumbUpBookFlow(id);
    }

    List<String> thumbedUpIds;
    /**
     * Row redrawn after each tap; every onThumbUp call overwrites it.
     */
    private int thumbUpIndex = 0;
    private MyBookNorveviaBean.DataBean.ListBean selectedItem;

    // 点赞或取消点赞：先更新界面，同一条流书已有请求在记录中时不再发送
    public void thumbUpBookFlow(final String flowBookId) {
        FormBody body = new FormBody.Builder()
                .add("bookFlowId", flowBookId)
                .build();
        String url = ApiClient.THUMB_UP;
        // A hasThumbUp of "0", or any other non-null value except "1", counts as thumbed; null or
        // "1" counts as not thumbed. For example, count 5 with "1" becomes 6 with "0", and a
        // second tap returns it to 5 with "1".
        if (selectedItem.getHasThumbUp() != null && !TextUtils.equals(selectedItem.getHasThumbUp(), "1")) {//取消按钮
            selectedItem.setThumbUpCount(selectedItem.getThumbUpCount() - 1);
            selectedItem.setHasThumbUp("1");
            ToastUtils.showText("取消点赞");
        } else {//点赞按钮
            selectedItem.setThumbUpCount(selectedItem.getThumbUpCount() + 1);
            selectedItem.setHasThumbUp("0");
            ToastUtils.showText("点赞成功");
        }
        // The row is redrawn before any request goes out, so the count and icon change at once. A
        // failed request puts them back.
        adapter.notifyItemChanged(thumbUpIndex);
        // thumbedUpIds holds the ids that have a request in flight. A repeat tap on the same row
        // still flips the display, but no second request is sent until the first response or a
        // request failure clears the id.
        if (!thumbedUpIds.contains(selectedItem.getId())) {
            thumbedUpIds.add(selectedItem.getId());
        } else {
            return;
        }
        // The row and the state sent, for the failure to put back unless the row was tapped again.
        final MyBookNorveviaBean.DataBean.ListBean item = selectedItem;
        // true when this tap showed a thumb-up. It is read after the flip above and tells the
        // failure path which way to undo.
        final boolean sentThumbUp = TextUtils.equals(item.getHasThumbUp(), "0");
        ApiClient.post(url, body, new ApiClient.ApiCallback() {

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                Log.e("TAG", " BookFlowDetailActivity onResponse  " + json);
                Gson gson = new Gson();
                ThumbUpBean bean = gson.fromJson(json, ThumbUpBean.class);
                if (null != bean) {
                    Message msg = Message.obtain();
                    msg.what = MSG_THUMB_UP;
                    msg.obj = bean;
                    msg.getData().putString("bookFlowId", flowBookId);
                    handler.sendMessage(msg);
                } else {
                    // A reply that cannot be parsed is handled like a network failure, which
                    // undoes the display.
                    onFailure(call, null);
                }
            }

            @Override
            public void onFailure(Call call, IOException exception) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        thumbedUpIds.remove(flowBookId);
                        // Undoes only if the row still shows what was sent. With 6 and "0" after a
                        // thumb-up, a failure restores 5 and "1"; if a later tap has already set 5
                        // and "1", nothing changes.
                        if (TextUtils.equals(item.getHasThumbUp(), sentThumbUp ? "0" : "1")) {
                            item.setThumbUpCount(item.getThumbUpCount() + (sentThumbUp ? -1 : 1));
                            item.setHasThumbUp(sentThumbUp ? "1" : "0");
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }, 5);
    }

    /**
     * Created with the activity on the main thread, so the Handler binds to the main looper and
     * every message below is handled there.
     */
    private MessageHandler handler = new MessageHandler(this);
    private static final int MSG_THUMB_UP = 0x6A;
    private static final int MSG_THUMB_UP_STATUS = 0x6B;
    private static final int MSG_SHARE = 0x6C;


    public void loadThumbUpState(String flowBookId, int indexPosition) {
        LinkedHashMap<String, String> mGetMap = new LinkedHashMap<>();
        mGetMap.put("bookFlowId", "" + flowBookId);
        String url = ApiClient.buildUrl(ApiClient.BOOKFLOW_IS_THUMBUP, mGetMap);
        ApiClient.get(url, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String bodyString = response.body().string();
                Gson gson = new Gson();
                BookflowIsThumbupBean d = gson.fromJson(bodyString, BookflowIsThumbupBean.class);
                Message msg = Message.obtain();
                msg.what = MSG_THUMB_UP_STATUS;
                msg.obj = d;
                msg.arg1 = indexPosition;
                handler.sendMessage(msg);
            }
        }, 5);
    }


    /**
     * Holds the activity weakly, and most cases do nothing once the reference is cleared. The
     * detail and list cases still end the refresh spinners first.
     */
    class MessageHandler extends Handler {
        private final WeakReference<Activity> activityRef;

        MessageHandler(Activity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final BooKDetailActivity activity = (BooKDetailActivity) activityRef.get();
            switch (msg.what) {
                case MSG_SHARE:
                    if (activity != null) {
                        ShareBean d = (ShareBean) msg.obj;
                        if ("0".equals(d.getCode())) {
                            ToastUtils.show(activity, d.getMsg());
                        }
                        ToastUtils.show(activity, d.getMsg());
                    }
                    break;
                case MSG_THUMB_UP_STATUS:
                    if (activity != null) {
                        BookflowIsThumbupBean d = (BookflowIsThumbupBean) msg.obj;
                        // Only a reply with code "0" redraws the list.
                        if ("0".equals(d.getCode())) {
                            d.getData();
                            int position = msg.arg1;
                            activity.adapter.notifyDataSetChanged();
                        }
                    }
                    break;
                case MSG_THUMB_UP:
                    if (activity != null) {
                        ThumbUpBean d = (ThumbUpBean) msg.obj;
                        // A reply removes the id from the in-flight list, on success or not. The
                        // id removed is the one this response's request was sent for.
                        activity.thumbedUpIds.remove(msg.getData().getString("bookFlowId"));
                        // Code "0" means success. When thumbUpRemind is present it must be numeric
                        // text, because Integer.parseInt turns it into the goldDiaogShow payload.
                        // Other codes only show the server message, and the display set by the tap
                        // stays as it is.
                        if ("0".equals(d.getCode())) {
                            if (d.getData() != null && !TextUtils.isEmpty(d.getData().getThumbUpRemind()))
                                EventBus.getDefault().post(new MessageEvent(EventTag.goldDiaogShow, Integer.parseInt(d.getData().getThumbUpRemind())));
                        } else {
                            ToastUtils.show(activity, d.getMsg());
                        }
                    }
                    break;

                case MSG_UNSUBSCRIBED:
                    if (activity != null) {
                        DeleteSubscribeBookBean d = (DeleteSubscribeBookBean) msg.obj;
                        if ("0".equals(d.getCode())) {
                            ToastUtils.show(activity, "您取消了订阅!");
                            // A successful unsubscribe reloads the detail so the row shows the new
                            // state, and that reload also fetches list page 1 again.
                            loadBookDetail(bookId);
                        }
                    }
                    break;
                case MSG_SUBSCRIBED:
                    if (activity != null) {
                        SubscribeBean d = (SubscribeBean) msg.obj;
                        // Success shows a LoadingUtils message on the application context and
                        // reloads the detail; any other code shows the server message as a toast.
                        if ("0".equals(d.getCode())) {
                            LoadingUtils.getInstance().show(activity.getApplicationContext(), null, "订阅成功！可在关注栏看到本书的最新流书哦");
                            loadBookDetail(bookId);
                        } else {
                            ToastUtils.show(activity, d.getMsg());
                        }
                    }
                    break;
                case MSG_DETAIL_LOADED:

                    // The spinners end for every detail reply, even one that could not be parsed,
                    // before the activity check.
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();

                    if (activity != null) {
                        MyBookDetailBean book = (MyBookDetailBean) msg.obj;
                        if (book != null && "0".equals(book.getCode())) {
                            // The detail is appended to whatever items already holds, and the
                            // page-1 reply that follows replaces the whole list.
                            activity.initData();
                            bookDetail = book.getData();
                            activity.items.add(bookDetail);
                            //加载流书列表
                            // From page 1, whose reply rebuilds the list behind the new detail.
                            pageNum = 1;
                            loadNorveviaList();
                        } else if (book != null) {
                            ToastUtils.show(activity, book.getMsg());
                        }
                    }
                    break;
                case MSG_ADD_BOOK:
                    if (activity != null) {
                        AddBookBean book = (AddBookBean) msg.obj;
                        // onEvent only sends non-null beans, so book is non-null here. Code "0"
                        // shows a success message and marks row 0 as on the desk.
                        if (book != null && "0".equals(book.getCode())) {
                            LoadingUtils.getInstance().show(activity.getApplicationContext(), null, "添加成功");
                            MultiItemEntity listItem = items.get(0);
                            if (listItem instanceof MyBookDetailBean.DataBean) {
                                ((MyBookDetailBean.DataBean) listItem).setHasDesk("1");
                                MyBookDetailBean.DataBean data = (MyBookDetailBean.DataBean) listItem;
                                adapter.notifyDataSetChanged();
                                BookInfo info = new BookInfo(data.getBookName(), data.getIsbn(), data.getAuthor(), data.getFilePath(), BooKDetailActivity.class.getSimpleName(), data.getId());
                                info.setMybookid(info.getBookId());
                            }
                        } else {
                            ToastUtils.show(activity, book.getMsg());
                        }
                    }
                    break;
                case MSG_NORVEVIA_LOADED:
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                    if (activity != null) {
                        // A failed load keeps the list, steps a load-more page back and shows a
                        // network error.
                        if (msg.obj == null || ((MyBookNorveviaBean) msg.obj).getData() == null) {
                            if (pageNum > 1) {
                                pageNum--;
                            }
                            activity.showNetworkError();
                            break;
                        }
                        // Kept for onLoadMore, which reads hasNextPage from it.
                        norveviaPage = (MyBookNorveviaBean) msg.obj;

                        // Page 1 replaces all rows with the current detail and the new entries,
                        // and this is skipped while the detail is null. Later pages append to the
                        // end.
                        if (pageNum == 1) {
                            if (bookDetail != null) {
                                activity.items.clear();
                                activity.items.add(bookDetail);
                                activity.items.addAll(norveviaPage.getData().getList());

                            }
                        } else {
                            activity.items.addAll(norveviaPage.getData().getList());
                        }
                        // Exactly one row means only the detail is present, so a placeholder is
                        // added; a page-1 rebuild has already cleared any earlier one. With more
                        // rows, one placeholder is removed if present.
                        if (items.size() == 1) {
                            setEmptyPlaceholder(true);
                        } else {
                            setEmptyPlaceholder(false);
                        }
                        activity.adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }


    /**
     * These are static, so the last computed centre is shared by every instance of this activity;
     * showSendAnimation recomputes both before each use.
     */
    private static float animCenterX;
    private static float animCenterY;


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        if (event == null) {
            return;
        }
        // A deleted entry reloads page 1, a sent image plays the send animation, and an add-book
        // result goes through the handler like a network reply.
        if (EventTag.deleteFlowbookSucess.equals(event.getEventTag())) {//删除流书
            reload();
        } else if (EventTag.sendImage.equals(event.getEventTag())) {
            annularView.setVisibility(View.VISIBLE);
            // The event must carry a Bitmap, since the object is cast without a check.
            Bitmap bitmap = (Bitmap) event.getObject();
            showSendAnimation(bitmap);
        } else if (EventTag.addBookSuccessResult.equals(event.getEventTag())) {//加入桌面
            AddBookBean addBookBean = (AddBookBean) event.getObject();
            if (addBookBean != null) {
                Message msg = Message.obtain();
                msg.what = MSG_ADD_BOOK;
                msg.obj = addBookBean;
                handler.sendMessage(msg);
            }
        }
    }

    private void showSendAnimation(Bitmap b) {
        annularView.setVisibility(View.VISIBLE);
        // Centre of the add button from its position and half its size, using integer division: a
        // button at x 600 that is 121 wide gives 660. The y value also adds the status bar height.
        animCenterX = addBookButton.getX() + addBookButton.getWidth() / 2;
        animCenterY = addBookButton.getY() + addBookButton.getHeight() / 2 + ScreenUtils.getInstance(this).getStatusBarHeight(this);
        annularView.startAnimation(b, animCenterX, animCenterY, addBookButton, new AnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                MyApplication.getInstance();
                int index = MyApplication.pushCount;
                // After the animation, the logo file is picked from pushCount without the shift
                // used at creation, and it plays unless it is the last file. A count at or past
                // the number of files leaves the animation unchanged. The desk flag is then set on
                // the detail row.
                if (index < animationFiles.length) {
                    index = Math.min(animationFiles.length - 1, index);
                    animationView.setAnimation(Arrays.asList(animationFiles).get(index));
                    if (index < animationFiles.length - 1)
                        animationView.playAnimation();
                }
                markDeskAdded();
            }
        });
    }


}
