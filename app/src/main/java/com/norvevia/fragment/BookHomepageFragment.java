/*
 * Shows one channel's books in a vertical pager that loads more books when the last page is
 * reached, and reports views and reads of each shown book to the server. requestHomeData picks the
 * logged-in or guest endpoint and posts the parsed reply to HomeHandler. HomeHandler calls
 * onHomeDataLoaded on its thread to replace or append the adapter's list. Requests start from
 * loadInitialData, refreshHomeList or the pager listener. The refreshing, loadedPosition,
 * currentPosition and firstLoaded fields decide how a reply is merged and which book is reported.
 * EventBus events and activity results copy cached counters back into the listed books.
 */
package com.norvevia.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dingmouren.layoutmanagergroup.viewpager.ViewPagerLayoutManager;
import com.google.gson.Gson;
import com.norvevia.R;
import com.norvevia.activity.createBook.CreateBookNewActivity;
import com.norvevia.adapter.MyMainBookHomePagerAdapter;
import com.norvevia.application.MyApplication;
import com.norvevia.bean.BookHomeBean;
import com.norvevia.bean.ChannelBean;
import com.norvevia.bean.NorveViaBean;
import com.norvevia.bean.event.EventTag;
import com.norvevia.bean.event.MessageEvent;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;

import org.greenrobot.eventbus.ThreadMode;

import pl.droidsonroids.gif.GifImageView;

import unnamed.ApiClient;
import org.greenrobot.eventbus.EventBus;
import okhttp3.FormBody;
import pl.droidsonroids.gif.GifDrawable;
import okhttp3.Call;
import okhttp3.Response;
import unnamed.PrefsUtils;
import org.greenrobot.eventbus.Subscribe;
import com.dingmouren.layoutmanagergroup.viewpager.OnViewPagerListener;

public class BookHomepageFragment extends BaseFragment{

    private static final int PAGE_LIMIT = 6;
    private static final int MSG_HOME_LOADED = 101;
    private static final int DEFAULT_COLUMNS = 2;
    /**
     * Read from the arguments set by newInstance; requestHomeData does not send it.
     */
    private String type;
    public LinearLayout loadingLayout;
    /**
     * Supplies the id and encoded name for each request; with no channel set, requests carry no
     * channel parameters.
     */
    private ChannelBean.DataBean channel;
    private Context context;
    private RecyclerView recyclerView;
    private TextView hintText;
    private ProgressBar progressBar;
    private ViewPagerLayoutManager layoutManager;
    private RelativeLayout emptyView;
    private LinearLayout createBookButton;
    private MyMainBookHomePagerAdapter pagerAdapter;
    /**
     * Page last reported by onPageSelected. It stays -1 until the user moves past page 0 and is
     * left unchanged on page 0, which is why page 0 is reported through firstLoaded instead.
     */
    private int currentPosition = -1;
    private int lastSelectedPosition = -1;

    /**
     * Chooses the endpoint in requestHomeData; it is read from preferences when the view is
     * created and again in setChannel, so a login change is seen only after one of those.
     */
    private boolean isLoggedIn;
    /**
     * Becomes 1 once the last page is reached while no data has arrived; nothing here sets it back
     * to 0.
     */
    private int emptyState = 0;
    /**
     * Last reply handed to onHomeDataLoaded; null after a failed request.
     */
    private BookHomeBean homeBean;
    private GifDrawable loadingDrawable;
    /**
     * The currentPosition at which data was last merged; a reply is merged only on a refresh or
     * when currentPosition differs. Example: first reply at -1 vs 0 merges and stores -1; a reply
     * after reaching the bottom at page 9 merges and stores 9; another bottom reply while still at
     * 9 is ignored.
     */
    private int loadedPosition = 0;
    /**
     * Set when the first book has been reported, so page 0 is reported once per fragment instance.
     */
    private boolean firstLoaded = false;
    private boolean loadStarted = false;
    /**
     * True from refreshHomeList until its reply is handled; that reply replaces the list instead
     * of appending.
     */
    private boolean refreshing = false;
    private boolean animationStarted = false;


    /**
     * Created with the looper of the thread that constructs the fragment; both request callbacks
     * post their replies to it.
     */
    private HomeHandler handler = new HomeHandler(new WeakReference<BookHomepageFragment>(this));
    /**
     * setArguments keeps the type across fragment recreation; createContentView reads it back.
     */
    public static BookHomepageFragment newInstance(String type) {
        BookHomepageFragment fragment = new BookHomepageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }


       @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
           View view = inflater.inflate(R.layout.fragment_book_homepage, container, false);
           type = getArguments().getString("type");
           isLoggedIn = PrefsUtils.getBoolean("isLogin",false);
           // Registered here and unregistered in onDestroyView, so the subscription lasts as long
           // as the view; both places ask the same method, so the calls stay paired.
           if (shouldRegisterEventBus()) {
               EventBus.getDefault().register(this);
           }

           loadingLayout = (LinearLayout) view.findViewById(R.id.ll_loading);
           recyclerView = (RecyclerView) view.findViewById(R.id.rv_pager);
           emptyView = (RelativeLayout) view.findViewById(R.id.rl_empty);
           createBookButton = (LinearLayout) view.findViewById(R.id.ll_create_book);
           createBookButton.setOnClickListener(createBookClickListener);

           context = getContext();
           // The empty view shows until a reply with at least one book swaps it for the pager.
           emptyView.setVisibility(View.VISIBLE);
           recyclerView.setVisibility(View.GONE);

           layoutManager = new ViewPagerLayoutManager(getContext(), OrientationHelper.VERTICAL);
           recyclerView.setLayoutManager(layoutManager);
           pagerAdapter = new MyMainBookHomePagerAdapter(BookHomepageFragment.this, context, getActivity(), loadingLayout);
           recyclerView.setAdapter(pagerAdapter);
           // The listener reports page selection, page release and reaching the bottom, which
           // drive reporting and loading.
           layoutManager.setOnViewPagerListener(pagerListener);

           GifImageView gif = (GifImageView) view.findViewById(R.id.iv_loading);
           hintText = (TextView) view.findViewById(R.id.tv_hint);
           progressBar = (ProgressBar) view.findViewById(R.id.pb);
           setLoadingVisible(false);
           loadingDrawable = (GifDrawable) gif.getDrawable();
           loadingDrawable.setLoopCount(1000); // Looping setting
           // Kept stopped until startLoadingAnimation runs.
           loadingDrawable.stop();

           return view;
    }


    /**
     * Starts the loading GIF at most once. animationStarted is never cleared, so after
     * onHomeDataLoaded stops the GIF, this method does not restart it.
     */
    public void startLoadingAnimation() {
        if (!animationStarted && loadingDrawable != null) {
            loadingDrawable.start();
            animationStarted = true;
        }
    }

    @Override
    protected void initContent() {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Subclasses can return false to skip EventBus registration, and onEvent is then not
     * delivered.
     */
    protected boolean shouldRegisterEventBus() {
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (shouldRegisterEventBus()) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    View.OnClickListener createBookClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            if (viewId == R.id.ll_create_book) {
                CreateBookNewActivity.start(getActivity(), 56);
            }
        }
    };

    OnViewPagerListener pagerListener =new OnViewPagerListener() {
        @Override
        public void onInitComplete() {

        }
        @Override
        public void onPageRelease(boolean isNext, int position) {
            lastSelectedPosition = position;
        }
        @Override
        public void onPageSelected(int position, boolean isBottom) {
            // Page 0 is skipped because onHomeDataLoaded reports it, and a page equal to
            // currentPosition is skipped. Example: moving through pages 0, 1, 0, 1 reports page 1
            // once, since currentPosition stays 1 while on page 0.
            if (position != 0 && currentPosition != position) {
                currentPosition = position;
                BookHomeBean.DataBean bookAt = pagerAdapter.getDataList().get(position);
                // The four calls below run independently, and none of their replies change what is
                // displayed.
                if (bookAt != null) {
                    addBrowseRecord(bookAt.getId());
                    reportBookClick(bookAt.getId());
                    reportPageView();
                    recordUserReadBook(bookAt.getId());
                }
            }

            // Display empty view while the list holds no book
            if (isBottom && emptyState != 0) {
                // emptyState is only set further down, so this branch needs an earlier bottom
                // arrival that found no data. With the list still empty, the pager is then hidden
                // and the empty view shown.
                if (pagerAdapter.getDataList().isEmpty() && emptyView != null && recyclerView != null) {
                    if (emptyView != null) {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    recyclerView.setVisibility(View.GONE);
                }
            }

            // Mark the empty state while no data has been loaded
            if (isBottom && (homeBean == null || homeBean.getData() == null || homeBean.getData().size() == 0)) {
                emptyState = 1;
            }

            // Reaching the last page asks for more books; the reply is appended unless a refresh
            // is pending, subject to the loadedPosition rule.
            if (isBottom) {
                if (hintText != null) {
                    hintText.setVisibility(View.VISIBLE);
                    setLoadingVisible(true);
                }
                requestHomeData();
            }
        }
    };



    /**
     * Starts or stops the progress bar's indeterminate animation when it is Animatable; the bar's
     * visibility is not changed here.
     */
    public void setLoadingVisible(boolean visible) {
        if (progressBar != null) {
            Drawable drawable = progressBar.getIndeterminateDrawable();
            if (drawable != null && drawable instanceof Animatable) {
                if (visible) {
                    ((Animatable) drawable).start();
                } else {
                    ((Animatable) drawable).stop();
                }
            }
        }
    }


    /**
     * Delivered on the main thread. For the home refresh tag, it copies the browse, share, thumb
     * and comment counts and the thumb-up flag from the application's book cache into each listed
     * book found there, then redraws all pages.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        if (event != null && EventTag.refreshHomeNorvevia.equals(event.getEventTag())) {
            for (int i = 0; i < pagerAdapter.getDataList().size(); i++) {
                BookHomeBean.DataBean dataBean = pagerAdapter.getDataList().get(i);
                NorveViaBean norveViaBean = MyApplication.getBookCache().get(dataBean.getId());
                if (norveViaBean != null) {
                    dataBean.setBrowseNumber(norveViaBean.getBookFlowCount());
                    dataBean.setShareCount(norveViaBean.getShareCount());
                    dataBean.setThumbCount(norveViaBean.getThumbCount());
                    dataBean.setCommentCount(norveViaBean.getCommentCount());
                    dataBean.setThumbUp(norveViaBean.isThumbUp());
                }
            }
            pagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, so counters are synced only after a successful result.
        if (resultCode == -1) {
            // This local copy maps the initial -1 to 0. Syncing runs only when the position lies
            // inside the list; for example, position 3 with five books passes and position 5 does
            // not.
            int currentPosition = this.currentPosition == -1 ? 0 : this.currentPosition;
            if (pagerAdapter != null && pagerAdapter.getDataList() != null && !pagerAdapter.getDataList().isEmpty()) {
                // Same cache sync as onEvent; any exception is caught and printed.
                try {
                    if (currentPosition < pagerAdapter.getDataList().size()) {
                        for (int i = 0; i < pagerAdapter.getDataList().size(); i++) {
                            BookHomeBean.DataBean dataBean = pagerAdapter.getDataList().get(i);
                            NorveViaBean norveViaBean = MyApplication.getBookCache().get(dataBean.getId());
                            if (norveViaBean != null) {
                                dataBean.setBrowseNumber(norveViaBean.getBookFlowCount());
                                dataBean.setShareCount(norveViaBean.getShareCount());
                                dataBean.setThumbCount(norveViaBean.getThumbCount());
                                dataBean.setCommentCount(norveViaBean.getCommentCount());
                                dataBean.setThumbUp(norveViaBean.isThumbUp());
                            }
                        }
                        pagerAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void setChannel(ChannelBean.DataBean channel) {
        this.channel = channel;
        // Read again so the next request goes to the endpoint for the current login state.
        isLoggedIn = PrefsUtils.getBoolean("isLogin", false);;
    }

    public void loadInitialData() {
        // Only the first call sends a request; later calls do nothing, even if that request
        // failed.
        if (!loadStarted) {
            if (loadingLayout != null) {
                loadingLayout.setVisibility(View.VISIBLE);
            }
            requestHomeData();
            loadStarted = true;
        }
    }

    /**
     * Called by HomeHandler with each reply, or with null after a failed request. A null reply
     * ends the loading state, clears homeBean and merges nothing.
     */
    public void onHomeDataLoaded(BookHomeBean obj) {
        // The loading layout, the hint, the spinner and the GIF are all handled only when
        // loadingLayout exists.
        if (loadingLayout != null) {
            if (loadingLayout != null) {
                loadingLayout.setVisibility(View.GONE);
            }
            if (hintText != null) {
                hintText.setVisibility(View.GONE);
                setLoadingVisible(false);
            }
            loadingDrawable.stop();
        }

        if (pagerAdapter == null) {
            return;
        }

        this.homeBean = obj;
        if (this.homeBean != null && this.homeBean.getData() != null) {
            // A refreshing reply merges even at an unchanged currentPosition, because it replaces
            // the list rather than extending it.
            if (refreshing || loadedPosition != currentPosition){
                if (refreshing) {
                    pagerAdapter.setDataList(homeBean.getData());// Load new data
                    layoutManager.scrollToPositionWithOffset(0, 0);
                } else {
                    pagerAdapter.appendDataList(homeBean.getData());
                }

                loadedPosition = currentPosition;
            }

            // Show/hide empty view and RecyclerView based on result
            if (this.homeBean != null && this.homeBean.getData() != null && this.homeBean.getData().size() != 0) {
                if (emptyView != null && recyclerView != null) {
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }
        }

        // The first time the list holds books, the book at index 0 is reported, since
        // onPageSelected never reports page 0; firstLoaded is set first, so this runs once.
        if (pagerAdapter != null && pagerAdapter.getDataList() != null && !pagerAdapter.getDataList().isEmpty() && !firstLoaded) {
            final BookHomeBean.DataBean bookAt = pagerAdapter.getDataList().get(0);
            firstLoaded = true;
            addBrowseRecord(bookAt.getId());
            reportBookClick(bookAt.getId());
            reportPageView();
            recordUserReadBook(bookAt.getId());
        }
        // Cleared here, so only the first reply after refreshHomeList replaces the list.
        refreshing = false;
    }

    public void refreshHomeList(boolean force) {
        // Without force, a refresh is skipped once a reply is stored. For example, after a failed
        // load homeBean is null, so the refresh goes ahead.
        if (!force && homeBean != null) {
            return;
        }

        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.VISIBLE);
        }

        // Set before requesting so the coming reply replaces the list and scrolls to the top.
        refreshing = true;
        requestHomeData();
    }

    private void requestHomeData() {
        // Logged-in and guest requests use separate endpoints; only the guest request also sends
        // the device id as driveId.
        if (isLoggedIn) {
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            if (channel != null) {
                params.put("channelId", channel.getId());
                String encodedName = "" + ApiClient.encode(channel.getName());
                // The encoded channel name is sent under both type and channelType; the fragment's
                // own type argument is not sent.
                params.put("type", encodedName);
                params.put("channelType", encodedName);
            }
            String url = ApiClient.buildUrl(ApiClient.BOOK_HOME_LOGGED_IN_URL, params);
            ApiClient.get(url, new ApiClient.ApiCallback() {
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Parsed on the callback's thread; only the resulting bean reaches the
                    // handler, where the views are touched.
                    String body = response.body().string();
                    BookHomeBean obj = new Gson().fromJson(body, BookHomeBean.class);
                    Message message = Message.obtain();
                    message.what = MSG_HOME_LOADED;
                    message.obj = obj;
                    handler.sendMessage(message);
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    // Handled like an empty reply: the loading ends and the next refresh asks again.
                    handler.sendEmptyMessage(MSG_HOME_LOADED);
                }
            }, 5);
        } else {
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            if (channel != null) {
                params.put("channelId", channel.getId());
                String encodedName = "" + ApiClient.encode(channel.getName());
                params.put("type", encodedName);
                params.put("driveId", MyApplication.deviceId);
                params.put("channelType", encodedName);
            }
            String url = ApiClient.buildUrl(ApiClient.BOOK_HOME_GUEST_URL, params);
            ApiClient.get(url, new ApiClient.ApiCallback() {
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String body = response.body().string();
                    BookHomeBean obj = new Gson().fromJson(body, BookHomeBean.class);
                    Message message = Message.obtain();
                    message.what = MSG_HOME_LOADED;
                    message.obj = obj;
                    handler.sendMessage(message);
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    // Handled like an empty reply: the loading ends and the next refresh asks again.
                    handler.sendEmptyMessage(MSG_HOME_LOADED);
                }
            }, 5);
        }
    }


    /**
     * Posts the book id as bookFlowId and logs the raw reply; failures are ignored.
     */
    public void addBrowseRecord(String id) {
        FormBody formBody = new FormBody.Builder()
                .add("bookFlowId", id)
                .build();
        ApiClient.post(ApiClient.ADD_BROWSE_RECORD_URL, formBody, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = response.body().string();
                Log.e("TAG", " addBrowseRecord " + string);
            }
        }, 5);
    }

    /**
     * Sends the book id with PUT; both the reply and failures are ignored.
     */
    public void reportBookClick(String id) {
        FormBody formBody = new FormBody.Builder()
                .add("id", id)
                .build();
        ApiClient.put(ApiClient.BOOK_CLICK_URL, formBody, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
            }
        }, 5);
    }

    /**
     * Posts an empty form; the request carries no book id.
     */
    public void reportPageView() {
        FormBody formBody = new FormBody.Builder()
                .build();
        ApiClient.post(ApiClient.PAGE_VIEW_URL, formBody, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
            }
        }, 5);
    }

    /**
     * Identifies the reader by the stored user id, or by the device id as equipmentId when no user
     * id is stored.
     */
    public void recordUserReadBook(String id) {
        String userId = PrefsUtils.getString("usersId", "");
        FormBody formBody;
        if (!TextUtils.isEmpty(userId)) {
            formBody = new FormBody.Builder()
                    .add("userId", userId)
                    .add("bookFlowId", id)
                    .build();
        } else {
            formBody = new FormBody.Builder()
                    .add("equipmentId", MyApplication.deviceId)
                    .add("bookFlowId", id)
                    .build();
        }
        ApiClient.post(ApiClient.READ_BOOK_URL, formBody, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                response.body().string();
            }
        }, 5);
    }

    @Override
    public void onDestroy() {
        // Passing null drops every queued message, so replies already queued are not handled after
        // destruction.
        super.onDestroy();
        // Clear all Handler messages
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Static, and it holds the fragment only weakly, so pending messages do not keep the fragment
     * alive; a message whose fragment is gone is dropped.
     */
    static class HomeHandler extends Handler {
        private WeakReference<BookHomepageFragment> fragmentRef;

        public HomeHandler(WeakReference<BookHomepageFragment> fragmentRef) {
            this.fragmentRef = fragmentRef;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BookHomepageFragment fragment = fragmentRef.get();
            if (fragment != null) {
                switch (msg.what) {
                    case MSG_HOME_LOADED:
                        // obj is null for a failed request, which onHomeDataLoaded accepts.
                        fragment.onHomeDataLoaded((BookHomeBean) msg.obj);
                        break;
                }
            }
        }
    }
}
