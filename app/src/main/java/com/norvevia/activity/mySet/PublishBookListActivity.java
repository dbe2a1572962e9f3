/*
 * Shows the book-flow entries published under one book, with the book itself as a header row, and
 * lets the user sort, export, publish, edit, share, hide or delete entries. initViews reads views,
 * the animation list and context that initAfterCreate assigns, so it has to run after it; it
 * builds the header from intent extras, shows cached rows from the local greenDAO table and starts
 * loadFlowList. Server replies and the offline fallback go to MessageHandler, which rewrites the
 * local rows and calls sortBooks to rebuild itemList in the saved order. Long-press menus route
 * through handleItemAction, and successful delete and privacy results end in another loadFlowList.
 */
package com.norvevia.activity.mySet;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.norvevia.R;
import com.norvevia.activity.base.BaseActivity;
import com.norvevia.activity.createBook.CreateBookNewActivity;
import com.norvevia.adapter.BookListNewAdapter;
import com.norvevia.application.MyApplication;
import com.norvevia.bean.BasePopBean;
import com.norvevia.bean.BookDeatilHeadBean;
import com.norvevia.bean.BookDetailBean;
import com.norvevia.bean.BookInfo;
import com.norvevia.bean.BookflowDescListBean;
import com.norvevia.bean.BookflowListBean;
import com.norvevia.bean.DeleteBookBean;
import com.norvevia.bean.EmptyBean;
import com.norvevia.bean.Privbean;
import com.norvevia.bean.PublishBookSaveBean;
import com.norvevia.bean.event.EventTag;
import com.norvevia.bean.event.MessageEvent;
import com.norvevia.dao.BookflowDescListBeanDao;
import com.norvevia.dao.PublishBookSaveBeanDao;
import com.norvevia.fragment.PdfFragment;
import com.norvevia.view.AnnularView;
import com.norvevia.view.refresh.CustomRefreshHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import com.example.zhouwei.library.CustomPopWindow;
import unnamed.StatusBarUtils;
import unnamed.ApiClient;
import unnamed.BookflowDaoHelper;
import unnamed.AnimationEndListener;
import unnamed.OnMenuClickListener;
import unnamed.ShareUtil.ShareCallback;
import unnamed.ClickUtils;
import unnamed.DialogUtils;
import unnamed.ImageLoader;
import unnamed.DaoHolder;
import unnamed.CalendarNavigator;
import unnamed.LogUtils;
import unnamed.PermissionTipUtil;
import unnamed.ShareHelper;
import unnamed.PrefsUtils;
import unnamed.DensityUtil;
import unnamed.UrlUtils;
import unnamed.ToastUtils;
import unnamed.ScreenUtils;
import unnamed.ScreenshotUtil;
import unnamed.SharePopupWindow;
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
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.WhereCondition;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 某本书下发布的流书列表
 */
public class PublishBookListActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener, BaseQuickAdapter.OnItemChildLongClickListener {

    /**
     * Carries a BookflowListBean, either parsed from the server reply or built from cached rows in
     * the onFailure fallback of loadFlowList.
     */
    private static final int MSG_LOAD_LIST = 100;

    /**
     * These are Handler message codes. They share no meaning with the activity request codes, even
     * where the numbers match.
     */
    private static final int MSG_EXPORT_PDF = 101;

    /**
     * Carries a Privbean whose data handleItemAction has already replaced with a display string.
     */
    private static final int MSG_PRIVACY = 102;

    /**
     * Carries the DeleteBookBean parsed in deleteBook.
     */
    private static final int MSG_DELETE = 103;

    private TextView bookNameView;
    private TextView authorView;
    private RecyclerView recyclerView;
    private View headerView;
    private RelativeLayout toolbarLayout;
    /**
     * Reset to 1 by pull-to-refresh and raised by load-more, which initViews leaves switched off.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    private ImageView coverImage;
    private RelativeLayout bookHeaderLayout;
    private SmartRefreshLayout refreshLayout;
    private RelativeLayout bottomLayout;
    private LinearLayoutManager layoutManager;
    /**
     * Holds the reply last handled by MessageHandler; onResponse parses into a local variable of
     * the same name, not into this field.
     */
    private BookflowListBean flowListBean;
    /**
     * Serves as the anchor view for the order popup and for sharing, and is cleared after each
     * successful load.
     */
    private TextView tipView;
    private  String bookId;


    private FrameLayout fragmentContainer;
    private String bookName;
    /**
     * Built from the intent extras in initViews; its bookId is the key of every local query, and
     * sortBooks puts it back at the head of itemList on each rebuild.
     */
    private BookDeatilHeadBean headBean;
    private String author;


    /**
     * Local table of flow rows, cached per bookId, which sortBooks reads back to fill the list.
     */
    private BookflowDescListBeanDao flowDescDao;
    /**
     * Taken from the "publishCount" extra, default 0, and passed both to the header and to the PDF
     * export.
     */
    private int publishCount;
    /**
     * Stores the sort direction and field per book and user, written by sortBooks and read in
     * initViews.
     */
    private PublishBookSaveBeanDao saveBeanDao;

    /**
     * 0 sorts by time, 1 by page and 2 by weight; restored from the saved order and overwritten by
     * every sortBooks call.
     */
    private int orderType;
    //对应着排序方式，倒序，正序
    private boolean orderAsc = false;
    /**
     * Cover path from the extras; loaded into the cover through UrlUtils and handed on to
     * publishing and export.
     */
    private String filePath;


    /**
     * Built the first time showOrderPopup runs and reused afterwards.
     */
    private SharePopupWindow orderPopup;
    private LinearLayout closeLayout;
    private LinearLayout backLayout;
    private LinearLayout sortLayout;
    private LinearLayout filterLayout;
    /**
     * Built over itemList; sortBooks and refreshEmptyState change itemList and then call
     * notifyDataSetChanged.
     */
    private BookListNewAdapter listAdapter;
    /**
     * The long-press menu popup, created anew on each showPopupMenu call and dismissed by a label
     * click.
     */
    private CustomPopWindow popupDialog;
    /**
     * Read from preferences in initAfterCreate and again in onResume; together with bookId it keys
     * the saved sort order.
     */
    private String userId;

    /**
     * Set in initAfterCreate and used by initViews for the refresh header, by showPopupMenu and by
     * the delete dialog colours.
     */
    private Context context;
    private Dialog loadingDialog;


    /**
     * Lottie file names from R.array.animation_files, indexed by the app-wide pushCount.
     */
    private String[] animationFiles;
    private LottieAnimationView loadingAnimation;

    /**
     * Plays the image fly-in animation started by a sendImage event.
     */
    private AnnularView annularView;
    /**
     * The publish button: a click starts publishing, a long press asks for camera permission, and
     * its centre is the target of the fly-in animation.
     */
    private FrameLayout publishLayout;

    /**
     * Screen position of the publish button centre, computed in flyBitmapToButton.
     */
    private static float anchorX;
    private static float anchorY;
    /**
     * Re-read in onResume, so a login made in another screen takes effect when the user comes
     * back.
     */
    private boolean isLogin;
    /**
     * Mixes the header bean, BookflowDescListBean rows and at most one EmptyBean, all as
     * MultiItemEntity so one adapter can draw them.
     */
    private List<MultiItemEntity> itemList = new ArrayList<>();
    /**
     * Raw screen coordinates of the last ACTION_DOWN on fragmentContainer, used to place the
     * long-press menu.
     */
    private int touchX;
    private int touchY;
    /**
     * Menu icons for a public row, indexed by the label's adapter position.
     */
    private int[] iconsNormal = new int[]{
            R.drawable.jiekou3_6_1,
            R.drawable.jiekou3_6_2,
            R.drawable.jiekou3_6_3,
            R.drawable.jiekou3_6_4
    };
    /**
     * Menu icons for a private row; only the fourth entry differs from iconsNormal.
     */
    private int[] iconsSelected = new int[]{
            R.drawable.jiekou3_6_1,
            R.drawable.jiekou3_6_2,
            R.drawable.jiekou3_6_3,
            R.drawable.jiekou3_6_4_blue,
    };
    private LinearLayout footerLayout;
    /**
     * Created during field initialisation on the main thread, so the no-argument Handler
     * constructor binds it to the main looper and network results are handled there.
     */
    private MessageHandler handler = new MessageHandler(this);
    /**
     * Handles clicks in the order popup; each sort entry goes through sortBooks, which also saves
     * the choice for this book and user.
     */
    private View.OnClickListener popupClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The check box only flips the direction and re-sorts by the current field. The
                // other entries change the field.
                case R.id.order_view:
                    if (v instanceof CheckBox) {
                        CheckBox checkBox = (CheckBox) v;
                        orderAsc = checkBox.isChecked();
                    }
                    sortBooks(orderType);
                    break;
                case R.id.asort_time_view:
                    sortBooks(0);
                    break;
                case R.id.asort_page_num_view:
                    sortBooks(1);
                    break;
                case R.id.asort_weight_view:
                    sortBooks(2);
                    break;
                case R.id.export_view:
                    // Only BookflowDescListBean rows are exported. The header and any EmptyBean
                    // are skipped.
                    if (itemList != null){
                        orderPopup.dismiss();
                        ArrayList<BookflowDescListBean> dataList = new ArrayList<BookflowDescListBean>();
                        for (MultiItemEntity bean :itemList){
                            if (bean instanceof BookflowDescListBean) {
                                dataList.add((BookflowDescListBean) bean);
                            }
                        }

                        // The rows are in their on-screen order, because itemList reflects the
                        // latest sortBooks call.
                        PdfFragment frag1 = PdfFragment.newInstance(dataList, publishCount, filePath, bookName, author);
                        // Shows the export fragment inside fragment_container, on top of the list.
                        addFragment( R.id.fragment_container , frag1);
                    }
                    break;
            }
        }
    };

    @Override
    public int getLayoutId() {
        // Called only for its side effect; the returned instance is ignored and the layout id is
        // returned unchanged.
        ScreenUtils.getInstance(this);
        return R.layout.activity_fragment;
    }

    @Override
    public void initData() {
        // Both DAOs come from the same shared session, so the row table and the saved-order table
        // are read through one session.
        flowDescDao = DaoHolder.DaoSession.getInstance().getBookflowDescListBeanDao();
        saveBeanDao = DaoHolder.DaoSession.getInstance().getPublishBookSaveBeanDao();
        StatusBarUtils.setLightMode(getWindow(), true);
    }

    @Override
    public void initViews() {
        Intent intent = getIntent();
        // Without an intent the else branch shows a toast and closes the activity.
        if (intent != null) {
            headBean = new BookDeatilHeadBean();
            // A missing extra leaves publishCount at 0; the string extras may be null.
            publishCount = intent.getIntExtra("publishCount", 0);
            bookName = intent.getStringExtra("bookName");
            author = intent.getStringExtra("author");
            filePath = intent.getStringExtra("filePath");
            bookId = intent.getStringExtra("bookId");
            headBean.setPublishCount(publishCount);
            headBean.setBookName(bookName);
            headBean.setAuthor(author);
            headBean.setFilePath(filePath);
            headBean.setBookId(bookId);


            bookNameView.setText(bookName);
            authorView.setText(author);

            // The header is added before any cached row so it sits at index 0.
            itemList.add(headBean);
            Glide.with(this).load(UrlUtils.getImageUrl(filePath)).into(coverImage);
            // Shows cached rows for this bookId before the network reply arrives.
            List<BookflowDescListBean> dataList = (List<BookflowDescListBean>) flowDescDao.queryBuilder().where(BookflowDescListBeanDao.Properties.BookId.eq((Object) headBean.getBookId()), new WhereCondition[0]).list();
            if (dataList != null && dataList.size() > 0) {
                itemList.addAll(dataList);
            }
            // Looks up the saved order by bookId and userId; userId must already be set by
            // initAfterCreate.
            PublishBookSaveBean saveBean = BookflowDaoHelper.getSaveBean(saveBeanDao, headBean.getBookId(), userId);
            // Restores the saved direction and field for this book and user. They first apply when
            // the load result calls sortBooks.
            if (saveBean != null){
                orderAsc = saveBean.getOrderAsc();
                orderType = saveBean.getOrderPotionType();
            }


            // The adapter also gets the header layout and the two text views, so it can work with
            // the header views directly.
            listAdapter = new BookListNewAdapter(itemList,bookHeaderLayout, bookNameView, authorView);

            layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(listAdapter);

            // Until the reply arrives, the cached rows added above are shown in plain query order.
            loadFlowList(bookId);

            refreshLayout.setEnableRefresh(true);
            // With load-more off, only pull-to-refresh reloads through the refresh layout.
            refreshLayout.setEnableLoadMore(false);
            CustomRefreshHeader header = new CustomRefreshHeader(context, getResources().getColor(R.color.white));
            refreshLayout.setRefreshHeader(header);
            //加载更多
            refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                    // Bumps the page and reloads. The request itself carries only bookId.
                    pageIndex++;
                    loadFlowList(bookId);
                }
            });

            //下拉刷新
            refreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                    // Pull-down starts again from page 1.
                    pageIndex = 1;
                    loadFlowList(bookId);

                }
            });

            //给子view添加长按监听
            listAdapter.setOnItemChildLongClickListener(this);

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    View topView = recyclerView.getChildAt(0);//获取可视的第一个view

                    // Moves below zero as the first item scrolls up under the top edge.
                    int top = topView.getTop();

                    Log.d(className, "onScrolled: " + top);

                    int firstVisiableItem = layoutManager.findFirstVisibleItemPosition();//获取第一个可见view的位置

                    if (firstVisiableItem == 0) {//如果是第一个view
                        //按顶部偏移在(-255,255)内缩放透明度
                        if (top < 0 && top >= -255) {
                            // At top = -100 both views get alpha 100/255, about 0.39; at -255 and
                            // beyond they are fully opaque.
                            headerView.setAlpha(Math.abs(top * 1.0f / 255));
                            toolbarLayout.setAlpha(Math.abs(top * 1.0f / 255));
                        } else if (top < -255) {           //滑动距离大于255,完全不透明
                            headerView.setAlpha(1);
                            toolbarLayout.setAlpha(1);
                        } else if (top > 0 && top <= 255) {
                            // A positive offset fades the same way: top = 51 gives alpha 0.2.
                            headerView.setAlpha(top * 1.0f / 255);
                            toolbarLayout.setAlpha(top * 1.0f / 255);
                        } else {
                            // Reached at top == 0 or above 255; when the first item is not visible
                            // at all, the alpha keeps its last value.
                            headerView.setAlpha(0);
                            toolbarLayout.setAlpha(0);
                        }
                    }
                }
            });

            // pushCount is app-wide, so the animation picked here depends on what has been
            // published elsewhere in the app.
            MyApplication myInstance = MyApplication.getInstance();

            int pushCount = myInstance.pushCount;

            /**
             * 保证动画不越界，不超过动画数组
             */
            int index = Math.min(animationFiles.length - 1, pushCount);

            // index + 1 is used only when index is at most length - 2, so it stays in range. This
            // test uses ">" while initAfterCreate uses ">=". With 5 files and index 3, this picks file 4
            // and initAfterCreate picks file 3.
            if (index == 0 || index > animationFiles.length - 2){
                loadingAnimation.setAnimation(animationFiles[index]);
            } else {
                loadingAnimation.setAnimation(animationFiles[index + 1]);
            }
        } else {
            // Reached when the activity was started without an intent.
            showToast("未获取到数据");
            finish();
        }
    }

    @Override
    public void initAfterCreate() {
        context = this;
        // Must be loaded here, before initViews indexes it.
        animationFiles = getResources().getStringArray(R.array.animation_files);
        tipView = (TextView) findViewById(R.id.tip_view);
        footerLayout = (LinearLayout) findViewById(R.id.footer_layout);
        bottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);

        fragmentContainer = (FrameLayout) findViewById(R.id.fragment_container);
        publishLayout = (FrameLayout) findViewById(R.id.publish_layout);
        loadingAnimation = (LottieAnimationView) findViewById(R.id.loading_animation);

        // The same button takes both a click and a long press; onLongClick returns true, so the
        // two do not both fire.
        publishLayout.setOnClickListener(this);
        publishLayout.setOnLongClickListener(this);

        annularView = (AnnularView) findViewById(R.id.annular_view);


        backLayout = (LinearLayout) findViewById(R.id.back_layout);
        closeLayout = (LinearLayout) findViewById(R.id.close_layout);

        backLayout.setOnClickListener(this);
        closeLayout.setOnClickListener(this);

        sortLayout = (LinearLayout) findViewById(R.id.sort_layout);
        filterLayout = (LinearLayout) findViewById(R.id.filter_layout);

        coverImage = (ImageView) findViewById(R.id.cover_image);

        recyclerView = (RecyclerView) findViewById(R.id.recycle_view);
        headerView = findViewById(R.id.status_bar_view);
        toolbarLayout = (RelativeLayout) findViewById(R.id.tool_bar_layout);
        bookNameView = (TextView) findViewById(R.id.bookName_view);
        authorView = (TextView) findViewById(R.id.author_view);
        bookHeaderLayout = (RelativeLayout) findViewById(R.id.book_header_layout);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);

        sortLayout.setOnClickListener(this);
        filterLayout.setOnClickListener(this);

        // Login state and user id are read here first and refreshed in onResume.
        isLogin = PrefsUtils.getBoolean("isLogin", false);
        userId = PrefsUtils.getString(this, "usersId", "");


        int toolbarHeight = MyApplication.getInstance().getToolbarHeight();
        Log.d(className, "initView: " + toolbarHeight);

        fragmentContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Records where the finger went down, for placing the long-press popup. Returning
                // false leaves the touch to the views below.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchX = (int) event.getRawX();
                    touchY = (int) event.getRawY();
                }
                return false;
            }
        });

        // Picks the starting animation the same way initViews does, but with a ">=" test.
        MyApplication myInstance = MyApplication.getInstance();

        int pushCount = myInstance.pushCount;

        /**
         * 保证动画不越界，不超过动画数组
         */
        int index = Math.min(animationFiles.length - 1, pushCount);

        // With 5 files, index 1 picks file 2 and index 2 picks file 3, while indexes 0, 3 and 4
        // keep their own file, so 2 and 3 both end on file 3.
        if (index == 0 || index >= animationFiles.length - 2){
            loadingAnimation.setAnimation(animationFiles[index]);
        } else {
            loadingAnimation.setAnimation(animationFiles[index + 1]);
        }
    }

    @Override
    public boolean usesEventBus() {
        // Returns true; onEvent below is this activity's EventBus subscriber.
        return true;
    }

    /**
     * 创建书单后返回刷新
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 56 comes from the publish click and 101 from the camera flow. Edits started with
        // request 57 are not handled here; the list reloads on the refreshFlowbookDedit event
        // instead.
        if (resultCode == RESULT_OK && requestCode == 56) {
            // Reloads after a successful create started by the publish button.
            loadFlowList(bookId);
        }

        if (resultCode == RESULT_OK && requestCode == 101) {
            // The extra key is read exactly as "CAMEAR_PATH".
            String imagePath = data.getStringExtra("CAMEAR_PATH");
            Log.e("TAG"," imagePath="+imagePath);
            // Opens the publish screen with the captured image and a BookInfo built from this
            // book's name, author, cover and id.
            CalendarNavigator.toPublish(PublishBookListActivity.this, imagePath, "camera", new BookInfo(bookName,"",author,filePath,bookId,""));
        }
    }

    /**
     * Rebuilds itemList from the local table for this bookId. The header is always at position 0,
     * followed by the rows and, if there are none, an EmptyBean.
     */
    public void sortBooks(int type) {
        Log.d(className, "orderList一次:" + type);
        orderType = type;
        // ASC is the default and is switched to DESC whenever orderAsc is false.
        String orderStyle = "ASC";
        if (!orderAsc) {
            orderStyle = "DESC";
        }

        //设置具体排序字段
        Property field = null;
        // Types 0, 1 and 2 sort by time, page and weight. Any other type leaves field null and
        // loads the rows in query order.
        switch (type) {
            //需要用时间排序
            case 0:
                field = BookflowDescListBeanDao.Properties.CreateTime;
                break;
            case 1:
                field = BookflowDescListBeanDao.Properties.Page;
                break;
            case 2:
                field = BookflowDescListBeanDao.Properties.Weight;
                break;
        }
        if (field != null) {
            // The helper gets both the boolean and the matching "ASC" or "DESC" string, plus the
            // sort field.
            List<BookflowDescListBean> tmpList = BookflowDaoHelper.queryOrdered(flowDescDao,orderAsc, headBean.getBookId(), field, orderStyle);
            // Clearing drops the old header too, so it is added back before the rows.
            itemList.clear();
            Log.d(className, "tempList一次:" + tmpList.size());
            if (headBean != null){
                itemList.add(headBean);
            }
            if (tmpList.size() != 0) {
                itemList.addAll(tmpList);
            }
            // Adds the EmptyBean placeholder if only the header is left.
            refreshEmptyState(true);
            listAdapter.notifyDataSetChanged();
        } else {
            // Same query as the cache read in initViews, with no ordering.
            List<BookflowDescListBean> tmpList = (List<BookflowDescListBean>) flowDescDao
                    .queryBuilder()
                    .where(BookflowDescListBeanDao.Properties.BookId.eq((Object) headBean.getBookId()), new WhereCondition[0])
                    .list();
            itemList.clear();
            if (headBean != null){
                itemList.add(headBean);
                itemList.addAll(tmpList);
            }
            refreshEmptyState(true);
            listAdapter.notifyDataSetChanged();
        }
        // Saves the order for this book and user on every call, including unknown types. initViews
        // reads it back on the next visit.
        BookflowDaoHelper.saveOrder(saveBeanDao, orderAsc, type, headBean.getBookId(), userId);
    }

    /**
     * Requests the list for bookId; the callbacks never touch itemList themselves but post their
     * result to handler, so the list changes only in MessageHandler on the main thread.
     */
    public void loadFlowList(String bookId) {
        Log.d(className, "请求了一次getLikeBookList：" + "bookId：" + bookId);
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("bookId", bookId);
        ApiClient.get(ApiClient.buildUrl(ApiClient.GET_LIKE_BOOK_LIST, params), new ApiClient.ApiCallback() {
             @Override
             public void onFailure(Call call, IOException e) {
                 // Both spinners are stopped on every failure, whatever the exception type.
                 refreshLayout.finishRefresh();
                 refreshLayout.finishLoadMore();
                 if (e instanceof ConnectException || e instanceof UnknownHostException || e instanceof SocketTimeoutException){
                     // Connect, unknown-host and timeout errors fall back to the cache. The cached rows are
                     // wrapped as code "1" and go through the same MSG_LOAD_LIST path as a server
                     // reply. Other IOExceptions only end the refresh state.
                     List<BookflowDescListBean> dataList = (List<BookflowDescListBean>) flowDescDao
                             .queryBuilder()
                             .where(BookflowDescListBeanDao.Properties.BookId.eq((Object) headBean.getBookId()), new WhereCondition[0])
                             .list();
                     if (dataList != null && dataList.size() > 0){
                         BookflowListBean bookflowListBean = new BookflowListBean();
                         bookflowListBean.setCode("1");
                         bookflowListBean.setData(dataList);
                         Message message = Message.obtain();
                         message.what = MSG_LOAD_LIST;
                         message.obj = bookflowListBean;
                         handler.sendMessage(message);
                     }else {
                         showError(e);
                     }
                 }

             }

             @Override
             public void onResponse(Call call, Response response) throws IOException {
                 // The body is read to a string once; the JSON is parsed from that string.
                 String json = response.body().string();
                 LogUtils.e(json);
                 // Gson may yield null here, which MessageHandler checks before use.
                 BookflowListBean flowListBean = new Gson().fromJson(json, BookflowListBean.class);

                 Message message = Message.obtain();
                 message.what = MSG_LOAD_LIST;
                 message.obj = flowListBean;

                 handler.sendMessage(message);
             }
         },  5);

    }

    @Override
    public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
        Log.d("test","postion:" + position);

        // position indexes itemList directly, so 0 is the header and gets no menu.
        MultiItemEntity bean = itemList.get(position);
        if (bean instanceof BookflowDescListBean) {
            // A privatePush of "1" marks a private row. It picks both the menu label array and the
            // icon set, so the menu offers the opposite setting.
            boolean isPrivacy = ((BookflowDescListBean) bean).getPrivatePush().equals("1");
            // The menu is placed from touchX and touchY, which the fragmentContainer touch
            // listener recorded on the way down.
            showPopupMenu(view, isPrivacy, new OnMenuClickListener() {
                @Override
                public void onMenuClick(String text) {
                    // The row is the one taken when the menu opened, so a reload that rebuilds
                    // itemList while the popup is up does not change it. The type is checked
                    // again before use.
                    MultiItemEntity zzBean = bean;
                    if (zzBean instanceof BookflowDescListBean) {
                        BookflowDescListBean item = (BookflowDescListBean) zzBean;
                        Log.d("test","postion:" + position + " multiItemEntity:" + item.getBookId());
                        handleItemAction(item, text);
                    }
                }
            });
        }

        // Consumes the long press so no other handler sees it.
        return true;
    }

    /**
     * Picks the action by the menu label text, so every case label must equal a string in the menu
     * arrays; unmatched text does nothing.
     */
    private void handleItemAction(BookflowDescListBean item, String text) {
        switch (text) {
            case "编辑":
                // Copies the row's editable fields into a DataBean for the edit screen.
                BookDetailBean.DataBean dataBean = new BookDetailBean.DataBean();
                dataBean.setIdea(item.getIdea());
                dataBean.setSnippe(item.getSnippe());
                dataBean.setBookCoverFilePath(item.getBookCoverFilePath());
                dataBean.setPrivatePush(item.getPrivatePush());
                dataBean.setPage(item.getPage());
                dataBean.setBookName(item.getBookName());
                dataBean.setAuthor(item.getAuthor());
                dataBean.setId(item.getId());

                CreateBookNewActivity.startForEdit(this, 57, dataBean);

                break;
            case "分享":
                // Builds the share card from the row, with bookCount and bookFlowCount set to 0.
                BasePopBean basePopBean = new BasePopBean();
                basePopBean.setUserCoverFilePath(item.getUserCoverFilePath());
                basePopBean.setBookCoverFilePath(item.getBookCoverFilePath());
                basePopBean.setBookCount(0);
                basePopBean.setIdea(item.getIdea());
                basePopBean.setAuthor(item.getAuthor());
                basePopBean.setBrowseNumber(item.getBrowseNumber());
                basePopBean.setSnippe(item.getSnippe());
                basePopBean.setDelFlag(item.getDelFlag());
                basePopBean.setUserId(item.getUserId());
                basePopBean.setBookName(item.getBookName());
                basePopBean.setBookId(item.getBookId());
                basePopBean.setCommentCount(item.getCommentCount());
                basePopBean.setShareCount(item.getShareCount());
                basePopBean.setBookFlowCount(0);
                basePopBean.setCreateTime(item.getCreateTime());
                basePopBean.setNickname(item.getNickname());
                basePopBean.setId(item.getId());
                basePopBean.setThumbCount(item.getThumbUpCount());
                // Shares anchored on tipView; the callback may arrive off the main thread, which
                // is why it posts to the main handler.
                ShareHelper.share(basePopBean, tipView, this, new ShareCallback() {
                    @Override
                    public void onResult(String updateCount) {
                        // The share count is raised locally only when the result is "1". The
                        // change is posted to the main handler before the adapter is told.
                        if (TextUtils.equals(updateCount,"1")){
                            MyApplication.mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    int shareCount = item.getShareCount();
                                    shareCount += 1;
                                    item.setShareCount(shareCount);
                                    listAdapter.notifyDataSetChanged();
                                }
                            });
                        }

                    }
                });
                break;
            case "设置隐私":
            case "设置公开":
                Log.d("test", "id" + item.getId());
                // The case labels here must match the strings in the menu arrays exactly. "设置隐私"
                // sends privatePush "1" and any other label sends "0".
                boolean isPrivacy = text.equals("设置隐私");

                // The form carries the row id and the new privatePush value.
                FormBody body = new FormBody.Builder()
                        .add("id", item.getId())
                        .add("privatePush", isPrivacy ? "1" : "0")
                        .build();

                ApiClient.post(ApiClient.SET_PRIVATE_PUSH, body, new ApiClient.ApiCallback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        showToast(e.toString());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String json = response.body().string();
                        LogUtils.e(json);

                        Privbean privbean = new Gson().fromJson(json, Privbean.class);
                        // A null parse sends nothing, so the list is not reloaded.
                        if (privbean != null) {
                            Message message = Message.obtain();
                            message.what = MSG_PRIVACY;
                            // The server data is replaced with the menu label plus "成功", so the
                            // MSG_PRIVACY handler can toast it as a plain String.
                            privbean.setData(text + "成功");
                            message.obj = privbean;
                            handler.sendMessage(message);
                        }
                    }
                }, 5);
                break;
            case "删除":
                // Asks for confirmation before deleting; only the positive button starts the
                // request.
                AlertDialog.Builder builder = new AlertDialog.Builder(PublishBookListActivity.this);

                builder.setTitle("");
                builder.setMessage("确定要删除流书吗");
                builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The request is asynchronous, so the dialog closes before the server
                        // replies.
                        deleteBook(item.getId());
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
                // The buttons are coloured after show(), because AlertDialog creates them only
                // when it is shown.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
                break;
        }
    }

    private void showOrderPopup() {
        // Dims the window behind the popup. The dismiss listener below restores alpha 1 and clears
        // the dim flag.
        ScreenshotUtil.setBackgroundAlpha(this, 0.5f);
        // A reused popup gets the current direction before it is shown again.
        if (orderPopup != null) {
            orderPopup.setOrderAsc(orderAsc);
            orderPopup.showAtLocation(tipView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else {
            // orderType is passed only when the popup is first built. Later showings sync only
            // orderAsc.
            orderPopup = new SharePopupWindow(this, popupClickListener, orderAsc , orderType);
            //设置弹出窗体动画效果
            orderPopup.setAnimationStyle(R.style.MyPopupWindow);
            orderPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams params = getWindow().getAttributes();
                    params.alpha = 1.0f;
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    getWindow().setAttributes(params);
                }
            });
            //将选择窗口展示到屏幕的底端
            orderPopup.showAtLocation(tipView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    /**
     * Removes at most one EmptyBean. The break also ends the for-each right after the removal, so
     * the iterator is not advanced over a changed list.
     */
    public void refreshEmptyState(boolean haveFlowList) {
        for (MultiItemEntity bean: itemList){
            if (bean instanceof EmptyBean){
                itemList.remove(bean);
                break;
            }
        }
        // A size of 1 means only the header remains, so a placeholder row is added.
        if (itemList.size() == 1){
            EmptyBean emptyBean = new EmptyBean();
            itemList.add(emptyBean);
        }
    }

    /**
     * Sends a DELETE for one row id; the parsed reply reaches MessageHandler as MSG_DELETE.
     */
    public void deleteBook(String id) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("id", id);
        FormBody body = builder.build();

        ApiClient.delete(ApiClient.DELETE_BOOK_FLOW, body, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed request only reports the error and leaves the list unchanged.
                showError(e);

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();

                Log.e("TAG", " PersonalHomepageActivity onResponse  " + json);
                DeleteBookBean deleteBookBean = new Gson().fromJson(json, DeleteBookBean.class);
                if (deleteBookBean != null) {
                    Message message = Message.obtain();
                    message.what = MSG_DELETE;
                    message.obj = deleteBookBean;
                    handler.sendMessage(message);
                }
            }
        }, 5);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any queued results so no message is handled after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.publish_layout:
                //点击调用创建图书
                if (isLogin) {
                    // Runs before the fast-click check, so a rapid second tap still writes the
                    // preferences and records the event.
                    saveBookPrefs();
                    // Records the publish tap for analytics before the screen opens.
                    MobclickAgent.onEvent(context,"publish_norvevia","myPublishBook_detail");
                    //防止快速点击会触发2次
                    if (ClickUtils.isFastClick(publishLayout)) {
                        return;
                    }
                    // Request code 56 makes onActivityResult reload the list after a successful
                    // create.
                    CreateBookNewActivity.startWithBook(PublishBookListActivity.this, 56, new BookInfo(bookName,"",author,filePath,bookId,""));
                } else {
                    //需要登录
                    CalendarNavigator.toLogin(PublishBookListActivity.this);
                }
                break;
            case R.id.back_layout:
            // Back and close both just finish the activity.
            case R.id.close_layout:
                finish();
                break;
            case R.id.sort_layout:
            // Sort and filter open the same order popup.
            case R.id.filter_layout:
                showOrderPopup();
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {

        switch (v.getId()) {
            //打开相册或拍照
            case R.id.publish_layout:
                if (isLogin) {
                    // The picker opens only after permission is granted, through
                    // permissionCallback.
                    requestCameraPermission();
                } else {
                    CalendarNavigator.toLogin(PublishBookListActivity.this);
                }
                break;
        }

        // Returning true consumes the long press, so a click is not also delivered to
        // publish_layout.
        return true;
    }

    private void requestCameraPermission() {
        // Asks for storage and camera together under request code 200; both outcomes go to
        // permissionCallback.
        AndPermission.with(this).requestCode(200)
                .permission(Permission.STORAGE, Permission.CAMERA)
                .callback(permissionCallback).start();
    }

    private void showImagePicker() {
        // Opens the photo picker with the camera option on and preview off, returning to this
        // activity.
        PhotoPicker.builder()
                .setOpenCamera(true)
                .setPreviewEnabled(false)
                .setColors(R.color.colorPrimary, R.color.colorPrimaryDark, android.R.color.holo_red_dark)
                .setIconRes(2131165188)
                .start(PublishBookListActivity.this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads the list every time the activity comes back from the stopped state.
        loadFlowList(bookId);
    }

    /**
     * Flies the given bitmap into the publish button, then swaps in the animation that matches the
     * current pushCount.
     */
    private void flyBitmapToButton(Bitmap bitmap) {
        annularView.setVisibility(View.VISIBLE);
        // Targets the centre of the publish button. Y is shifted down by the status bar height.
        // The anchors are static, so all instances of this activity share them.
        anchorX = publishLayout.getX() + publishLayout.getWidth() / 2;

        anchorY = publishLayout.getY() + publishLayout.getHeight() / 2 + ScreenUtils.getInstance(this).getStatusBarHeight(this);
        // The callback runs when the flight ends and updates the loading animation.
        annularView.startAnimation(bitmap, anchorX, anchorY, publishLayout, new AnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                MyApplication myInstance = MyApplication.getInstance();

                int pushCount = myInstance.pushCount;

                /**
                 * 保证动画不越界，不超过动画数组
                 */
                if (pushCount < animationFiles.length){
                    int index = Math.min(animationFiles.length - 1, pushCount);

                    loadingAnimation.setAnimation(Arrays.asList(animationFiles).get(index));
                    // With 5 files, pushCount 2 loads file 2 and plays it; pushCount 4 loads the
                    // last file but does not play it.
                    if (index < animationFiles.length - 1){
                        loadingAnimation.playAnimation();
                    }
                }
            }
        });
    }

    /**
     * Reads the extras again and overwrites the bookName field. Both "imgUrl" and "mybookid" get
     * the bookId extra, and isbn is stored empty.
     */
    private void saveBookPrefs() {
        // Reads the extras again instead of using the fields from initViews, apart from bookName,
        // which is overwritten.
        Intent intent = getIntent();
        bookName = intent.getStringExtra("bookName");
        String isbn = "";
        String author = intent.getStringExtra("author");

        String bookIdForMybook = intent.getStringExtra("bookId");
        String bookIdForImg = intent.getStringExtra("bookId");

        // Stores the current book under fixed preference keys before the create screen opens.
        PrefsUtils.putString(this, "bookName", bookName);
        PrefsUtils.putString(this, "isbn", isbn);
        PrefsUtils.putString(this, "author", author);
        PrefsUtils.putString(this, "imgUrl", bookIdForImg);
        PrefsUtils.putString(this, "mybookid", bookIdForMybook);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause below for session tracking.
        MobclickAgent.onResume(this);
        // Refreshes login state and user id each time the activity comes to the front.
        isLogin = PrefsUtils.getBoolean("isLogin", false);
        userId = PrefsUtils.getString(this, "usersId", "");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    // ThreadMode.MAIN,接收EventBus消息后会在主线程处理，即使消息的来源不是主线程
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent messageEvent) {
        // Each branch compares the event tag; any other tag is ignored.
        if (messageEvent != null) {
            // 编辑完成回调
            if (EventTag.refreshFlowbookDedit.equals(messageEvent.getEventTag())) {
                loadFlowList(bookId);
            } else if (EventTag.deleteFlowbookSucess.equals(messageEvent.getEventTag())) {
                loadFlowList(bookId);
            } else if (EventTag.sendImage.equals(messageEvent.getEventTag())) {
                // The event object must be a Bitmap, because it is cast without a check.
                annularView.setVisibility(View.VISIBLE);
                flyBitmapToButton((Bitmap) messageEvent.getObject());
            }
        }
    }

    /**
     * Shows a horizontal menu of action labels near the last touch point; the label array depends
     * on whether the row is private.
     */
    public void showPopupMenu(View anchorView, boolean isPrivacy, OnMenuClickListener listener) {
        // Inflated without a parent, since the view becomes the popup's content.
        View contentView = getLayoutInflater().inflate(R.layout.in_bottom_recycler_layout, null);
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recycler_view);

        // A public row uses local_items and a private row uses local_items1.
        String[] strings = getResources().getStringArray(!isPrivacy ? R.array.local_items : R.array.local_items1);
        List<String> list = Arrays.asList(strings);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        BaseQuickAdapter<String, BaseViewHolder> adapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_bottom_book_filter, list) {
            @Override
            protected void convert(BaseViewHolder helper, final String item) {
                // The label shown is the same string later passed to onMenuClick and matched in
                // handleItemAction.
                helper.setText(R.id.tv_label, item);
                // The icon is picked by adapter position. Both icon arrays have 4 entries, so a
                // menu array may have at most 4 items. The two sets differ only in the fourth
                // icon.
                ImageLoader.load(PublishBookListActivity.this, !isPrivacy ? iconsNormal[helper.getPosition()] : iconsSelected[helper.getPosition()], (ImageView) helper.getView(R.id.iv_icon));
                helper.getView(R.id.fl_bg).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onMenuClick(item);
                        }
                        // popupDialog is assigned at the end of this method, so by the time a
                        // label is clicked it refers to this popup.
                        popupDialog.dissmiss();
                    }
                });
            }
        };
        recyclerView.setAdapter(adapter);
        // Places the popup 122dp left of and 70dp above the last touch. At density 3, a touch at
        // x=500px gives 500 - 366 = 134px.
        popupDialog = new CustomPopWindow.PopupWindowBuilder(context)
                .setView(contentView)
                .setFocusable(true)
                .setOutsideTouchable(true)
                .setAnimationStyle(R.style.dialog_animation_scale)
                .create()
                .showAtLocation(anchorView, Gravity.TOP | Gravity.LEFT, touchX - DensityUtil.dp2px(122.0F), touchY - DensityUtil.dp2px(70.0F));
    }

    /**
     * Receives network results on the main thread and applies them to the list, the local table or
     * a toast, by message code.
     */
    class MessageHandler extends Handler {
        /**
         * The field access in the branches below goes straight to the enclosing activity; the
         * reference is used for the null checks and for toasts.
         */
        private final WeakReference<Activity> activityRef;

        MessageHandler(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The activity is held weakly. Each message branch checks it before use.
            final PublishBookListActivity activity = (PublishBookListActivity) activityRef.get();
            switch (msg.what) {
                case MSG_LOAD_LIST:
                    if (activity != null) {
                        // Stores the reply in the activity field, replacing the previous one.
                        flowListBean = (BookflowListBean) msg.obj;
                        // Both spinners stop for every reply, including failures and cached
                        // fallbacks.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        // Code "0" is a server success. Code "1" is set only by the offline
                        // fallback in onFailure. Any other code, or null data, shows the message
                        // instead.
                        if (flowListBean != null && ("0".equals(flowListBean.getCode()) || "1".equals(flowListBean.getCode()))
                                && flowListBean.getData() != null) {
                            if ("0".equals(flowListBean.getCode()) || "1".equals(flowListBean.getCode())) {

                                // The list shown on screen is never built from the response
                                // directly. The rows go into the local table and sortBooks then
                                // reads them back, so the saved sort order applies to fresh data
                                // too.
                                List<BookflowDescListBean> dataList = (List<BookflowDescListBean>) flowDescDao
                                        .queryBuilder()
                                        .where(BookflowDescListBeanDao.Properties.BookId.eq((Object) headBean.getBookId()), new WhereCondition[0])
                                        .list();

                                // With no cached rows, the server rows are only inserted.
                                // Otherwise every cached row for this bookId is deleted first, so
                                // rows removed on the server do not linger locally.
                                if (dataList.size() == 0) {
                                    List<BookflowDescListBean> list = flowListBean.getData();
                                    //加载成功的话存入本地数据库
                                    if (list.size() > 0) {
                                        // Inserts all rows in a single transaction.
                                        flowDescDao.insertInTx(list);
                                    }
                                    //加载完成后才排
                                    sortBooks(orderType);
                                } else {
                                    //先清掉本地已有的数据再存入
                                    flowDescDao.queryBuilder().where(BookflowDescListBeanDao.Properties.BookId.eq((Object) headBean.getBookId()), new WhereCondition[0]).buildDelete().executeDeleteWithoutDetachingEntities();
                                    List<BookflowDescListBean> list = flowListBean.getData();
                                    //加载成功的话存入本地数据库
                                    if (list.size() > 0) {
                                        flowDescDao.insertInTx(list);
                                    }
                                    //加载完成后才排
                                    sortBooks(orderType);
                                }
                                // Clears any tip text once the list has loaded.
                                tipView.setText("");

                            } else {
                                ToastUtils.show(activity, flowListBean.getMsg());
                            }

                        } else if (flowListBean != null) {
                            // A reply with another code, or with null data, only shows its
                            // message; the list is left as it is.
                            ToastUtils.show(activity, flowListBean.getMsg());
                        }
                    }

                    break;
                case MSG_EXPORT_PDF:
                    DialogUtils.dismissLoading(activity.loadingDialog);
                    ToastUtils.show(activity, "导出成功，已存入Download文件夹下:/"+(String)msg.obj +".pdf");
                case MSG_DELETE:
                    if (activity != null) {
                        DeleteBookBean deleteBookBean = (DeleteBookBean) msg.obj;
                        // A code of "0" posts deleteFlowbookSucess. This activity's own onEvent
                        // receives it and reloads the list.
                        if ("0".equals(deleteBookBean.getCode())) {
                            EventBus.getDefault().post(new MessageEvent(EventTag.deleteFlowbookSucess,null));
                            ToastUtils.show(deleteBookBean.getMsg());
                        } else {
                            // Any other code only shows the server message and does not reload.
                            ToastUtils.show(deleteBookBean.getMsg());
                        }
                    }
                    break;
                case MSG_PRIVACY:
                    if (activity != null) {
                        Privbean privbean = (Privbean) msg.obj;
                        // Only code 0 shows a toast and reloads; other codes do nothing.
                        if ("0".equals(privbean.getCode())) {
                            if (privbean.getData() instanceof String && privbean.getData() != null) {
                                if (privbean.getData() instanceof String) {
                                    ToastUtils.show((String) privbean.getData());
                                }
                            }
                            // Reloads so the row shows the new privacy state read back from the
                            // server.
                            loadFlowList(bookId);

                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Handles the result of requestCameraPermission; the request code is not checked.
     */
    private PermissionListener permissionCallback = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
            // Opens the picker once storage and camera are granted.
            showImagePicker();
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            // On denial only a tip is shown, and the picker does not open.
            PermissionTipUtil.showTip(PublishBookListActivity.this, "拍照需要获取存储权限，和拍照权限");
        }
    };

}
