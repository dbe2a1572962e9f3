/*
 * Shows a paged news list in a RecyclerView with pull-to-refresh and load-more, fetching pages of
 * 10 through ApiClient. loadNews sends the current pageIndex, and its network callback parses the
 * JSON with Gson and posts the result to NewsHandler, which updates the adapter, the empty view
 * and the refresh indicators. pageIndex, newsBean and pageList are shared between the refresh
 * listeners and the handler. Once ensureLoaded has been called, every handled page result also
 * runs processPendingItems over the displayed items.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.norvevia.R;
import com.norvevia.adapter.NewsAdapter;
import com.norvevia.bean.NewsBean;
import com.norvevia.view.refresh.CustomRefreshHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.List;

import unnamed.ApiClient;
import unnamed.ToastUtils;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import okhttp3.Call;
import okhttp3.Response;

public class NewsFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Message codes posted to NewsHandler; handleMessage acts only on MSG_PAGE_LOADED.
     */
    private static final int MSG_PAGE_LOADED = 100;
    private static final int MSG_TYPE_LOADED = 101;
    private RecyclerView recyclerView;
    private NewsAdapter adapter;
    /**
     * One-based page to request: 1 makes the handler replace the adapter items, higher values make
     * it append, and a failed load steps it back.
     */
    private int pageIndex = 1;
    private ImageView emptyView;
    private SmartRefreshLayout refreshLayout;
    private NewsBean newsBean;
    /**
     * Items the adapter holds after the last successful load, walked by processPendingItems and
     * cleared on refresh.
     */
    private List<NewsBean.DataBean.PageListBean> pageList;
    /**
     * Set once by ensureLoaded; from then on each handled page result reruns processPendingItems.
     */
    private boolean dataLoaded = false;
    /**
     * Holds the fragment only weakly so queued messages do not keep it reachable.
     */
    private NewsHandler handler = new NewsHandler(this);

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news, container, false);
        emptyView = view.findViewById(R.id.iv_empty);
        recyclerView = view.findViewById(R.id.rv_book);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        return view;
    }

    @Override
    protected void initContent() {
        initPlaceholder();
        adapter = new NewsAdapter(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Pull-to-refresh empties the shown list, re-enables load-more and reloads from page 1.
        refreshLayout.setRefreshHeader((RefreshHeader) new CustomRefreshHeader(getContext())).setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if (pageList != null) {
                    pageList.clear();
                    adapter.notifyDataSetChanged();
                }
                NewsFragment.this.refreshLayout.resetNoMoreData();
                pageIndex = 1;
                loadNews();
            }
        }).setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // Load-more goes on only while the last good response says it is not the last
                // page. For example, after page 3 arrives with isLastPage false, pageIndex becomes
                // 4; otherwise the footer is set to "no more data".
                if (newsBean != null && newsBean.getData() != null && !newsBean.getData().isLastPage()) {
                    pageIndex++;
                    loadNews();
                } else {
                    refreshLayout.setNoMoreData(true);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        // First load, with pageIndex still at 1.
        loadNews();
    }

    /**
     * The first call handles items that have already arrived; items that arrive later are handled
     * by the handler because dataLoaded is now true.
     */
    public void ensureLoaded() {
        if (!dataLoaded) {
            processPendingItems();
            dataLoaded = true;
        }
    }

    /**
     * Builds the query from pageIndex, so pageIndex 2 sends pageNum=2 and pageSize=10. A failure
     * posts a message with no object, which the handler treats as a network error.
     */
    private void loadNews() {
        LinkedHashMap<String, String> apiParams = new LinkedHashMap<>();
        apiParams.put("pageNum",  pageIndex + "");
        apiParams.put("pageSize", "10");
        ApiClient.get(ApiClient.buildUrl(ApiClient.NEWS_LIST, apiParams), new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Parsing runs in the callback, and only the parsed bean is handed to the handler
                // through the message.
                String results = response.body().string();
                NewsBean newsBean = new Gson().fromJson(results, NewsBean.class);
                Message msg = Message.obtain();
                msg.what = MSG_PAGE_LOADED;
                msg.obj = newsBean;
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(MSG_PAGE_LOADED);
            }
        }, 5);

    }

    /**
     * Requests the list with type=0 and posts MSG_TYPE_LOADED; a failure is ignored.
     */
    private void loadTypes() {
        LinkedHashMap<String, String> apiParams = new LinkedHashMap<>();
        apiParams.put("type", "0");
        ApiClient.get(ApiClient.buildUrl(ApiClient.NEWS_LIST, apiParams), new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String results = response.body().string();
                NewsBean newsBean = new Gson().fromJson(results, NewsBean.class);
                Message msg = Message.obtain();
                msg.what = MSG_TYPE_LOADED;
                msg.obj = newsBean;
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        }, 5);
    }

    // Handles every item still of type "0" and then marks it as type "1".
    public void processPendingItems() {
        // Because each handled item is switched to "1", a rerun only reaches items added since the
        // previous pass.
        if (pageList != null && pageList.size() > 0) {
            for (NewsBean.DataBean.PageListBean pageListBean : pageList) {
                if (TextUtils.equals("0", pageListBean.getType())) {
                    onPageSelected(pageListBean.getId());
                    pageListBean.setType("1");
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued load results so none reach views after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {

    }

    class NewsHandler extends Handler {

        private final WeakReference<Fragment> fragmentRef;

        NewsHandler(Fragment fragment) {
            super();
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final NewsFragment fragment = (NewsFragment) fragmentRef.get();
            // Both indicators are finished whatever the outcome, so neither spinner is left
            // running.
            if (msg.what == MSG_PAGE_LOADED && fragment != null) {
                refreshLayout.finishRefresh(true);
                refreshLayout.finishLoadMore(true);
                NewsBean result = (NewsBean) msg.obj;
                // Code "0" with data counts as success and is kept. Anything else keeps the list,
                // steps a load-more page back and shows the server message or a network error.
                if (result != null && "0".equals(result.getCode()) && result.getData() != null) {
                    newsBean = result;
                    List<NewsBean.DataBean.PageListBean> items = newsBean.getData().getPageList();
                    // Page 1 replaces the adapter contents; later pages are appended.
                    if (pageIndex == 1) {
                        adapter.setItems(items);
                    } else {
                        adapter.addItems(items);
                    }
                    adapter.notifyDataSetChanged();
                    // Takes the list back from the adapter so processPendingItems and the empty
                    // check see what is displayed.
                    pageList = adapter.getItems();
                    if (pageList == null || pageList.size() == 0) {
                        fragment.emptyView.setVisibility(View.VISIBLE);
                    } else {
                        fragment.emptyView.setVisibility(View.GONE);
                    }
                } else {
                    // Stepping back means the next load-more asks for the same page again: if page
                    // 3 fails, pageIndex returns to 2 and the next load-more raises it to 3.
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                    ToastUtils.show(fragment.getActivity(), result != null ? result.getMsg() : "网络错误");
                }
                if (dataLoaded) {
                    processPendingItems();
                }
            }
        }
    }

    private void initPlaceholder() {

    }

    /**
     * Lets other code redraw the list after changing items in place.
     */
    public void notifyDataChanged() {
        adapter.notifyDataSetChanged();
    }

    public void onPageSelected(String id) {

    }

}
