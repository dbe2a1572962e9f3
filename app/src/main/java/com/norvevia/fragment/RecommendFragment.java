/*
 * Shows recommended books as a vertically paged list and loads them in batches. createContentView
 * builds the views, registers with EventBus and attaches the ViewPagerLayoutManager and
 * RecommendAdapter; initContent and refreshData then call fetchHomeRecommend. The network
 * callbacks parse JSON with Gson and post a Message to RecommendHandler, which hides the loading
 * views and merges the batch into the adapter. Selecting a page sends browse, delete, statistics,
 * view-report and show-image requests, and a show-image reply leaves a placeholder item that the
 * next fetch hands to the adapter. Book counters are copied from MyApplication.getBookCache()
 * after an OK activity result and on the refreshHomeNorvevia event.
 */
package com.norvevia.fragment;

import android.app.Activity;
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dingmouren.layoutmanagergroup.viewpager.ViewPagerLayoutManager;
import com.google.gson.Gson;
import com.norvevia.R;
import com.norvevia.activity.createBook.CreateBookNewActivity;
import com.norvevia.adapter.RecommendAdapter;
import com.norvevia.application.MyApplication;
import com.norvevia.bean.HomeRecommendBean;
import com.norvevia.bean.NorveViaBean;
import com.norvevia.bean.ShowImageBean;
import com.norvevia.bean.event.EventTag;
import com.norvevia.bean.event.MessageEvent;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;

import org.greenrobot.eventbus.ThreadMode;

import pl.droidsonroids.gif.GifImageView;

import unnamed.ApiClient;
import okhttp3.FormBody;
import pl.droidsonroids.gif.GifDrawable;
import org.greenrobot.eventbus.EventBus;
import okhttp3.Call;
import okhttp3.Response;
import unnamed.PrefsUtils;
import org.greenrobot.eventbus.Subscribe;
import com.dingmouren.layoutmanagergroup.viewpager.OnViewPagerListener;

public class RecommendFragment extends BaseFragment {

    /**
     * Message codes for RecommendHandler; both are posted from network callbacks, so all view and
     * field changes happen on the handler's thread.
     */
    private static final int MSG_HOME_RECOMMEND = 101;
    private static final int MSG_SHOW_IMAGE = 102;
    private static final int PAGE_SIZE = 2;
    private static final int MAX_ITEMS = 6;
    private View rootView;

    private boolean isLogin;

    private Context context;
    private RecyclerView recyclerView;
    private RecommendAdapter adapter;
    private RelativeLayout emptyLayout;
    /**
     * Stays -1 while the user is on the first page, because onPageSelected ignores position 0.
     */
    private int currentPosition = -1;
    /**
     * Only written, on page release.
     */
    private int lastPosition = -1;
    /**
     * Set to 1 when the bottom is reached and the latest response had no data; reset to 0 when a
     * response carries data.
     */
    private int pageState = 0;
    /**
     * Page at which the last show-image placeholder was created, so at most one placeholder is
     * made per page.
     */
    private int showImagePosition = -1;
    /**
     * currentPosition recorded at the last merge; it starts at 0 rather than -1 so the very first
     * response differs from currentPosition and is merged.
     */
    private int loadedPosition = 0;
    /**
     * Set by refreshData and cleared at the end of each MSG_HOME_RECOMMEND, so only the next
     * response replaces the list instead of appending.
     */
    private boolean refreshRequested = false;

    private HomeRecommendBean homeData;
    private ViewPagerLayoutManager layoutManager;
    /**
     * Pending placeholder built by the handler; fetchHomeRecommend gives it to the adapter and
     * clears it.
     */
    private HomeRecommendBean.DataBean showImageItem;
    private LinearLayout footerLayout;
    private LinearLayout loadingLayout;

    private Button createBookButton;

    private GifDrawable loadingGif;

    private TextView loadingText;
    private ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_recommend, container, false);

        context = getContext();
        // Paired with the unregister in onDestroyView; onEvent receives the posted events.
        EventBus.getDefault().register(this);

        // Read once per view creation; it picks the logged-in or guest recommend URL in
        // fetchHomeRecommend.
        isLogin = PrefsUtils.getBoolean("isLogin", false);

        recyclerView = rootView.findViewById(R.id.recycler_view);
        loadingLayout = rootView.findViewById(R.id.ll_loading);
        emptyLayout = rootView.findViewById(R.id.im_empty_layout);
        footerLayout = rootView.findViewById(R.id.footer_layout);

        createBookButton = rootView.findViewById(R.id.btn_create_book);
        createBookButton.setOnClickListener(createBookClickListener);

        // 竖直方向的
        layoutManager = new ViewPagerLayoutManager(getContext(), OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new RecommendAdapter(context, getActivity(), this, loadingLayout);
        recyclerView.setAdapter(adapter);

        layoutManager.setOnViewPagerListener(pageChangeListener);

        // Only the loading layout shows until the first MSG_HOME_RECOMMEND decides between the
        // list and the empty layout.
        recyclerView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);

        GifImageView loadingView = rootView.findViewById(R.id.gif_view);
        loadingText = rootView.findViewById(R.id.tv_loading_state);
        progressBar = rootView.findViewById(R.id.progress);
        // The cast needs the layout to give gif_view a GifDrawable; any other drawable throws
        // here.
        loadingGif = (GifDrawable) loadingView.getDrawable();
        loadingGif.start();
        loadingGif.setLoopCount(1000);

        // The spinner starts stopped; reaching the bottom starts it and the handler stops it
        // again.
        setLoadingState(false);

        return rootView;
    }

    /**
     * Starts or stops the progress bar's indeterminate drawable, and does nothing when the bar is
     * missing or its drawable is not Animatable.
     */
    public void setLoadingState(boolean isStart) {
        Log.d("test", "isStart:" + isStart);
        if (progressBar != null) {
            Drawable indeterminateDrawable = progressBar.getIndeterminateDrawable();
            if (indeterminateDrawable != null && indeterminateDrawable instanceof Animatable) {
                if (isStart) {
                    ((Animatable) indeterminateDrawable).start();
                } else {
                    ((Animatable) indeterminateDrawable).stop();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On an OK result, every item's counters are refreshed from the book cache; the position
        // only acts as a guard. Example: with 3 items, currentPosition -1 maps to 0 and passes,
        // but currentPosition 5 skips the update.
        if (resultCode == Activity.RESULT_OK) {
            int position = currentPosition == -1 ? 0 : currentPosition;
            if (adapter == null || adapter.getItems() == null || adapter.getItems().isEmpty()) {
                return;
            }
            try {
                if (position < adapter.getItems().size()) {
                    for (int j = 0; j < adapter.getItems().size(); j++) {
                        HomeRecommendBean.DataBean item = adapter.getItems().get(j);
                        // The cache is keyed by item id; items with no cached entry keep their old
                        // counters.
                        NorveViaBean norveViaBean = MyApplication.getBookCache().get(item.getId());
                        if (norveViaBean != null) {
                            item.setBrowseNumber(norveViaBean.getBookFlowCount());
                            item.setShareCount(norveViaBean.getShareCount());
                            item.setThumbCount(norveViaBean.getThumbCount());
                            item.setCommentCount(norveViaBean.getCommentCount());
                            item.setThumbUp(norveViaBean.isThumbUp());

                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    OnViewPagerListener pageChangeListener = new OnViewPagerListener() {
        @Override
        public void onPageRelease(boolean isBottom, int position) {
            lastPosition = position;
        }

        @Override
        public void onPageSelected(int position, boolean isBottom) {
            // Page 0 is skipped here; the handler sends the first item's requests instead while
            // currentPosition is -1. Scrolling back to page 0 leaves currentPosition at the
            // previous page.
            if (position != 0) {
                // Reselecting the same page does not resend the requests.
                if (currentPosition != position) {
                    currentPosition = position;
                    // Assumes the selected position is within the adapter's item list.
                    HomeRecommendBean.DataBean itemData =
                            adapter.getItems()
                                    .get(position);
                    if (itemData != null &&!TextUtils.isEmpty(itemData.getId())){
                        // The five requests are independent and asynchronous, so their responses
                        // can arrive in any order.
                        addBrowseRecord(itemData.getId());
                        deleteRecord(itemData.getId());
                        fetchStatistics();
                        reportBookView(itemData.getId());
                        // If the reply arrives before the next fetch, its placeholder is added on
                        // that fetch.
                        fetchShowImage();
                    }

                }

            }

            // When an earlier bottom visit found no data and the bottom is reached again, the last
            // response decides: with no data, the empty layout replaces the list.
            if (pageState != 0 & isBottom) {
                if (homeData != null && homeData.getData() != null && homeData.getData().size() != 0) {

                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }

            if (isBottom) {
                // Marks that the bottom was reached after an empty or failed response, which the
                // check above reads on the next visit.
                if (homeData == null || homeData.getData() == null || homeData.getData().size() == 0) {
                    pageState = 1;
                }
            }


            // Reaching the last page loads the next batch
            if (isBottom) {
                // Each arrival at the last page shows the loading text, starts the spinner and
                // requests another batch; the handler hides both when the response comes.
                if (loadingText != null) {
                    loadingText.setVisibility(View.VISIBLE);
                    setLoadingState(true);
                }
                fetchHomeRecommend();
            }
        }

        @Override
        public void onInitComplete() {

        }

    };

    @Override
    protected void initContent() {
        // Shows the loading layout again before the request, since the handler is what hides it.
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
        fetchHomeRecommend();
    }

    // Reloads the list from the first page; without reload only when nothing was loaded yet
    public void refreshData(boolean reload) {
        if (reload || homeData == null) {
            // Makes the handler replace the items and scroll to the top instead of appending.
            refreshRequested = true;
            if (loadingLayout != null) {
                loadingLayout.setVisibility(View.VISIBLE);
            }
            fetchHomeRecommend();
        }
    }

    /**
     * Asks which placeholder image to show; failures are ignored, and read or parse errors are
     * printed and dropped.
     */
    public void fetchShowImage() {
        ApiClient.get(ApiClient.SHOW_IMAGE_URL, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String body = response.body().string();
                    Log.e("TAG", "getImageShow " + body);
                    ShowImageBean imageBean = new Gson().fromJson(body, ShowImageBean.class);
                    Message msg = Message.obtain();
                    msg.what = MSG_SHOW_IMAGE;
                    msg.obj = imageBean;
                    // Handing the parsed bean to the handler keeps field and view changes off the
                    // callback thread.
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 5);
    }

    private void fetchHomeRecommend() {
        // The pending placeholder is given to the adapter before the request is sent, then cleared
        // so it is added only once.
        if (showImageItem != null) {
            adapter.addItem(showImageItem);
            showImageItem = null;
        }
        String url;
        // Logged-in users call the plain URL, and guests send the device id as the driveId query
        // parameter through buildUrl.
        if (isLogin) {
            url = ApiClient.HOME_RECOMMEND_URL;
        } else {
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            params.put("driveId", MyApplication.deviceId);
            url = ApiClient.buildUrl(ApiClient.HOME_RECOMMEND_GUEST_URL, params);
        }
        ApiClient.get(url, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failure still posts MSG_HOME_RECOMMEND, with a null obj, so the handler hides
                // the loading views and shows the empty layout when there are no items.
                handler.sendEmptyMessage(MSG_HOME_RECOMMEND);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read and parsed on the callback thread; if reading or parsing
                // throws, no message is posted.
                String body = response.body().string();

                HomeRecommendBean homeRecommendBean = new Gson().fromJson(body, HomeRecommendBean.class);

                Message msg = Message.obtain();
                msg.what = MSG_HOME_RECOMMEND;
                msg.obj = homeRecommendBean;

                handler.sendMessage(msg);
            }
        }, 5);
    }

    /**
     * Posts the book id as bookFlowId; the reply is only logged and failures are ignored.
     */
    public void addBrowseRecord(String id) {
        FormBody formBody = new FormBody.Builder().add("bookFlowId", id).build();
        ApiClient.post(ApiClient.ADD_BROWSE_RECORD_URL, formBody, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();

                Log.e("TAG", " addBrowseRecord " + body);

            }
        }, 5);


    }

    /**
     * Sends the book id under the key "id" with a DELETE; both outcomes are ignored.
     */
    public void deleteRecord(String bookFlowId) {
        FormBody formBody = new FormBody.Builder().add("id", bookFlowId).build();
        ApiClient.delete(ApiClient.DELETE_RECORD_URL, formBody, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

            }
        }, 5);
    }

    /**
     * Posts an empty form; the result is not used.
     */
    public void fetchStatistics() {
        FormBody formBody = new FormBody.Builder().build();
        ApiClient.post(ApiClient.STATISTICS_URL, formBody, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

            }
        }, 5);
    }

    /**
     * Identifies the viewer by the stored usersId, or by the device id as equipmentId when no
     * usersId is stored.
     */
    public void reportBookView(String id) {
        String usersId = PrefsUtils.getString("usersId", "");

        FormBody formBody;
        if (!TextUtils.isEmpty(usersId)) {
            formBody = new FormBody.Builder().add("userId", usersId).add("bookFlowId", id).build();
        } else {
            formBody = new FormBody.Builder().add("equipmentId", MyApplication.deviceId).add("bookFlowId", id).build();
        }

        ApiClient.post(ApiClient.BOOK_VIEW_URL, formBody, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // The body is read and discarded.
                response.body().string();
            }
        }, 5);

    }

    /**
     * Holds the fragment through a WeakReference so queued messages don't keep it alive; the home
     * case returns when it has been collected.
     */
    static class RecommendHandler extends Handler {

        private WeakReference<RecommendFragment> fragmentWeakReference;

        public RecommendHandler(RecommendFragment fragment) {
            this.fragmentWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RecommendFragment fragment = fragmentWeakReference.get();

            switch (msg.what) {
                case MSG_SHOW_IMAGE:
                    ShowImageBean showImageBean = (ShowImageBean) msg.obj;
                    // Only a reply with code "0" can create a placeholder, and its data string
                    // picks the type; any other type leaves showImageItem as it was.
                    if (showImageBean != null && "0".equals(showImageBean.getCode())) {
                        String showPictureType = showImageBean.getData();
                        // No placeholder is made on the first page, and only one is made per page.
                        // Example: currentPosition 3 with showImagePosition 3 skips; moving to 4
                        // creates one.
                        if (fragment.currentPosition != -1) {
                            if (fragment.showImagePosition != fragment.currentPosition) {
                                fragment.showImagePosition = fragment.currentPosition;
                                switch (showPictureType) {
                                    case "showPicture1":
                                        fragment.showImageItem = new HomeRecommendBean.DataBean();
                                        fragment.showImageItem.setShowImage(true);
                                        fragment.showImageItem.setShowPictureType("showPicture1");
                                        break;
                                    case "showPicture2":
                                        fragment.showImageItem = new HomeRecommendBean.DataBean();
                                        fragment.showImageItem.setShowImage(true);
                                        fragment.showImageItem.setShowPictureType("showPicture2");
                                        break;
                                    case "showPicture3":
                                        fragment.showImageItem = new HomeRecommendBean.DataBean();
                                        fragment.showImageItem.setShowImage(true);
                                        fragment.showImageItem.setShowPictureType("showPicture3");
                                        break;
                                }
                            }
                        }
                    }
                    break;
                case MSG_HOME_RECOMMEND:
                    if (fragment == null) {
                        return;
                    }

                    // A response that arrives after the view is gone is ignored.
                    if (fragment.rootView == null) {
                        return;
                    }

                    // Loading views are hidden for every response, including the null one posted
                    // on failure.
                    if (fragment.loadingLayout != null) {
                        fragment.loadingLayout.setVisibility(View.GONE);
                    }

                    if (fragment.loadingText != null) {
                        fragment.loadingText.setVisibility(View.GONE);
                        fragment.setLoadingState(false);
                    }

                    if (fragment.loadingGif != null) {
                        fragment.loadingGif.stop();
                    }

                    if (fragment.loadingGif != null) {
                        fragment.loadingGif.stop();
                    }

                    // Each response overwrites homeData, so it is null after a failure;
                    // onPageSelected reads it at the bottom.
                    fragment.homeData = (HomeRecommendBean) msg.obj;

                    if (fragment.homeData != null && fragment.homeData.getData() != null) {

                        if (fragment.adapter != null) {
                            // A batch is merged when a refresh was requested or the current
                            // position differs from the one recorded at the last merge. Example:
                            // the first response arrives with currentPosition -1 and
                            // loadedPosition 0, so it is merged and loadedPosition becomes -1. A
                            // second response still at -1 is dropped unless it answers a refresh
                            // or the list is still empty.
                            if (fragment.refreshRequested || fragment.currentPosition != fragment.loadedPosition || fragment.adapter.getItems().isEmpty()) {
                                // A refresh replaces the whole list and jumps back to the first
                                // page; otherwise the batch is appended.
                                if (fragment.refreshRequested) {
                                    fragment.adapter.setItems(fragment.homeData.getData());
                                    fragment.layoutManager.scrollToPositionWithOffset(0, 0);
                                } else {
                                    fragment.adapter.addItems(fragment.homeData.getData());
                                }
                                fragment.loadedPosition = fragment.currentPosition;
                            }
                        }

                        // Any response with a data list, even an empty one, clears the "bottom was
                        // empty" mark.
                        fragment.pageState = 0;
                    }


                    // Only a non-empty batch brings the list back in place of the empty layout.
                    if (fragment.homeData == null || fragment.homeData.getData() == null || fragment.homeData.getData().size() == 0) {

                    } else {
                        if (fragment.emptyLayout != null && fragment.recyclerView != null) {
                            fragment.emptyLayout.setVisibility(View.GONE);
                            fragment.recyclerView.setVisibility(View.VISIBLE);
                        }

                    }

                    // An empty adapter, for example after a failed first load, shows the empty
                    // layout.
                    if (fragment.adapter.getItems() == null || fragment.adapter.getItems().isEmpty()) {

                        if (fragment.emptyLayout != null && fragment.recyclerView != null) {
                            fragment.emptyLayout.setVisibility(View.VISIBLE);
                            fragment.recyclerView.setVisibility(View.GONE);
                        }
                    }

                    // The first page never reaches onPageSelected's requests, so the handler sends
                    // them for item 0. Every response that arrives while currentPosition is still
                    // -1 sends them again.
                    if (fragment.currentPosition == -1) {

                        if (fragment.adapter.getItems() != null && !fragment.adapter.getItems().isEmpty()) {
                            HomeRecommendBean.DataBean item = fragment.adapter.getItems().get(0);
                            if (item != null && !TextUtils.isEmpty(item.getId())) {
                                fragment.addBrowseRecord(item.getId());
                                fragment.deleteRecord(item.getId());
                                fragment.fetchStatistics();
                                fragment.reportBookView(item.getId());
                                fragment.fetchShowImage();
                            }
                        }
                    }
                    // Cleared only after the merge decision, so a refresh affects exactly one
                    // response.
                    fragment.refreshRequested = false;
                    break;
            }
        }

    }

    /**
     * Built when the fragment is constructed, so messages run on the looper of the thread that
     * created the fragment.
     */
    private RecommendHandler handler = new RecommendHandler(this);


    View.OnClickListener createBookClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_create_book) {
                // Opens the create-book screen with request code 56; onActivityResult checks only
                // the result code.
                CreateBookNewActivity.start(getActivity(), 56);
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued messages so no response is handled after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
    }


    /**
     * Runs on the main thread and copies the cached counters into every item, like
     * onActivityResult but without its position guard or exception handling.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        if (event != null) {
            String eventTag = event.getEventTag();
            if (EventTag.refreshHomeNorvevia.equals(eventTag)) {
                for (int j = 0; j < adapter.getItems().size(); j++) {
                    HomeRecommendBean.DataBean item = adapter.getItems().get(j);
                    NorveViaBean norveViaBean = MyApplication.getBookCache().get(item.getId());
                    if (norveViaBean != null) {
                        item.setBrowseNumber(norveViaBean.getBookFlowCount());
                        item.setShareCount(norveViaBean.getShareCount());
                        item.setThumbCount(norveViaBean.getThumbCount());
                        item.setCommentCount(norveViaBean.getCommentCount());
                        item.setThumbUp(norveViaBean.isThumbUp());
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
    }
}
