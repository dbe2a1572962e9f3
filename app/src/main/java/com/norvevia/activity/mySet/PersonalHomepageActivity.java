/*
 * Shows one user's profile page as a RecyclerView. Its first two rows are always a header bean and
 * a tab selector, and below them sit that user's books, collections or medals, depending on the
 * chosen tab. Each request goes through ApiClient and its JSON is parsed with Gson on the callback
 * thread. The parsed bean is then sent to MessageHandler, which updates fields and views on the
 * main thread. A tab click, from the sticky bar or from the adapter's tab row, trims the list back
 * to its two fixed rows and loads page 1, and load-more asks for later pages through
 * lastBookResponse. Scroll callbacks fade the title bar and switch the sticky bar on or off, and
 * EventBus events from other screens patch or remove rows.
 */
package com.norvevia.activity.mySet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norvevia.R;
import com.norvevia.activity.base.BaseActivity;
import com.norvevia.activity.createBook.CreateBookNewActivity;
import com.norvevia.adapter.PersonHomepageAdapter;
import com.norvevia.application.MyApplication;
import com.norvevia.bean.AttentionBean;
import com.norvevia.bean.BasePopBean;
import com.norvevia.bean.BookDetailBean;
import com.norvevia.bean.DeleteBookBean;
import com.norvevia.bean.NorveViaBean;
import com.norvevia.bean.MediaBean;
import com.norvevia.bean.MyBookBean;
import com.norvevia.bean.NewCreateBookflowBean;
import com.norvevia.bean.PersonHomepageMedalBean;
import com.norvevia.bean.PersonHomepagebean;
import com.norvevia.bean.Privbean;
import com.norvevia.bean.ShareBean;
import com.norvevia.bean.ThumbUpBean;
import com.norvevia.bean.TitleType;
import com.norvevia.bean.UserDetailBean;
import com.norvevia.bean.UserDetailDaoBean;
import com.norvevia.bean.event.EventTag;
import com.norvevia.bean.event.MessageEvent;
import com.norvevia.dialog.DetailMoreDialogFragment;
import com.norvevia.dialog.DialogPersonalFragment;
import com.norvevia.view.refresh.CustomRefreshHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.ApiClient;
import unnamed.ItemActionListener;
import unnamed.TabChangeListener;
import unnamed.ShareUtil.ShareCallback;
import unnamed.EventBusHelper;
import unnamed.ImageLoader;
import unnamed.CalendarNavigator;
import unnamed.LogUtils;
import unnamed.ShareHelper;
import unnamed.PrefsUtils;
import unnamed.ToastUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Response;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import unnamed.StatusBarUtils;
import com.bumptech.glide.Glide;

/**
 * Acts both as the click listener for its own header and tab views and as the adapter's Listener
 * for the same kinds of actions coming from list rows.
 */
public class PersonalHomepageActivity extends BaseActivity implements View.OnClickListener, PersonHomepageAdapter.Listener {

    /**
     * Containers of the three sticky tabs. A click on one goes to onClick, which loads that tab's
     * first page.
     */
    private RelativeLayout bookTab, collectionTab, mediaTab;
    /**
     * Last tab whose request was sent: 0 before any load, 1 books, 2 collections, 3 medals. Each
     * load method sets it, and the load-more listener uses it to choose what to page.
     */
    private int currentTabType = 0;
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    /**
     * Created in a field initializer, so it binds to the looper of the thread that builds the
     * activity, which is the main thread. Every network reply is funnelled through it.
     */
    private PersonalHomepageActivity.MessageHandler messageHandler = new MessageHandler(this);
    /**
     * Values of Message.what. Each one tells MessageHandler which bean type msg.obj holds and
     * which branch must handle it.
     */
    private static final int MSG_USER_DETAIL = 100;
    private static final int MSG_BOOK_LIST = 102;
    private static final int MSG_COLLECTION_LIST = 103;
    private static final int MSG_ATTENTION = 104;
    private static final int MSG_THUMB_UP = 105;
    private static final int MSG_DELETE_BOOK = 106;
    private static final int MSG_MEDIA = 107;
    private static final int MSG_SHARE = 108;
    private static final int MSG_PRIVATE_PUSH = 109;
    /**
     * Delete flag of the profile owner, taken from the last user-detail reply. It stays empty
     * until that reply arrives, so rows that land before it are never blocked.
     */
    private String userDelFlag = "";
    /**
     * Overwritten by scrollListener with the tab type the adapter reports. loadBookList and
     * loadCollectionList have a parameter of the same name that hides it.
     */
    private int pageNum = 1;
    private TextView titleView;
    private TextView bookTabView;
    private TextView collectionTabView;
    private TextView mediaTabView;
    private View bookTabBottom, collectionTabBottom, mediaTabBottom;
    /**
     * Page passed to the first book request in initViews.
     */
    private int currentPage = 1;

    @Override
    public void initData() {
        // Removes the window's own background so that only the layout draws behind the content.
        getWindow().setBackgroundDrawable(null);

    }

    @Override
    public void initAfterCreate() {

        // Must be set before any thumb-up, because thumbUpBookFlow reads this list straight away.
        pendingFlowIds = MyApplication.tagList;
        // The title text is set here, but it starts hidden, and the scroll listener keeps it GONE
        // in both sticky-bar states.
        titleView = findViewById(R.id.title_tv);
        titleView.setText("个人主页");
        titleView.setVisibility(View.GONE);

        back = findViewById(R.id.back);
        stickyTab = findViewById(R.id.sticky_container);
        bookTab = findViewById(R.id.sticktab_book);
        collectionTab = findViewById(R.id.sticktab_collection);
        mediaTab = findViewById(R.id.sticktab_media);

        bookTabBottom = findViewById(R.id.book_tag_bottom);
        collectionTabBottom = findViewById(R.id.collection_bottom);
        mediaTabBottom = findViewById(R.id.media_bottom);

        bookTabView = findViewById(R.id.book_tag);
        collectionTabView = findViewById(R.id.collection_tab);
        mediaTabView = findViewById(R.id.media_tab);

        attentionButton = findViewById(R.id.attention);
        menuMore = findViewById(R.id.title_more);
        editButton = findViewById(R.id.edit_info);
        imageIcon = findViewById(R.id.user_icon);
        nickView = findViewById(R.id.nickname);
        attentionView = findViewById(R.id.attention_people_count);
        stickyAttention = findViewById(R.id.sticky_attention_layout);
        emptyLayout = findViewById(R.id.test_empty_view);
        emptyPic = findViewById(R.id.personal_empty);
        titleContainer = findViewById(R.id.title_container);
        recyclerView = findViewById(R.id.recycler_view);
        refreshLayout = findViewById(R.id.refresh);
        // Every click on these views goes to onClick and is dispatched by view id.
        bookTab.setOnClickListener(this);
        collectionTab.setOnClickListener(this);
        mediaTab.setOnClickListener(this);
        editButton.setOnClickListener(this);
        attentionButton.setOnClickListener(this);
        back.setOnClickListener(this);
        menuMore.setOnClickListener(this);


        // Runs last, once the layout is inflated, because it looks up the status-bar placeholder
        // view.
        applyStatusBarHeight();
    }

    /**
     * Resizes the placeholder view to the system status-bar height, so content laid out below it
     * starts beneath the status bar. On a 24 dp bar at density 3 the view becomes 72 px tall.
     */
    private void applyStatusBarHeight() {
        int statusBarHeight = getStatusBarHeight(this);
        View statusBarBackground = findViewById(R.id.status_bar_background);
        ViewGroup.LayoutParams layoutParams = statusBarBackground.getLayoutParams();
        layoutParams.height = statusBarHeight;
        statusBarBackground.setLayoutParams(layoutParams);
    }

    /**
     * Reads the platform dimension named status_bar_height. If no such resource exists,
     * getIdentifier returns 0, and getDimensionPixelSize then throws Resources.NotFoundException
     * instead of returning a size.
     */
    public int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    /**
     * Hook called by BaseActivity. All the status-bar styling is delegated to StatusBarUtils.
     */
    @Override
    public void setStatusBarColor2() {
        StatusBarUtils.apply(this);
    }

    private LinearLayout back;
    private LinearLayout menuMore;
    private TextView editButton;
    private TextView nickView;
    /**
     * Always row 0 of items. The instance never changes, so setting a new user detail on it and
     * calling notifyDataSetChanged is enough to redraw the header.
     */
    private PersonHomepagebean homepageBean;
    private TextView attentionView;
    private String userId;
    private ImageView imageIcon;
    /**
     * Rows 0 and 1 are homepageBean and tabSelector. From index 2 on, the list holds book rows
     * (ListBean) or medal groups (PersonHomepageMedalBean), depending on the tab.
     */
    private List<Object> items;
    private PersonHomepageAdapter adapter;
    private RelativeLayout emptyLayout;
    private TextView attentionButton;
    private ImageView emptyPic;
    /**
     * Always row 1. Its selected item (1, 2 or 3) lets MessageHandler drop list replies that
     * belong to a tab the user has already left.
     */
    private TitleType tabSelector;
    private SmartRefreshLayout refreshLayout;
    /**
     * Accumulated scroll distance used as the title bar's opacity. It is capped at 255 when
     * growing and divided by 255 to get an alpha between 0 and 1.
     */
    private float titleAlpha = 0;
    /**
     * True when the intent's user id equals the id stored in prefs. The choice between the follow
     * controls and the edit button depends on it.
     */
    private boolean isSelfProfile;
    private LinearLayout titleContainer;
    private LinearLayout stickyTab;
    private RelativeLayout stickyAttention;

    @Override
    public int getLayoutId() {
        return R.layout.activity_person_homepage;
    }

    @Override
    public void initViews() {
        // The list and both fixed-row beans must exist before resetList, which adds them as rows 0
        // and 1. The adapter is still null at this point, so resetList only seeds the rows and
        // skips trimming and notifying.
        items = new ArrayList<>();
        homepageBean = new PersonHomepagebean();
        tabSelector = new TitleType();
        resetList();
        // Uses views found in initAfterCreate, so that method must have run before initViews.
        titleContainer.setAlpha(0);
        // The adapter gets the shared items list itself, so every change made to items here shows
        // up after a notify call.
        adapter = new PersonHomepageAdapter(this, items, positionListener, scrollListener, titleContainer);
        adapter.setListener(this);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                super.onScrollStateChanged(rv, newState);
                // Kept in scrollState. No decision in this listener reads it.
                scrollState = newState;
            }

            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);
                // Position of the first row on screen. Position 0 means the header row is at least
                // partly visible.
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();   //第一个
                // Scrolling the content up adds dy to the opacity. Below 50 the bar stays fully
                // transparent. Example: three scrolls of 20 px give 60, so the alpha becomes
                // 60/255, about 0.24. Later scrolls reach the cap of 255, which is fully opaque.
                if (dy > 0) {
                    titleAlpha += dy;
                    if (titleAlpha > 255) {
                        titleAlpha = 255;
                    }
                    if (titleAlpha < 50) {
                        titleContainer.setAlpha(0);
                    } else {
                        titleContainer.setAlpha((float) titleAlpha / 255.0f);
                    }
                } else {
                    // Scrolling back down lowers the opacity only while the header row is on
                    // screen, the edit button is hidden and the step is larger than 5 px. Example:
                    // at 255 a dy of -120 gives 135, and since that is under 150 it snaps to 0.
                    if (firstVisibleItem < 1 && editButton != null && editButton.getVisibility() == View.GONE && Math.abs(dy) > 5) {
                        titleAlpha += dy;
                        if (titleAlpha < 150) {
                            titleAlpha = 0;

                        }
                        if (!rv.canScrollVertically(-1)) {
                            titleAlpha = 0;
                        }
                        titleContainer.setAlpha((float) titleAlpha / 255.0f);
                    }
                }

                // At the very top of the list the title is always made transparent, whichever
                // branch ran above.
                if (!rv.canScrollVertically(-1)) {
                    titleAlpha = 0;
                    titleContainer.setAlpha((float) titleAlpha / 255.0f);
                }


                // Once the header row scrolls away, the sticky tab bar appears. Another user's
                // profile also shows the follow button, the more menu and the sticky follow block,
                // while the owner's own profile shows the edit button instead.
                if (firstVisibleItem >= 1 && stickyTab.getVisibility() == View.GONE) {
                    stickyTab.setVisibility(View.VISIBLE);
                    if (!isSelfProfile) {
                        attentionButton.setVisibility(View.VISIBLE);
                        menuMore.setVisibility(View.VISIBLE);
                        stickyAttention.setVisibility(View.VISIBLE);
                        titleView.setVisibility(View.GONE);
                    } else {
                        editButton.setVisibility(View.VISIBLE);
                    }

                } else if (firstVisibleItem == 0 && stickyTab.getVisibility() == View.VISIBLE) {
                    stickyTab.setVisibility(View.GONE);
                    if (!isSelfProfile) {
                        attentionButton.setVisibility(View.GONE);
                        menuMore.setVisibility(View.VISIBLE);
                        stickyAttention.setVisibility(View.GONE);
                        titleView.setVisibility(View.GONE);
                    } else {
                        editButton.setVisibility(View.GONE);
                    }

                }

                LogUtils.e("" + dy);
                // Running sum of every dy since the screen opened. On the owner's profile this
                // decides the edit button last, overriding the sticky-bar block above. Example: an
                // offset of 700 shows it, and 400 hides it even when the sticky bar is showing.
                scrollOffset += dy;
                if (isSelfProfile) {
                    if (scrollOffset > 600) {
                        editButton.setVisibility(View.VISIBLE);
                    } else {
                        editButton.setVisibility(View.GONE);
                    }
                }
            }
        });

        // The profile is chosen by the usersId extra. It is compared with the signed-in id in
        // prefs, and a null id there or in the extra counts as someone else's profile.
        Intent intent = getIntent();
        if (intent != null) {
            userId = intent.getStringExtra("usersId");
            String publicUid = PrefsUtils.getString("usersId", "");
            if (publicUid != null && publicUid.equals(userId)) {
                isSelfProfile = true;
                // INVISIBLE rather than GONE, so the menu keeps its space in the title row.
                menuMore.setVisibility(View.INVISIBLE);

            } else {
                isSelfProfile = false;
            }
            // The adapter has to know whose page this is before the first rows arrive. Then the
            // user detail and page 1 of books are requested together.
            adapter.setMyFollow(isSelfProfile);
            adapter.setUsersId(userId);
            loadUserDetail(userId);
            // The adapter already exists here, so loadBookList's call to resetList also clears the
            // no-more-data state and notifies the adapter.
            loadBookList(userId, currentPage);
            // The refresh header and its listener are installed, but pull-to-refresh is switched
            // off right after, so only load-more stays active.
            refreshLayout.setRefreshHeader(new CustomRefreshHeader(this, getResources().getColor(R.color.refresh_header_bg)))
                    .setOnRefreshListener(new OnRefreshListener() {
                        @Override
                        public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                            loadUserDetail(userId);
                        }
                    });
            refreshLayout.setEnableRefresh(false);
        }
        // Attached only once the intent has been read and the first requests have been sent.
        recyclerView.setAdapter(adapter);


        // Paired with the unregister in onDestroy. onEvent only receives events between these two
        // calls.
        EventBusHelper.register(this);

        // Books and collections share lastBookResponse, so the next page comes from whichever of
        // those replies was accepted last. Example: with tab 1, hasNextPage true and nextPage 3,
        // it calls loadBookList(userId, 3). If there is no next page or no reply yet, it marks no
        // more data.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {

                // The medals tab has no paging. Its reply already marks no more data.
                if (currentTabType == 3) {
                    return;
                } else if (lastBookResponse != null && lastBookResponse.getData().isHasNextPage()) {
                    //currentTabType=1,作品
                    //currentTabType=2 收藏
                    if (currentTabType == 1) {
                        int nextPage = lastBookResponse.getData().getNextPage();
                        loadBookList(userId, nextPage);
                    } else if (currentTabType == 2) {
                        int nextPage = lastBookResponse.getData().getNextPage();
                        loadCollectionList(userId, nextPage);
                    }

                } else {
                    refreshlayout.setNoMoreData(true);
                }
            }
        });

    }

    /**
     * Last book or collection reply that MessageHandler accepted. It stays null until the first
     * one arrives, and the load-more listener checks for that.
     */
    private MyBookBean lastBookResponse;


    /**
     * Called by the adapter with the tab type. If the list is scrolled by less than the title
     * bar's height, the bar is made transparent, so it does not linger over the header.
     */
    TabChangeListener scrollListener = new TabChangeListener() {
        @Override
        public void onTabChanged(int pantype) {
            pageNum = pantype;
            int dxy = recyclerView.computeVerticalScrollOffset();
            if (dxy < titleContainer.getHeight()) {
                titleAlpha = 0;
                titleContainer.setAlpha((float) titleAlpha / 255.0f);
            }
        }
    };
    private int selectedPosition;
    /**
     * The adapter reports a row position here. It is only stored in selectedPosition.
     */
    ItemActionListener positionListener = new ItemActionListener() {
        @Override
        public void onItemAction(int position) {
            selectedPosition = position;
        }
    };
    private int scrollState;

    /**
     * Accumulated by the scroll listener and never reset, even when a tab change trims the list.
     */
    int scrollOffset = 0;


    /**
     * The three tab cases send the page 1 request first, then restyle the tabs and set
     * tabSelector. All of this runs on the main thread before any reply can be handled, so the
     * handler's tab check sees the new selection.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                this.onBackPressed();
                break;
            case R.id.edit_info:
                // Opens the profile editor with the user detail currently held by the header bean.
                CalendarNavigator.openProfileEditor(this, homepageBean.getUserDetailBean());
                break;
            case R.id.attention:
                requestAttention(userId);
                break;
            case R.id.title_more:
                addFragment(DetailMoreDialogFragment.newInstance(3));
                break;
            case R.id.sticktab_book:
                // Unlike onFirstTabClick, these sticky-tab cases also store the selection in
                // tabSelector.
                loadBookList(userId, 1);
                resetTabColors();
                bookTabBottom.setVisibility(View.VISIBLE);
                bookTabView.setTextColor(ContextCompat.getColor(this, R.color.theme_color));
                tabSelector.setSelectedItem(1);
                break;
            case R.id.sticktab_collection:
                loadCollectionList(userId, 1);
                resetTabColors();
                collectionTabBottom.setVisibility(View.VISIBLE);
                collectionTabView.setTextColor(ContextCompat.getColor(this, R.color.theme_color));
                tabSelector.setSelectedItem(2);
                break;
            case R.id.sticktab_media:
                loadMedia(userId);
                resetTabColors();
                mediaTabBottom.setVisibility(View.VISIBLE);
                mediaTabView.setTextColor(ContextCompat.getColor(this, R.color.theme_color));
                tabSelector.setSelectedItem(3);

                break;
            default:
                break;
        }
    }

    /**
     * Copies the chosen row's fields into a BookDetailBean and opens the editor with request code
     * 57, which onActivityResult handles. It does nothing if no row has been chosen through
     * onContentClick or onComment.
     */
    public void editBook() {

        if (selectBook != null) {
            BookDetailBean.DataBean bean = new BookDetailBean.DataBean();
            bean.setIdea(selectBook.getIdea());
            bean.setSnippe(selectBook.getSnippe());
            bean.setBookCoverFilePath(selectBook.getBookCoverFilePath());
            bean.setPrivatePush(selectBook.getPrivatePush());
            bean.setPage(selectBook.getPage());
            bean.setBookName(selectBook.getBookName());
            bean.setAuthor(selectBook.getAuthor());
            bean.setId(selectBook.getId());
            CreateBookNewActivity.startForEdit(this, 57, bean);
        }


    }

    /**
     * Reports the profile owner by passing type "0" and the page's user id to openReport.
     */
    public void reportUser() {
        openReport("0", userId);
    }

    public void openReport(String type, String id) {
        ReportActivity.start(this, type, id);
    }


    /**
     * Keeps rows 0 and 1 and removes everything after them. The first call, with an empty list,
     * adds the two fixed rows. Once the adapter exists, it also clears no-more-data and walks from
     * the end down to index 2. Example: 12 rows become 2.
     */
    private void resetList() {
        if (items == null) {
            items = new ArrayList<>();
        }
        // Adds the two fixed rows only when fewer than two are present, so repeated calls never
        // duplicate them.
        if (items.size() < 2) {
            items.add(homepageBean);
            items.add(tabSelector);
        }

        if (adapter != null) {
            refreshLayout.resetNoMoreData();
            for (int i = items.size() - 1; i >= 2; i--) {
                items.remove(items.get(i));
            }
            adapter.notifyDataSetChanged();
        }
        // When the sticky bar is not on screen, the title is made transparent, since the header is
        // in view.
        if (stickyTab != null && stickyTab.getVisibility() != View.VISIBLE) {
            titleContainer.setAlpha((float) 0.0);
        }
    }

    /**
     * GETs the user detail for the given id. The reply is parsed on the callback thread and posted
     * as MSG_USER_DETAIL, and a failure only shows the error.
     */
    public void loadUserDetail(String usersId) {
        LinkedHashMap<String, String> hashMap = new LinkedHashMap<>();
        hashMap.put("usersId", usersId);
        String url = ApiClient.buildUrl(ApiClient.USER_DETAIL_URL, hashMap);
        ApiClient.ApiCallback callback = new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showError(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String mjson = response.body().string();
                UserDetailBean detailUser = new Gson().fromJson(mjson, UserDetailBean.class);
                Message message = Message.obtain();
                message.what = MSG_USER_DETAIL;
                message.obj = detailUser;
                messageHandler.sendMessage(message);
            }
        };
        ApiClient.get(url, callback, 5);
    }

    /**
     * Posts the reset 50 ms later on the main thread, so it runs after the handling that scheduled
     * it has finished.
     */
    public void resetTitleAlpha() {
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                titleContainer.setAlpha(0);
            }
        }, 50);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops this screen's pending image loads while it is not visible.
        Glide.with(this).pauseRequests();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued replies and runnables, so none of them touches views after the activity is
        // destroyed.
        messageHandler.removeCallbacksAndMessages(null);
        EventBusHelper.unregister(this);
    }

    /** Ends the refresh and load-more spinners when a list load fails, as any reply does. */
    private final Runnable finishLoading = new Runnable() {
        @Override
        public void run() {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        }
    };

    /**
     * Requests 10 rows of the given page. currentTabType is set and, for page 1, the list is reset
     * right after sending. The reply can only be handled by the main-thread handler after this
     * method returns, so the reset always comes before the append. The string concatenation turns
     * a null id into the text "null".
     */
    public void loadBookList(String usersId, int pageNum) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("pageNum", pageNum + "");
        params.put("pageSize", "10");
        params.put("userId", usersId + "");
        Log.e("getBookList", " pageNum=" + pageNum);
        String requestUrl = ApiClient.buildUrl(ApiClient.BOOK_LIST_URL, params);
        ApiClient.ApiCallback callback = new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showError(e);
                // Posted to the handler, so the refresh and load-more spinners are stopped on the
                // main thread.
                messageHandler.post(finishLoading);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String mjson = response.body().string();
                LogUtils.e(mjson);
                MyBookBean bookResponse = new Gson().fromJson(mjson, MyBookBean.class);
                Message message = Message.obtain();
                message.what = MSG_BOOK_LIST;
                message.obj = bookResponse;
                messageHandler.sendMessage(message);
            }
        };
        ApiClient.get(requestUrl, callback, 5);
        currentTabType = 1;
        if (pageNum == 1) {
            resetList();
        }
    }

    /**
     * Handles the tab row inside the list. It loads and restyles like the sticky tab but does not
     * set tabSelector here.
     */
    @Override
    public void onFirstTabClick() {
        loadBookList(userId, 1);
        resetTabColors();
        bookTabBottom.setVisibility(View.VISIBLE);
        bookTabView.setTextColor(ContextCompat.getColor(this, R.color.theme_color));
    }

    @Override
    public void onSecondTabClick() {
        loadCollectionList(userId, 1);
        resetTabColors();
        collectionTabBottom.setVisibility(View.VISIBLE);
        collectionTabView.setTextColor(ContextCompat.getColor(this, R.color.theme_color));
    }


    private MyBookBean.DataBean.ListBean selectBook;

    /**
     * Stores the row and its index. editBook, deleteBook, the private-push reply and the edit
     * event all act on this stored selection.
     */
    @Override
    public void onContentClick(MyBookBean.DataBean.ListBean mbook, int position) {
        selectBook = mbook;
        selectedIndex = position;
    }

    @Override
    public void onThirdTabClick() {
        loadMedia(userId);
        resetTabColors();
        mediaTabBottom.setVisibility(View.VISIBLE);
        mediaTabView.setTextColor(ContextCompat.getColor(this, R.color.theme_color));
    }

    @Override
    public void onAttention(String beingFollow) {
        requestAttention(beingFollow);
    }


    private int thumbUpPosition;

    /**
     * Ignores rows without a flow id. The position is stored after the request has been sent.
     */
    @Override
    public void onThumbUp(String bookFlowId, int position) {
        if (TextUtils.isEmpty(bookFlowId)) {
            return;
        }
        thumbUpBookFlow(bookFlowId);
        thumbUpPosition = position;
    }

    /**
     * Also makes this row the current selection before the dialog opens, so later actions from the
     * dialog apply to it.
     */
    @Override
    public void onComment(MyBookBean.DataBean.ListBean mybook, int posing) {
        selectBook = mybook;
        selectedIndex = posing;
        if (selectBook != null) {
            addFragment(DialogPersonalFragment.newInstance(selectBook));
        }

    }

    @Override
    public void onForward(MyBookBean.DataBean.ListBean mbook) {
        shareBook(mbook);
    }


    /**
     * Builds a share bean from the row's fields, with the book and flow counts set to 0. A result
     * of "1" adds one to the row's share count and redraws the list. Both happen on
     * MyApplication.mainHandler, because the callback's thread is not known here.
     */
    public void shareBook(MyBookBean.DataBean.ListBean mbook) {
        Activity activity = PersonalHomepageActivity.this;

        BasePopBean bean = new BasePopBean();

        bean.setUserCoverFilePath(mbook.getUserCoverFilePath());
        bean.setBookCoverFilePath(mbook.getBookCoverFilePath());
        bean.setBookCount(0);
        bean.setIdea(mbook.getIdea());
        bean.setAuthor(mbook.getAuthor());
        bean.setBrowseNumber(mbook.getBrowseNumber());
        bean.setSnippe(mbook.getSnippe());
        bean.setDelFlag(mbook.getDelFlag());
        bean.setUserId(mbook.getUserId());
        bean.setBookName(mbook.getBookName());
        bean.setBookId(mbook.getBookId());
        bean.setCommentCount(mbook.getCommentCount());
        bean.setShareCount(mbook.getShareCount());
        bean.setBookFlowCount(0);
        bean.setCreateTime(mbook.getCreateTime());
        bean.setNickname(mbook.getNickname());
        bean.setId(mbook.getId());
        bean.setThumbCount(mbook.getThumbUpCount());

        ShareHelper.share(bean, titleView, activity, new ShareCallback() {
            @Override
            public void onResult(String str) {
                if (TextUtils.equals(str, "1")) {
                    MyApplication.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mbook.setShareCount(mbook.getShareCount() + 1);
                            adapter.notifyDataSetChanged();
                        }
                    });

                }
            }
        });

    }

    /**
     * Position of the row last opened in detail. It stays -1 until a row is opened.
     */
    private int flowPosition = -1;

    /**
     * Opens the flow detail with request code 100, using the row's bookFlowId, or its id when that
     * is empty. Example: bookFlowId "" and id "42" send "42". Prefixing with "" turns a null owner
     * id into the text "null".
     */
    @Override
    public void onContentOpen(MyBookBean.DataBean.ListBean item, int pos) {
        flowPosition = pos;
        final String id = TextUtils.isEmpty(item.getBookFlowId()) ? item.getId() : item.getBookFlowId();
        Intent intent = new Intent(PersonalHomepageActivity.this, BookFlowDetailActivity.class);
        intent.putExtra("id", "" + id);
        intent.putExtra("userId", "" + item.getBookFlowOwerUserId());

        isAddFlowContent = true;
        startActivityForResult(intent, 100);
    }


    /**
     * Same flow as loadBookList, but it requests the collection list, posts MSG_COLLECTION_LIST
     * and sets currentTabType to 2.
     */
    public void loadCollectionList(String userId, int pageNum) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("userId", userId);
        params.put("pageNum", pageNum + "");
        params.put("pageSize", "10");
        String url = ApiClient.buildUrl(ApiClient.COLLECTION_LIST_URL, params);
        ApiClient.ApiCallback callback = new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showError(e);
                messageHandler.post(finishLoading);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String mjson = response.body().string();
                MyBookBean collections = new Gson().fromJson(mjson, MyBookBean.class);
                Message message = Message.obtain();
                message.what = MSG_COLLECTION_LIST;
                message.obj = collections;
                messageHandler.sendMessage(message);
            }
        };
        ApiClient.get(url, callback, 5);
        currentTabType = 2;
        if (pageNum == 1) {
            resetList();
        }
    }

    /**
     * POSTs the followed user's id. The server's reply message decides whether the follow was
     * added or removed, and only non-null replies reach the handler.
     */
    public void requestAttention(String beingFollow) {
        FormBody body = new FormBody.Builder()
                .add("starUserId", beingFollow)
                .build();
        String url = ApiClient.ATTENTION_URL;
        ApiClient.ApiCallback callback = new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String data = response.body().string();
                Log.e("TAG", " PersonalHomepageActivity onResponse  " + data);
                AttentionBean attention = new Gson().fromJson(data, AttentionBean.class);
                if (attention != null) {
                    Message message = Message.obtain();
                    message.what = MSG_ATTENTION;
                    message.obj = attention;
                    messageHandler.sendMessage(message);
                }

            }
        };
        ApiClient.post(url, body, callback, 5);
    }

    /**
     * Sends the opposite of the row's current value: "1" becomes "0", and anything else, including
     * null, becomes "1". The reply flips selectBook rather than item, so item has to be the
     * selected row.
     */
    public void togglePrivatePush(MyBookBean.DataBean.ListBean item) {
        String currentStatue = item.getPrivatePush();
        String reset = "0";
        if (TextUtils.equals(currentStatue, "1")) {
            reset = "0";
        } else {
            reset = "1";
        }

        FormBody body = new FormBody.Builder()
                .add("id", item.getId())
                .add("privatePush", reset)
                .build();
        String url = ApiClient.PRIVATE_PUSH_URL;
        ApiClient.ApiCallback callback = new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String data = response.body().string();
                Privbean privbean = new Gson().fromJson(data, Privbean.class);
                if (privbean != null) {
                    Message message = Message.obtain();
                    message.what = MSG_PRIVATE_PUSH;
                    message.obj = privbean;
                    messageHandler.sendMessage(message);
                }
            }
        };
        ApiClient.put(url, body, callback, 5);
    }


    /**
     * Last flow id passed to thumbUpBookFlow. It is kept even when the request is skipped as a
     * duplicate.
     */
    private String pendingFlowId;
    List<String> pendingFlowIds;

    /**
     * Duplicate guard. pendingFlowIds is the shared MyApplication.tagList, assigned in
     * initAfterCreate, so an id added by any screen blocks another request for the same flow. An
     * id is removed by a success reply (code "0") in MSG_THUMB_UP or by a request failure. A
     * non-zero code leaves it listed, and later taps on that flow send nothing.
     */
    public void thumbUpBookFlow(String bookFlowId) {
        pendingFlowId = bookFlowId;
        if (pendingFlowIds.contains(bookFlowId)) {
            return;
        }
        pendingFlowIds.add(bookFlowId);

        FormBody body = new FormBody.Builder()
                .add("bookFlowId", bookFlowId)
                .build();
        String url = ApiClient.THUMB_UP_URL;
        ApiClient.ApiCallback callback = new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showError(e);
                messageHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        pendingFlowIds.remove(bookFlowId);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String data = response.body().string();
                Log.e("TAG", " PersonalHomepageActivity onResponse  " + data);
                ThumbUpBean thumbUp = new Gson().fromJson(data, ThumbUpBean.class);
                if (thumbUp != null) {
                    Message message = Message.obtain();
                    message.what = MSG_THUMB_UP;
                    message.obj = thumbUp;
                    message.getData().putString("bookFlowId", bookFlowId);
                    messageHandler.sendMessage(message);
                }
            }
        };
        ApiClient.post(url, body, callback, 5);
    }

    /**
     * Uses selectBook, so a row must have been chosen through onContentClick or onComment
     * first.
     */
    public void deleteBook() {
        FormBody body = new FormBody.Builder()
                .add("id", selectBook.getId())
                .build();
        String url = ApiClient.DELETE_BOOK_URL;
        ApiClient.ApiCallback callback = new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String data = response.body().string();
                Log.e("TAG", " PersonalHomepageActivity onResponse  " + data);
                DeleteBookBean deleteBook = new Gson().fromJson(data, DeleteBookBean.class);
                if (deleteBook != null) {
                    Message message = Message.obtain();
                    message.what = MSG_DELETE_BOOK;
                    message.obj = deleteBook;
                    messageHandler.sendMessage(message);
                }
            }
        };
        ApiClient.post(url, body, callback, 5);
    }

    /**
     * Hides every underline and gives every tab the unselected colour. Callers then mark the one
     * that is chosen.
     */
    public void resetTabColors() {
        bookTabBottom.setVisibility(View.GONE);
        collectionTabBottom.setVisibility(View.GONE);
        mediaTabBottom.setVisibility(View.GONE);
        bookTabView.setTextColor(ContextCompat.getColor(this, R.color.theme_color_choose));
        collectionTabView.setTextColor(ContextCompat.getColor(this, R.color.theme_color_choose));
        mediaTabView.setTextColor(ContextCompat.getColor(this, R.color.theme_color_choose));
    }

    /**
     * GETs all medals of the user, with no paging. A reply with null data is dropped on the
     * callback thread, and the list is reset only when the reply is handled.
     */
    public void loadMedia(String userId) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("userId", userId);
        String url = ApiClient.buildUrl(ApiClient.MEDAL_LIST_URL, params);
        ApiClient.ApiCallback callback = new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String data = response.body().string();
                Log.e("TAG", " PersonalHomepageActivity   " + data.length());
                LogUtils.e(data);
                MediaBean personHomepageMedia = new Gson().fromJson(data, MediaBean.class);
                if (personHomepageMedia == null || personHomepageMedia.getData() == null) {
                    return;
                }
                Message message = Message.obtain();
                message.what = MSG_MEDIA;
                message.obj = personHomepageMedia;
                messageHandler.sendMessage(message);
            }
        };
        ApiClient.get(url, callback, 5);
        currentTabType = 3;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Passes the result to UMShareAPI first, so share flows started from this screen get their
        // results.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

        if (requestCode == 100 && resultCode == RESULT_OK) {

            if (flowPosition != -1) {
                if (items.size() > flowPosition) {
                }
            }
        }

        // On any successful result, each book row is refreshed from MyApplication's book cache,
        // keyed by the row id. The cache stores a thumb-up flag, while the row stores a status
        // string: true becomes "0" and false becomes "1".
        if (resultCode == RESULT_OK && items != null) {
            for (int i = 0; i < items.size(); i++) {
                Object mobj = items.get(i);
                if (mobj instanceof MyBookBean.DataBean.ListBean) {
                    MyBookBean.DataBean.ListBean mbean = (MyBookBean.DataBean.ListBean) mobj;
                    String id = mbean.getId();
                    NorveViaBean index = (NorveViaBean) MyApplication.getBookCache().get(id);
                    if (index != null) {
                        mbean.setBrowseNumber(index.getBrowseNumber());
                        mbean.setPrivatePush(index.getPrivatePush());
                        mbean.setThumbUpNum(index.getThumbCount());
                        mbean.setThumbUpCount(index.getThumbCount());
                        mbean.setCommentNum(index.getCommentCount());
                        mbean.setCommentCount(index.getCommentCount());
                        mbean.setFlowThumbUpStatus(index.isThumbUp() ? "0" : "1");
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }
        if (resultCode == RESULT_OK) {
            // Request code 57 is the book editor opened by editBook.
            if (requestCode == 57) {
                isAddFlowContent = false;
            }
        }
    }

    /**
     * Set when a flow detail is opened and cleared by a successful result from the book editor.
     */
    private boolean isAddFlowContent;

    /**
     * The result has to be set before super.onBackPressed finishes the activity, otherwise the
     * caller would not receive RESULT_OK with the "interest" extra.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("interest", "123");
        setResult(RESULT_OK, intent);

        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Set by the follow and delete replies. When it is true, the header is reloaded each time
        // the screen resumes.
        boolean isRefresh = PrefsUtils.getBoolean(this, "isRefresh", false);
        if (isRefresh) {
            loadUserDetail(userId);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        hideLoading();
        MobclickAgent.onPause(this);
    }


    /**
     * Runs on the main thread, so it can edit items and the adapter directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent messageEvent) {
        if (messageEvent == null) {
            return;
        }
        if (EventTag.refreshPersonHomeImage.equals(messageEvent.getEventTag())) {
            adapter.requestRefresh();
            loadUserDetail(userId);
        } else if (EventTag.refreshFlowbookDedit.equals(messageEvent.getEventTag())) {
            // The edit event changes the stored selectBook and redraws only selectedIndex, so a
            // row has to have been selected before the edit screen was opened.
            NewCreateBookflowBean bookflowBean = (NewCreateBookflowBean) messageEvent.getObject();
            NewCreateBookflowBean.DataBean data = bookflowBean.getData();
            selectBook.setSnippe(data.getSnippe());
            selectBook.setIdea(data.getIdea());
            selectBook.setPage(data.getPage());
            selectBook.setPrivatePush(data.getPrivatePush());
            adapter.notifyItemChanged(selectedIndex);
        } else if (EventTag.deleteFlowbookSucess.equals(messageEvent.getEventTag())) {
            // Removes the first row whose id matches. The break leaves the for-each right after
            // the removal, so the loop never steps over the changed list.
            String id = (String) messageEvent.getObject();
            if (TextUtils.isEmpty(id)) {
                return;
            }
            for (Object item : items) {
                if (item instanceof MyBookBean.DataBean.ListBean) {
                    if (((MyBookBean.DataBean.ListBean) item).getId().equals(id)) {
                        items.remove(item);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }

    @Override
    public boolean usesEventBus() {
        return true;
    }

    private int selectedIndex;


    /**
     * Static, and holding only a weak reference, so queued replies do not keep a finished activity
     * in memory.
     */
    static class MessageHandler extends Handler {
        private final WeakReference<Activity> mActivity;

        MessageHandler(Activity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PersonalHomepageActivity activity = (PersonalHomepageActivity) mActivity.get();
            if (activity != null) {
                // Every message, whatever its type, first stops both spinners, so success replies
                // end the loading state here.
                activity.refreshLayout.finishRefresh();
                activity.refreshLayout.finishLoadMore();
            }


            switch (msg.what) {
                // Status "1" or "2" gets one label with the attention_bg background and white
                // text. Any other value gets the second label with the attention background and
                // the theme colour. MSG_ATTENTION writes "1" or "3" to match this split.
                case MSG_USER_DETAIL:
                    if (activity == null) {
                        return;
                    }
                    UserDetailBean detail = (UserDetailBean) msg.obj;
                    if ("0".equals(detail.getCode())) {
                        UserDetailDaoBean detailDaoBean = detail.getData();
                        activity.userDelFlag = detailDaoBean.getDelFlag();
                        activity.homepageBean.setUserDetailBean(detailDaoBean);
                        activity.adapter.notifyDataSetChanged();
                        ImageLoader.loadAvatar(activity, detailDaoBean.getFilePath(), activity.imageIcon, R.drawable.header_default);
                        activity.nickView.setText(detailDaoBean.getNickname());
                        activity.attentionView.setText("粉丝 " + detailDaoBean.getStarNum());
                        String mattenti = detailDaoBean.getAttentionStatus();
                        if ("1".equals(mattenti) || "2".equals(mattenti)) {
                            activity.attentionButton.setText("加关注");
                            activity.attentionButton.setBackgroundResource(R.drawable.attention_bg);
                            activity.attentionButton.setTextColor(ContextCompat.getColor(activity, R.color.white));
                        } else {
                            activity.attentionButton.setText("取消关注");
                            activity.attentionButton.setBackgroundResource(R.drawable.attention);
                            activity.attentionButton.setTextColor(ContextCompat.getColor(activity, R.color.theme_color));
                        }

                    } else {
                        ToastUtils.show(detail.getMsg());
                    }
                    break;
                case MSG_BOOK_LIST:
                    // A book reply is dropped when the tab selector no longer points at books.
                    // This keeps a slow reply from mixing book rows into another tab.
                    if (activity == null || activity.tabSelector.getSelectedItem() != 1) {
                        break;
                    }
                    MyBookBean bookResponse = (MyBookBean) msg.obj;
                    if (bookResponse != null && "0".equals(bookResponse.getCode())) {
                        if (bookResponse != null && bookResponse.getData() != null && bookResponse.getData().getList() != null) {
                            // When the whole result fits on one page, the title is reset and any
                            // fling is stopped, so the short list settles at the top.
                            if (bookResponse.getData().getPages() == 1) {
                                activity.resetTitleAlpha();
                                activity.recyclerView.stopScroll();
                            }
                            List<MyBookBean.DataBean.ListBean> bookList = bookResponse.getData().getList();
                            // userDelFlag comes from the last user-detail reply. A value of "3"
                            // blocks the rows from being added and shows a toast instead. The
                            // field belongs to this screen, so it holds only this profile's flag.
                            if (!"3".equals(activity.userDelFlag)) {
                                activity.items.addAll(bookList);
                            } else {
                                ToastUtils.show("该用户已被禁用");
                            }

                            activity.adapter.notifyDataSetChanged();
                            activity.lastBookResponse = bookResponse;
                        }
                        // Paging stops once the server reports no next page.
                        if (bookResponse != null && bookResponse.getData() != null && !bookResponse.getData().isHasNextPage()) {
                            activity.refreshLayout.setNoMoreData(true);
                        }
                    }
                    // Two rows or fewer means only the header and the tab selector remain, so the
                    // empty-state view is shown.
                    if (activity.items.size() <= 2) {
                        activity.emptyLayout.setVisibility(View.VISIBLE);
                        ImageLoader.load(activity, R.drawable.wuneirong, activity.emptyPic);
                    } else {
                        activity.emptyLayout.setVisibility(View.GONE);
                    }
                    break;
                case MSG_COLLECTION_LIST:
                    // Collection replies follow the book branch, with tab 2 as the guard. They do
                    // not check the next-page flag here.
                    if (activity == null || activity.tabSelector.getSelectedItem() != 2) {
                        return;
                    }
                    MyBookBean collections = (MyBookBean) msg.obj;
                    if ("0".equals(collections.getCode())) {
                        if (collections.getData().getPages() == 1) {
                            activity.resetTitleAlpha();
                            activity.recyclerView.stopScroll();
                        }
                        List<MyBookBean.DataBean.ListBean> collectionList = collections.getData().getList();
                        if (!"3".equals(activity.userDelFlag)) {
                            activity.items.addAll(collectionList);
                        } else {
                            ToastUtils.show("该用户已被禁用");
                        }
                        activity.adapter.notifyDataSetChanged();
                        activity.lastBookResponse = collections;
                    }

                    if (activity.items.size() <= 2) {
                        activity.emptyLayout.setVisibility(View.VISIBLE);
                        ImageLoader.load(activity, R.drawable.wuneirong, activity.emptyPic);
                    } else {
                        activity.emptyLayout.setVisibility(View.GONE);
                    }
                    break;
                case MSG_ATTENTION:
                    if (activity == null) {
                        return;
                    }
                    AttentionBean attention = (AttentionBean) msg.obj;
                    // The follow direction is read from whether the reply message contains the
                    // given text. Both outcomes write the new status into the header bean and set
                    // the isRefresh pref.
                    if ("0".equals(attention.getCode())) {
                        String status = attention.getMsg();
                        if (activity.homepageBean != null) {
                            if (status.contains("取消关注成功")) {

                                activity.homepageBean.getUserDetailBean().setAttentionStatus("1");
                                activity.attentionButton.setText("加关注");
                                activity.attentionButton.setBackgroundResource(R.drawable.attention_bg);
                                activity.attentionButton.setTextColor(ContextCompat.getColor(activity, R.color.white));
                            } else {
                                activity.homepageBean.getUserDetailBean().setAttentionStatus("3");
                                activity.attentionButton.setText("取消关注");
                                activity.attentionButton.setBackgroundResource(R.drawable.attention);
                                activity.attentionButton.setTextColor(ContextCompat.getColor(activity, R.color.theme_color));
                            }
                            PrefsUtils.putBoolean("isRefresh", true);
                            activity.adapter.notifyDataSetChanged();
                        }

                        ToastUtils.show(attention.getMsg());

                    } else {

                        ToastUtils.show(attention.getMsg());
                    }
                    break;
                case MSG_THUMB_UP:
                    if (activity == null) {
                        return;
                    }
                    ThumbUpBean thumbResponse = (ThumbUpBean) msg.obj;
                    // Only a "0" code removes the pending id. A non-empty thumbUpRemind has to be
                    // a decimal integer string, because Integer.parseInt throws on anything else.
                    if ("0".equals(thumbResponse.getCode())) {
                        String msgT = thumbResponse.getMsg();
                        ThumbUpBean.DataBean mthumb = thumbResponse.getData();
                        // Each reply carries the id of its own request, so only that id is removed.
                        activity.pendingFlowIds.remove(msg.getData().getString("bookFlowId"));
                        if (mthumb != null && !TextUtils.isEmpty(mthumb.getThumbUpRemind())) {
                            MessageEvent eventReset = new MessageEvent(EventTag.goldDiaogShow, Integer.parseInt(mthumb.getThumbUpRemind()));
                            EventBus.getDefault().post(eventReset);
                        }
                    }
                    break;
                case MSG_DELETE_BOOK:
                    if (activity == null) {
                        return;
                    }
                    DeleteBookBean deleteResponse = (DeleteBookBean) msg.obj;
                    // On success the handler returns, so only one toast is shown. The pref makes
                    // the next onResume reload the header.
                    if ("0".equals(deleteResponse.getCode())) {
                        // The delete event carries the flow's id to every screen holding it,
                        // this one too: its onEvent removes the row.
                        MessageEvent eventReset = new MessageEvent(EventTag.deleteFlowbookSucess, activity.selectBook.getId());
                        EventBus.getDefault().post(eventReset);
                        ToastUtils.show(deleteResponse.getMsg());
                        PrefsUtils.putBoolean("isRefresh", true);
                        return;
                    }
                    ToastUtils.show(deleteResponse.getMsg());
                    break;
                case MSG_MEDIA:
                    // Medal replies are dropped once the tab has changed. When the user is not
                    // blocked, the list is reset and only medals whose isHasType is "0" are kept,
                    // grouped by type "0" or "1". Example: five medals, three of them owned, with
                    // types 0, 0 and 1, give two rows with counts 2 and 1.
                    if (activity == null || activity.tabSelector.getSelectedItem() != 3) {
                        return;
                    }
                    MediaBean personMedias = (MediaBean) msg.obj;
                    if (!"3".equals(activity.userDelFlag)) {
                        if ("0".equals(personMedias.getCode())) {
                            List<MediaBean.DataBean> medals = personMedias.getData();

                            activity.resetList();
                            List<MediaBean.DataBean> userFlowsFlowMedals = new ArrayList<>();
                            List<MediaBean.DataBean> userFlowsSocialMedals = new ArrayList<>();

                            for (MediaBean.DataBean medal : medals) {
                                if (!"0".equals(medal.getIsHasType())) {
                                    continue;
                                }
                                if ("0".equals(medal.getType())) {
                                    userFlowsFlowMedals.add(medal);
                                } else if ("1".equals(medal.getType())) {
                                    userFlowsSocialMedals.add(medal);
                                }
                            }

                            if (!userFlowsFlowMedals.isEmpty()) {
                                PersonHomepageMedalBean perMedals = new PersonHomepageMedalBean();
                                perMedals.setMedeals(userFlowsFlowMedals);
                                perMedals.setMedalCount(userFlowsFlowMedals.size());
                                perMedals.setMedalType("流书勋章");
                                activity.items.add(perMedals);
                            }
                            if (!userFlowsSocialMedals.isEmpty()) {
                                PersonHomepageMedalBean perMedals = new PersonHomepageMedalBean();
                                perMedals.setMedeals(userFlowsSocialMedals);
                                perMedals.setMedalCount(userFlowsSocialMedals.size());
                                perMedals.setMedalType("社交勋章");
                                activity.items.add(perMedals);
                            }

                            activity.adapter.notifyDataSetChanged();
                            activity.resetTitleAlpha();
                            activity.layoutManager.scrollToPositionWithOffset(0, 0);//加载勋章，直接列表回到顶部
                        } else {
                            ToastUtils.show(personMedias.getMsg());
                        }
                    } else {
                        //被禁了
                        ToastUtils.show("该用户已被禁用");
                    }
                    // The medals list never pages, so no more data is always set, in both the
                    // success and the blocked case.
                    activity.refreshLayout.setNoMoreData(true);
                    if (activity.items.size() <= 2) {
                        activity.emptyLayout.setVisibility(View.VISIBLE);
                        ImageLoader.load(activity, R.drawable.wuneirong, activity.emptyPic);
                    } else {
                        activity.emptyLayout.setVisibility(View.GONE);
                    }
                    break;
                case MSG_SHARE:
                    if (activity == null) {
                        return;
                    }
                    ShareBean share = (ShareBean) msg.obj;
                    // Shows the message only on a "0" code.
                    if ("0".equals(share.getCode())) {
                        ToastUtils.show(share.getMsg());
                    }
                    break;
                case MSG_PRIVATE_PUSH:
                    if (activity == null) {
                        return;
                    }
                    Privbean res = (Privbean) msg.obj;
                    // On success the stored selection is flipped locally to match the value that
                    // togglePrivatePush sent, without reloading the list.
                    if ("0".equals(res.getCode())) {
                        ToastUtils.show("设置成功");
                        if (TextUtils.equals(activity.selectBook.getPrivatePush(), "1")) {
                            activity.selectBook.setPrivatePush("0");
                        } else {
                            activity.selectBook.setPrivatePush("1");
                        }
                        activity.adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }

    }


}
