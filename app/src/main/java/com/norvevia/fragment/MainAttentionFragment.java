/*
 * Shows a paged feed of followed posts, optionally headed by an advert, in a RecyclerView inside a
 * SmartRefreshLayout. loadInitialData starts with the advert request. Both network callbacks turn
 * parsed beans into messages for mainHandler. Its MSG_ADVERTISE branch decides whether to give the
 * advert to the adapter and then asks for a list page; its MSG_ATTENTION_LIST branch replaces or
 * appends items. pageNum, attentionBean and isRefreshing are shared by the listeners and the
 * handler. A scroll listener reports posts that leave the screen, and activity results and bus
 * events copy cached counters into loaded items.
 */
package com.norvevia.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.norvevia.R;
import com.norvevia.activity.homepage.UserRecommendActivity;
import com.norvevia.adapter.NewAttentionAdapter;
import com.norvevia.application.MyApplication;
import com.norvevia.bean.NorveViaBean;
import com.norvevia.bean.MainAdvertisebean;
import com.norvevia.bean.NewMainAttentionBean;
import com.norvevia.bean.event.EventTag;
import com.norvevia.bean.event.MessageEvent;
import com.norvevia.view.refresh.CustomRefreshHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import pl.droidsonroids.gif.GifImageView;

import unnamed.ApiClient;
import unnamed.OnItemClickListener;
import unnamed.CalendarNavigator;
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
import pl.droidsonroids.gif.GifDrawable;

public class MainAttentionFragment extends BaseFragment{
    private RecyclerView recyclerView;
    private NewAttentionAdapter adapter;
    private Context context;

    private SmartRefreshLayout refreshLayout;

    private LinearLayout loadingLayout;
    private RelativeLayout emptyView;
    private Button loginButton;

    private GifDrawable gifDrawable;
    private AnimationDrawable loadingAnimation;

    /**
     * Page last asked for. The list handler treats 1 as the first page and replaces the items; any
     * larger value appends. Load-more raises it, and a failed load-more lowers it again.
     */
    private int pageNum = 1;        // 关注博文第一页从1开始
    private int pageSize = 10;
    private int lastRequestedPage = 0;
    private static final int PAGE_LIMIT = 6;
    /**
     * Set only by an OK result for request code 1. While true, the next list response clears the
     * adapter's old items first. It is cleared again after every list response.
     */
    private boolean isRefreshing = false;
    private boolean initialLoaded = false;

    /**
     * Assigned only in createContentView from prefs, so every later list request depends on the
     * value read when the view was built.
     */
    private boolean isLogin;

    /**
     * Adapter positions, advert header included, of the first and last visible rows, written by
     * onScrolled. The prev pair holds the values from the last idle state, and the rows between
     * the two pairs are what gets reported.
     */
    private int firstVisibleItem = 0;
    private int lastVisibleItem = 0;
    private int prevFirstVisibleItem = 0;
    private int prevLastVisibleItem = 0;

    /**
     * Last list response, kept so refreshList can tell whether anything has arrived yet and
     * load-more can check isIsLastPage.
     */
    private NewMainAttentionBean attentionBean;

    private LinearLayoutManager layoutManager;

    /**
     * True only while the latest onScrolled had dy > 0; a dy of 0 counts as upward.
     */
    private boolean scrollingDown;

    final int defaultType = 1;
    private int selectedPosition = 0;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    protected View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View contentView = layoutInflater.inflate(
                R.layout.fragment_attention, viewGroup, false);

        // The login flag later decides whether loadAttentionPage sends anything. Without login the
        // loading layout is made visible at once.
        isLogin = PrefsUtils.getBoolean("isLogin", false);
        context = getContext();
        // Paired with EventBus.getDefault().unregister(this) in onDestroyView.
        EventBus.getDefault().register(this);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);
        loadingLayout = (LinearLayout) contentView.findViewById(R.id.loadingLayout);
        if (isLogin) {

        } else {
            loadingLayout.setVisibility(View.VISIBLE);
        }

        emptyView = (RelativeLayout) contentView.findViewById(R.id.emptyView);
        loginButton = (Button) contentView.findViewById(R.id.btn_login);
        refreshLayout = (SmartRefreshLayout) contentView.findViewById(R.id.refreshLayout);
        loginButton.setOnClickListener(onLoginClickListener);

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // The adapter receives the loading layout and positionListener, so clicks it reports end
        // up in selectedPosition.
        adapter = new NewAttentionAdapter(context, this, getActivity(), loadingLayout, positionListener);
        recyclerView.setAdapter(adapter);

        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);

        GifImageView loadGiftImageView = (GifImageView) contentView.findViewById(R.id.gif_load);
        // The cast relies on gif_load holding a GifDrawable drawable. The animation is stopped here and
        // started again when a reload begins.
        gifDrawable = (GifDrawable) loadGiftImageView.getDrawable();
        // Lets the animation repeat up to 1000 loops once started, so it keeps playing during a
        // slow load until the list branch stops it.
        gifDrawable.setLoopCount(1000);
        gifDrawable.stop();

        refreshLayout.setOnLoadMoreListener(loadMoreListener);
        refreshLayout.setRefreshHeader(new CustomRefreshHeader(context, getResources().getColor(R.color.theme_red_color)));
        refreshLayout.setOnRefreshListener(refreshListener);
        recyclerView.addOnScrollListener(scrollListener);
        return contentView;
    }


    @Override
    protected void initContent() {

    }

    private boolean animationStarted = false;

    /**
     * Starts the loading GIF at most once per fragment instance, because animationStarted is never
     * reset. onActivityResult starts the drawable directly without this flag.
     */
    public void startGifAnimation() {
        if (!animationStarted && gifDrawable != null) {
            gifDrawable.start();
            animationStarted = true;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // EventBus throws if the same subscriber registers twice, so the register in
        // createContentView needs this unregister before the view is built again.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Without login the empty view is hidden again on every resume.
        if (!isLogin) {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one used when the login button opens UserRecommendActivity. An OK
        // result from it reloads page 1 with isRefreshing set, so the old items are cleared before
        // the new page shows.
        if(requestCode == 1 && resultCode == Activity.RESULT_OK) {
            isRefreshing = true;
            loadingLayout.setVisibility(View.VISIBLE);
            gifDrawable.start();
            gifDrawable.setLoopCount(1000);

            pageNum = 1;
            loadAttentionPage(pageNum, pageSize);
        }

        //用缓存更新人气数据
        if (resultCode == Activity.RESULT_OK) {
            // Runs for an OK result with any request code. Each loaded item whose id is in the
            // application's book cache takes its counters from the cached bean; a cached thumbs-up
            // maps to status "0", otherwise "1". Items missing from the cache keep their values.
            if (adapter != null && adapter.getItems() != null && !adapter.getItems().isEmpty()) {
                try {
                    for (int i = 0; i < adapter.getItems().size(); i++) {
                        NewMainAttentionBean.DataBean.ListBean bookItem = adapter.getItems().get(i);
                        NorveViaBean norveViaBean = MyApplication.getBookCache().get(bookItem.getId());
                        if (norveViaBean != null) {
                            bookItem.setBrowseNumber(norveViaBean.getBookFlowCount());
                            bookItem.setShareCount(norveViaBean.getShareCount());
                            bookItem.setThumbCount(norveViaBean.getThumbCount());
                            bookItem.setCommentCount(norveViaBean.getCommentCount());

                            if (norveViaBean.isThumbUp()) {
                                bookItem.setFlowThumbUpStatus("0");
                            } else {
                                bookItem.setFlowThumbUpStatus("1");
                            }
                        }
                    }
                    // A single full rebind after all items are updated, and only when the adapter
                    // had items.
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs once per fragment instance. It fetches the advert first, and the list request is sent
     * from the MSG_ADVERTISE branch of the handler. The list therefore follows the advert
     * request, whether it succeeded or not.
     */
    public void loadInitialData() {

        if (!initialLoaded) {
            if (loadingLayout != null) {
                loadingLayout.setVisibility(View.VISIBLE);
            }
            // Reset here because the advert branch of the handler requests pageNum rather than a
            // fixed page.
            pageNum = 1;
            this.loadAdvertise();
            initialLoaded = true;
        }
    }

    /**
     * Reloads page 1 when saved is true, or when no list response has been stored yet; otherwise
     * it does nothing. The scroll positions are zeroed so browse reporting starts over from the
     * top of the new list.
     */
    public void refreshList(boolean saved) {
        if (saved || attentionBean == null) {
            if (loadingLayout != null) {
                loadingLayout.setVisibility(View.VISIBLE);
            }

            lastVisibleItem = 0;
            firstVisibleItem = 0;
            prevFirstVisibleItem = 0;
            prevLastVisibleItem = 0;
            pageNum = 1;
            loadAttentionPage(pageNum, pageSize);
        }
    }

    /**
     * Every outcome, whether failure, parse error or success, sends MSG_ADVERTISE, so the list
     * request chained in the handler always follows. On failure msg.obj is null and no advert is
     * set.
     */
    private void loadAdvertise() {
        LinkedHashMap<String,String> nameValues = new LinkedHashMap<>();
        String advertiseName = "关注栏顶部";
        nameValues.put("advertiseName", advertiseName);

        String url = ApiClient.buildUrl(ApiClient.URL_ADVERTISE, nameValues);

        ApiClient.get(url, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, IOException exception) {
                mainHandler.sendEmptyMessage(MSG_ADVERTISE);
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String json = response.body().string();
                    MainAdvertisebean advertiseBean = new Gson().fromJson(json, MainAdvertisebean.class);

                    Message message = Message.obtain();
                    message.what = MSG_ADVERTISE;
                    message.obj = advertiseBean;
                    mainHandler.sendMessage(message);

                } catch (Exception e) {
                    e.printStackTrace();
                    mainHandler.sendEmptyMessage(MSG_ADVERTISE);
                }
            }
        }, 5);
    }

    /**
     * Without login this returns early after resetting the refresh and load-more indicators.
     */
    public void loadAttentionPage(final int page, int pagesize) {
        if (!isLogin) {
            if (refreshLayout != null) {
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
            }
            return;
        }

        // 关注博文列表
        LinkedHashMap<String, String> nameValues = new LinkedHashMap<>();
        // Page number and size go as decimal strings in the query that buildUrl assembles.
        nameValues.put("pageNum", page + "");
        nameValues.put("pageSize", pagesize + "");
        String url = ApiClient.buildUrl(ApiClient.URL_ATTENTION_LIST, nameValues);
        ApiClient.get(url , new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, IOException exception) {
                // The failure path bypasses mainHandler, so only the two indicators are finished;
                // the loading layout and GIF are left as they are.
                MyApplication.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        // If the failed page is still the one pageNum points at, step back so the
                        // next load-more asks for it again. For example, load-more moved pageNum
                        // from 2 to 3 and the request failed, so pageNum returns to 2 and the next
                        // pull asks for 3. Page 1 never steps back.
                        if (page > 1 && pageNum == page) {
                            pageNum = page - 1;
                        }

                        // 重置加载
                        refreshLayout.finishLoadMore();
                        refreshLayout.finishRefresh();

                    }
                });
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                // Parsed on the callback's thread; the bean, possibly null, goes to mainHandler,
                // where all view work happens.
                NewMainAttentionBean attentionBean = new Gson().fromJson(json, NewMainAttentionBean.class);
                Message message = Message.obtain();
                message.what = MSG_ATTENTION_LIST;
                message.obj = attentionBean;
                mainHandler.sendMessage(message);
            }
        }, 5);

    }

    /**
     * Posts the given post id as one browse record; the response and any failure are ignored.
     */
    public void reportBrowse(String bookMasterId) {

        FormBody formBody = new FormBody.Builder().add("id", bookMasterId)
                .build();
        ApiClient.post(ApiClient.URL_BROWSE, formBody, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response)
                    throws IOException {

            }

            @Override
            public void onFailure(Call call, IOException exception) {

            }
        }, 5);
    }

    /**
     * Posts an empty form as one page-view record, ignoring the result. The scroll listener calls
     * it once per reported post, alongside reportBrowse.
     */
    public void reportPageView() {

        FormBody formBody = new FormBody.Builder()
                .build();
            ApiClient.post(ApiClient.URL_PAGE_VIEW, formBody, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response)
                    throws IOException {

            }

            @Override
            public void onFailure(Call call, IOException exception) {

            }
        }, 5);
    }


    private static final int MSG_RESERVED = 101;
    private static final int MSG_ADVERTISE = 102;
    private static final int MSG_ATTENTION_LIST = 103;
    /**
     * LIST_PAGE_START - 1 is 1, the first page, which the list branch compares pageNum against.
     */
    private static final int LIST_PAGE_START = 2;

    /**
     * Created together with the fragment, so handleMessage runs on the looper of the thread that
     * built it. The advert and list responses reach the views only through this handler.
     */
    class MainHandler extends Handler {

        private MainHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what) {
                case MSG_ADVERTISE:
                    MainAdvertisebean advertisebean = (MainAdvertisebean)msg.obj;
                    if (advertisebean != null && TextUtils.equals("0", advertisebean.getCode())) {
                        try {
                            MainAdvertisebean.DataBean dataBean = advertisebean.getData();
                            //是否禁止当前广告显示
                            if (TextUtils.equals(dataBean.getIsForbidden(), "0")) {
                                // For a rate n from 1 to 9, the advert is set only when more than
                                // n whole days lie between the stored day and today. A rate of 0
                                // or any other value sets it every time.
                                int advertiseRate = dataBean.getRate();
                                long advertiseTime = PrefsUtils.getLong("mian_advertise_time", 0L);
                                long currentTime = System.currentTimeMillis();
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                // Formatting and then parsing with yyyy-MM-dd cuts both times to
                                // local midnight, so the difference counts calendar days. A stored
                                // time of 23:00 yesterday and a current time of 01:00 give exactly
                                // 86,400,000 ms. The default 0 maps to the epoch day, so the
                                // difference is large.
                                String advertiseDateTimeString = simpleDateFormat.format(advertiseTime);
                                String currentDateTimeString = simpleDateFormat.format(currentTime);
                                long advertiseTime1 = simpleDateFormat.parse(advertiseDateTimeString).getTime() ;;
                                long currentTime1 = simpleDateFormat.parse(currentDateTimeString).getTime();
                                long timeDifference = currentTime1 - advertiseTime1;

                                //根据广告频率，确定显示频率
                                switch (advertiseRate) {
                                    case 0:
                                        adapter.setAdvertise(dataBean);
                                        break;
                                    case 1:
                                        // The comparison is strictly greater. With rate 1 and the
                                        // stored day yesterday, the difference is exactly 24 h, so
                                        // nothing is set; from two days back it is. The int
                                        // products stay in range, since 9 days is 777,600,000 ms.
                                        if (timeDifference > 24 * 3600 * 1000)
                                            adapter.setAdvertise(dataBean);
                                        break;
                                    case 2:
                                        if (timeDifference > 2 * 24 * 3600 * 1000)
                                            adapter.setAdvertise(dataBean);
                                        break;
                                    case 3:
                                        if (timeDifference > 3 * 24 * 3600 * 1000)
                                            adapter.setAdvertise(dataBean);
                                        break;
                                    case 4:
                                        if (timeDifference > 4 * 24 * 3600 * 1000)
                                            adapter.setAdvertise(dataBean);
                                        break;
                                    case 5:
                                        if (timeDifference > 5 * 24 * 3600 * 1000)
                                            adapter.setAdvertise(dataBean);
                                        break;
                                    case 6:
                                        if (timeDifference > 6 * 24 * 3600 * 1000)
                                            adapter.setAdvertise(dataBean);
                                        break;
                                    case 7:
                                        if (timeDifference > 7 * 24 * 3600 * 1000)
                                            adapter.setAdvertise(dataBean);
                                        break;
                                    case 8:
                                        if (timeDifference > 8 * 24 * 3600 * 1000)
                                            adapter.setAdvertise(dataBean);
                                        break;
                                    case 9:
                                        if (timeDifference > 9 * 24 * 3600 * 1000)
                                            adapter.setAdvertise(dataBean);
                                        break;
                                    default:
                                        adapter.setAdvertise(dataBean);
                                        break;
                                }
                            }
                        } catch (Exception e) {
                            // Any exception in the advert block, such as a missing data object or
                            // a parse failure, only skips the advert.
                            e.printStackTrace();
                        }
                    }

                    // Reached for every advert message, including a null bean or a code other than
                    // "0", so the list always loads after the advert step.
                    loadAttentionPage(pageNum, pageSize);
                    break;
                case MSG_ATTENTION_LIST:
                    // Ends the loading view, both indicators and the GIF first, for any result,
                    // including a null bean.
                    if (loadingLayout != null) {
                        loadingLayout.setVisibility(View.GONE);
                    }

                    // 关注列表
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();

                    gifDrawable.stop();

                    // Stored even when null. That makes refreshList reload, and it lets load-more
                    // get past the last-page check.
                    attentionBean = (NewMainAttentionBean) msg.obj;

                    if (attentionBean != null
                            && attentionBean.getData() != null
                            && attentionBean.getData().getList() != null) {

                        //加载空列表，清空显示
                        if (isRefreshing && attentionBean.getData().getList().isEmpty()) {

                            // Only for refreshes started from onActivityResult. An empty page
                            // shows the empty view and clears the old items; a non-empty one
                            // clears them before they are replaced below.
                            emptyView.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);

                            //应该是加载的空页，而不是之前加载的数据
                            adapter.clearItems();
                            layoutManager.scrollToPositionWithOffset(0, 0);

                            //如果是刷新，但是数据不为空，就清空数据
                        }else if (isRefreshing && !attentionBean.getData().getList().isEmpty()) {
                            emptyView.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);

                            adapter.clearItems();
                            layoutManager.scrollToPositionWithOffset(0, 0);
                        }

                        // 第一页：替换列表
                        if (pageNum == LIST_PAGE_START - 1) {
                            // setNoMoreData(false) re-enables paging after a reload that follows a
                            // last page.
                            adapter.setItems(attentionBean.getData().getList());
                            layoutManager.scrollToPositionWithOffset(0, 0);
                            refreshLayout.setNoMoreData(false);
                        }
                        // 后续页：追加到列表
                        else {
                            adapter.addItems(attentionBean.getData().getList());
                        }
                    }

                    List<NewMainAttentionBean.DataBean.ListBean> list = adapter.getItems();
                    // With nothing in the adapter, refresh and load-more are both switched off.
                    // Only a later response that leaves items, such as one from refreshList or
                    // onActivityResult, switches them back on.
                    if (list == null || list.isEmpty()) {
                        emptyView.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.VISIBLE);
                        refreshLayout.setVisibility(View.VISIBLE);

                        refreshLayout.setEnableLoadMore(false);
                        refreshLayout.setEnableRefresh(false);

                    } else {
                        if (list != null && !list.isEmpty()) {
                            emptyView.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            refreshLayout.setVisibility(View.VISIBLE);

                            refreshLayout.setEnableLoadMore(true);
                            refreshLayout.setEnableRefresh(true);
                        }
                    }

                    // Once the server marks the last page, setNoMoreData(true) is applied. The load-more
                    // listener also checks this flag before paging further.
                    if (attentionBean != null
                            && attentionBean.getData() != null
                            && attentionBean.getData().isIsLastPage()) {

                        refreshLayout.setNoMoreData(true);
                    }

                    // Reset after every list message, so only the first response after
                    // onActivityResult clears items.
                    isRefreshing = false;
                break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops advert and list messages still queued so that none is handled after the fragment
        // is destroyed.
        mainHandler.removeCallbacksAndMessages(null);
    }

    private MainHandler mainHandler = new MainHandler();

    /**
     * onScrolled keeps the current first and last visible positions. On each idle state, posts
     * that went off screen since the previous idle are reported once each with reportBrowse and
     * reportPageView, and the current positions then become the previous ones.
     */
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            // 滚动停止时，上报滑过的条目
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                List<NewMainAttentionBean.DataBean.ListBean> list = adapter.getItems();
                // Positions count the advert header, when shown, at position 0; list indexes don't.
                int header = list == null ? 0 : adapter.getItemCount() - list.size();

                // With an advert shown, 20 items give an item count of 21, so header is 1 and
                // adapter position 3 is list index 2.
                if (scrollingDown) {
                    if (list != null && !list.isEmpty()) {
                        // Without a header, scrolling down from prevFirst 0 to first 5 reports
                        // indexes 0 to 4.
                        for (int i = Math.max(prevFirstVisibleItem - header, 0); i < firstVisibleItem - header; i++) {
                            NewMainAttentionBean.DataBean.ListBean topUser = list.get(i);
                            reportBrowse(topUser.getId());
                            reportPageView();
                        }
                    }
                }

                if (!scrollingDown) {
                    if (list != null && !list.isEmpty()) {
                        // Without a header, scrolling up from prevLast 12 to last 7 reports
                        // indexes 8 to 12. prevLast may be from a longer list, so it stops at
                        // the list's end.
                        for (int i = lastVisibleItem + 1 - header; i <= prevLastVisibleItem - header && i < list.size(); i++) {
                            NewMainAttentionBean.DataBean.ListBean topUser = list.get(i);
                            reportBrowse(topUser.getId());
                            reportPageView();
                        }
                    }
                }

                // Saved even when nothing was reported, so the next idle compares against this
                // stop.
                prevFirstVisibleItem = firstVisibleItem;
                prevLastVisibleItem = lastVisibleItem;
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // A dy of 0 leaves scrollingDown false, which sends the next idle through the upward
            // branch.
            scrollingDown = false;
            if (dy > 0) {
                scrollingDown = true;
            }

            if (dy < 0) {
                scrollingDown = false;
            }

            RecyclerView.LayoutManager recyclerViewLayoutManager = recyclerView.getLayoutManager();

            int lastPosition = 0;
            int firstPosition = 0;
            int lastCompletelyPosition = 0;
            int firstCompletelyPosition = 0;
            int visibleItemCount = 0;

            //注意，这里最好是使用instanceof来判断一下
            if (recyclerViewLayoutManager instanceof LinearLayoutManager) {
                // Only the first and last visible positions are stored in fields. The
                // completely-visible positions and the child count stay in locals.
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerViewLayoutManager;

                //最后一个可见的位置
                lastPosition = linearLayoutManager.findLastVisibleItemPosition();

                //最后一个完全可见的位置
                lastCompletelyPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();

                //第一个完全可见的位置
                firstCompletelyPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();

                //第一个可见的位置
                firstPosition = linearLayoutManager.findFirstVisibleItemPosition();

                //屏幕可见的个数
                visibleItemCount = linearLayoutManager.getChildCount();

                firstVisibleItem = firstPosition;
                lastVisibleItem = lastPosition;
            }
        }
    };

    /**
     * Pull-to-refresh asks for page 1 without setting isRefreshing. The handler still replaces the
     * list because pageNum is 1.
     */
    OnRefreshListener refreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(@NonNull RefreshLayout refreshLayout) {
            // 刷新
            pageNum = 1;
            loadAttentionPage(pageNum, pageSize);
        }
    };

    OnLoadMoreListener loadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
            // If the last response marked the last page, stop without a request; otherwise raise
            // pageNum and load that page.
            if (attentionBean != null && attentionBean.getData() != null
                    && attentionBean.getData().isIsLastPage()) {
                // 数据已全部加载
                ToastUtils.show("没有更多数据");
                refreshLayout.finishLoadMore();
                refreshLayout.setNoMoreData(true);
                return;
            }

            // 加载更多
            pageNum += 1;
            loadAttentionPage(pageNum, pageSize);
        }
    };

    OnItemClickListener positionListener = new OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            // Remembers the last position the adapter reported as clicked.
            selectedPosition = position;
        }
    };

    /**
     * event bus
     */

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        // Same cache-to-item counter sync as in onActivityResult, triggered by the
        // refreshHomeNorvevia event on the main thread.
        if (event != null && EventTag.refreshHomeNorvevia.equals(event.getEventTag())) {

            // Unlike onActivityResult, there is no null or empty check on the items or a
            // surrounding catch here.
            for (int i = 0; i < adapter.getItems().size(); i++) {
                NewMainAttentionBean.DataBean.ListBean bookItem = adapter.getItems().get(i);
                NorveViaBean norveViaBean = MyApplication.getBookCache().get(bookItem.getId());
                if (norveViaBean != null) {
                    bookItem.setBrowseNumber(norveViaBean.getBookFlowCount());
                    bookItem.setShareCount(norveViaBean.getShareCount());
                    bookItem.setThumbCount(norveViaBean.getThumbCount());
                    bookItem.setCommentCount(norveViaBean.getCommentCount());

                    if (norveViaBean.isThumbUp()) {
                        bookItem.setFlowThumbUpStatus("0");
                    } else {
                        bookItem.setFlowThumbUpStatus("1");
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 登录
     */
    View.OnClickListener onLoginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // When logged in, this opens UserRecommendActivity with request code 1, which
            // onActivityResult matches. Otherwise it goes through CalendarNavigator.toLogin.
            if (v.getId() == R.id.btn_login) {
                if (isLogin) {

                    Intent intent = new Intent(getActivity(), UserRecommendActivity.class);
                    startActivityForResult(intent, 1);
                } else {
                    CalendarNavigator.toLogin(getActivity());
                }
            }
        }
    };
}
