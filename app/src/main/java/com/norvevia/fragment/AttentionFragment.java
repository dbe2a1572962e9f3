/*
 * Shows a paged list of followed items with pull-to-refresh and load-more, and sends follow or
 * unfollow requests for single items. loadAttentionList requests one page through ApiClient.
 * FragmentHandler then applies each parsed reply on the handler's thread: page 1 replaces the
 * adapter's list, later pages append, and a failed load-more steps pageNum back. pageNum, newsBean
 * and currentPageList are shared by the refresh listeners, the request and the handler, so a
 * listener must set pageNum before it calls loadAttentionList. A follow click stores
 * clickedPosition first, and the handler later updates that item from the server's reply text.
 */
package com.norvevia.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.norvevia.R;
import com.norvevia.adapter.AttenttionAdapter;
import com.norvevia.bean.AttentionBean;
import com.norvevia.bean.NewsAttentionBean;
import com.norvevia.view.refresh.CustomRefreshHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import unnamed.ApiClient;
import okhttp3.FormBody;
import okhttp3.Call;
import okhttp3.Response;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import unnamed.ToastUtils;

public class AttentionFragment extends BaseFragment implements View.OnClickListener, AttenttionAdapter.OnFollowClickListener {

    private static final int MSG_NEWS_LOADED = 100;
    private static final int MSG_ATTENTION_CHANGED = 101;

    private RecyclerView recyclerView;
    private AttenttionAdapter adapter;
    /**
     * List handed to the adapter at construction; onRefresh clears it before page 1 is requested
     * again.
     */
    private List<NewsAttentionBean.DataBean.PageListBean> pageItems;
    /**
     * 1-based page sent with the next request. onRefresh resets it to 1, load-more raises it, and
     * a failed load-more lowers it again. The handler reads it to choose between replacing and
     * appending.
     */
    private int pageNum = 1;
    private SmartRefreshLayout refreshLayout;
    /**
     * The adapter's full list after the last successful reply, scanned by reportUnviewedItems; a
     * failed reply leaves it as it was.
     */
    private List<NewsAttentionBean.DataBean.PageListBean> currentPageList;
    private ImageView emptyImageView;
    /**
     * Last successful reply, read by load-more to decide whether a next page exists; null until
     * the first successful page arrives.
     */
    private NewsAttentionBean newsBean;

    private int clickedPosition; // Position of the item whose follow button was clicked
    /**
     * Created with the looper of the thread that constructs the fragment, so network callbacks
     * reach the views through it.
     */
    private FragmentHandler handler = new FragmentHandler(this);

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_attention, container, false);
        emptyImageView = (ImageView) view.findViewById(R.id.iv_empty);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_news);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        return view;
    }

    @Override
    protected void initContent() {
        // Initialize data
        initPageItems();
        // Views were already found in createContentView, which BaseFragment runs before
        // initContent, so they can be wired up here.
        adapter = new AttenttionAdapter(getActivity(), pageItems);

        // Set RecyclerView layout manager
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Pull to refresh logic
        refreshLayout.setRefreshHeader((RefreshHeader) new CustomRefreshHeader(getContext()))
                .setOnRefreshListener(new OnRefreshListener() {
                    @Override
                    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                        if (pageItems != null) {
                            pageItems.clear();
                        }
                        // Clears a no-more-data state left by an earlier load-more at the last
                        // page, so load-more works again after a refresh; page 1 then makes the
                        // handler replace the list.
                        AttentionFragment.this.refreshLayout.resetNoMoreData();
                        pageNum = 1;
                        loadAttentionList();
                    }
                })
                .setOnLoadMoreListener(new OnLoadMoreListener() {
                    @Override
                    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                        // With no successful reply yet, or with the server marking the last page,
                        // load-more stops instead of requesting. Example: after page 4 returns
                        // with isLastPage true, the next pull up sets no-more-data and pageNum
                        // stays 4.
                        if (newsBean == null || newsBean.getData() == null || 
                                newsBean.getData().isLastPage()) {
                            AttentionFragment.this.refreshLayout.setNoMoreData(true);
                        } else {
                            // Raised before the request so the URL carries the new page; the
                            // handler lowers it again if this page fails.
                            pageNum++;
                            // Load more data
                            loadAttentionList();
                        }
                    }
                });

        adapter.setListener(this); // Set follow button click listener
        recyclerView.setAdapter(adapter);

        // Request data
        loadAttentionList();
    }

    private void initPageItems() {
        pageItems = new ArrayList<>();
    }

    /**
     * Moves network replies onto the handler's thread; replies that arrive when the fragment or
     * its activity is gone are dropped by the checks below.
     */
    class FragmentHandler extends Handler {
        private final WeakReference<Fragment> fragmentRef;

        FragmentHandler(Fragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AttentionFragment fragment = (AttentionFragment) fragmentRef.get();
            switch (msg.what) {
                case MSG_NEWS_LOADED:
                    if (fragment != null && fragment.getActivity() != null) {
                        // Both indicators are finished because the same message serves the first
                        // load, refresh and load-more.
                        refreshLayout.finishRefresh(true);
                        refreshLayout.finishLoadMore(true);
                        NewsAttentionBean result = (NewsAttentionBean) msg.obj;
                        // Code "0" means success and is kept; anything else steps a load-more page
                        // back and shows the server message, or a network error.
                        if (result != null && "0".equals(result.getCode()) && result.getData() != null) {
                            newsBean = result;
                            List<NewsAttentionBean.DataBean.PageListBean> pageList = 
                                    newsBean.getData().getPageList();
                            // Example: with pageNum 1 the list is replaced by this page; with
                            // pageNum 3 the page is appended after the items of pages 1 and 2.
                            if (pageNum == 1) {
                                adapter.setDataList(pageList);
                            } else {
                                adapter.addDataList(pageList);
                            }
                            adapter.notifyDataSetChanged();

                            // Update current page data
                            currentPageList = adapter.getDataList();

                            // Show/hide empty view
                            if (currentPageList == null || currentPageList.size() == 0) {
                                emptyImageView.setVisibility(View.VISIBLE);
                            } else {
                                emptyImageView.setVisibility(View.GONE);
                            }
                        } else {
                            // Example: a load-more for page 3 fails, pageNum goes back to 2, and
                            // the next pull up requests page 3 again; page 1 is never lowered.
                            if (pageNum > 1) {
                                pageNum--;
                            }
                            // A failed request sends a message without an object, so result is
                            // null here and a fixed network-error text is shown.
                            ToastUtils.showToast(fragment.getActivity(), result != null ? result.getMsg() : "网络错误");
                        }
                        // Runs after success and failure alike; after a failure it scans the list
                        // kept from the last successful reply.
                        reportUnviewedItems();
                        fragment.refreshLayout.closeHeaderOrFooter();
                    }
                    break;

                case MSG_ATTENTION_CHANGED:
                    if (fragment != null && fragment.getActivity() != null) {
                        AttentionBean bean = (AttentionBean) msg.obj;
                        // The new follow state comes from the success text. The unfollow-success
                        // text sets it false and the follow-success text sets it true. Any other
                        // text leaves the item's state unchanged, but the item is still redrawn.
                        if ("0".equals(bean.getCode())) {
                            if (TextUtils.equals(bean.getMsg(), "取消关注成功")) {
                                adapter.updateAttention(clickedPosition, false);
                            }

                            if (TextUtils.equals(bean.getMsg(), "关注成功")) {
                                adapter.updateAttention(clickedPosition, true);
                            }
                            // Refresh item UI
                            adapter.notifyItemChanged(clickedPosition);

                            ToastUtils.showToast(fragment.getActivity(), bean.getMsg());
                        } else {
                            ToastUtils.showToast(fragment.getActivity(), bean.getMsg());
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Requests page pageNum with ten items per page; the failure path and the response path both
     * end in MSG_NEWS_LOADED, so the handler finishes the refresh indicators either way.
     */
    private void loadAttentionList() {
        // Request data
        LinkedHashMap<String, String> urlParams = new LinkedHashMap<>();
        urlParams.put("pageNum", pageNum + "");
        urlParams.put("pageSize", "10");
        String finalUrl = ApiClient.buildUrl(ApiClient.ATTENTION_LIST_URL, urlParams);
        ApiClient.get(finalUrl, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(MSG_NEWS_LOADED);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                Gson gson = new Gson();
                NewsAttentionBean bean = gson.fromJson(result, NewsAttentionBean.class);
                Message message = Message.obtain();
                message.what = MSG_NEWS_LOADED;
                message.obj = bean;
                handler.sendMessage(message);
            }

        }, 5);
    }

    @Override
    public void onDestroy() {
        // Passing null drops every queued message and callback, so replies already queued are not
        // applied after destruction.
        super.onDestroy();
        // Clear all Handler messages
        handler.removeCallbacksAndMessages(null);
    }

    // Callback: follow button clicked in adapter
    @Override
    public void onFollowClick(String starUserId, int position) {
        // The handler reads whatever position is stored when the reply is handled, not the one
        // current when this request was sent.
        this.clickedPosition = position; // Save clicked item position

        // Send follow/unfollow request
        FormBody formBody = new FormBody.Builder()
                .add("starUserId", starUserId)
                .build();

        // A failed request is ignored: no message is sent, so the item keeps its state and no
        // toast appears.
        ApiClient.post(ApiClient.FOLLOW_URL, formBody, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseBody = response.body().string();
                Log.e("TAG", " AttentionFragment onResponse  " + responseBody);
                
                Gson gson = new Gson();
                AttentionBean bean = gson.fromJson(responseBody, AttentionBean.class);
                // Only a parsed reply is forwarded, since the handler reads the bean's code
                // without a null check.
                if (bean != null) {
                    // Send message to main thread via handler to update UI
                    Message message = Message.obtain();
                    message.what = MSG_ATTENTION_CHANGED;
                    message.obj = bean;
                    handler.sendMessage(message);
                }
            }
        }, 5);
    }

    @Override
    public void onClick(View v) {
    }


    // Passes items whose type is still "0" on and marks them as "1"
    public void reportUnviewedItems() {
        // Each bean is passed on once, because its type changes to "1" right after the call and
        // later scans skip it.
        if (currentPageList != null && currentPageList.size() > 0) {
            for (NewsAttentionBean.DataBean.PageListBean bean : currentPageList) {
                if (TextUtils.equals("0", bean.getType())) {
                    onStarUserChanged(bean.getId());
                    bean.setType("1");
                }

            }
        }
    }

    // Refresh adapter
    public void refreshAdapter(){
        // Redraws every row without touching the data or pageNum.
        adapter.notifyDataSetChanged();
    }

    public void onStarUserChanged(String starId) {

    }
}
