/*
 * Shows a paged, pull-to-refresh list of comments from the comment endpoint. initContent wires
 * refresh and load-more to loadComments, which requests the current pageNum. The network callback
 * parses the JSON with Gson and posts the result to CommentHandler, which updates the adapter, the
 * empty view and pageNum on the handler's thread. pageNum, response and comments are shared by the
 * listeners and the handler. After markStatusOnce has run, each finished load also turns shown
 * items with status "2" into "1".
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
import com.norvevia.adapter.CommmentAdapter;
import com.norvevia.bean.CommmentBean;
import com.norvevia.view.refresh.CustomRefreshHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.List;

import unnamed.ApiClient;
import unnamed.LogUtils;
import unnamed.ToastUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import okhttp3.Call;
import okhttp3.Response;

public class CommmentFragment extends BaseFragment implements View.OnClickListener {
    private RecyclerView recyclerView;
    private CommmentAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * Created during field initialisation. The no-argument Handler constructor binds it to the
     * looper of the thread that constructs the fragment, so handleMessage runs there and not on
     * the network callback thread.
     */
    private CommentHandler handler = new CommentHandler(this);
    private int pageSize = 10;
    /**
     * One-based page index. Refresh resets it to 1, load-more raises it, and a failed load rolls a
     * raised value back.
     */
    private int pageNum = 1;
    /**
     * Holds the list the adapter returns after each successful load. Refresh clears it, and
     * processPendingComments walks it.
     */
    private List<CommmentBean.DataBean.ListBean> comments;
    private ImageView emptyView;
    /**
     * The last successful reply. Load-more reads its last-page flag to decide whether another
     * page exists.
     */
    private CommmentBean response;
    /**
     * One code serves both outcomes: a parsed reply in obj, or an empty message with null obj
     * after a network failure.
     */
    private static final int MSG_LOAD_DONE = 100;
    private static final int MSG_REFRESH = 101;
    /**
     * Set by the first markStatusOnce call. From then on, every finished load reprocesses status
     * "2" items.
     */
    private boolean statusMarked=false;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_commment, container, false);
        emptyView = (ImageView) root.findViewById(R.id.empty_view);
        recyclerView = (RecyclerView) root.findViewById(R.id.id_recyclerview);
        refreshLayout = (SmartRefreshLayout) root.findViewById(R.id.refreshLayout);
        return root;
    }


    @Override
    protected void initContent() {
        prepare();
        adapter = new CommmentAdapter(getActivity());
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        refreshLayout.setRefreshHeader(new CustomRefreshHeader(getContext()));
        // Clears the shown rows first so page 1 does not mix with old pages. resetNoMoreData
        // re-enables the footer if an earlier load-more hit the end.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                if (comments != null) {
                    comments.clear();
                    adapter.notifyDataSetChanged();
                }
                refreshLayout.resetNoMoreData();
                pageNum = 1;
                loadComments();
            }
        });
        // Example: pageNum 2 and a reply whose last-page flag is false requests page 3. With no
        // successful reply yet, or on the last page, it only marks no more data.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                if (response != null && response.getData() != null && !response.getData().isIsLastPage()) {
                    pageNum++;
                    loadComments();
                } else {
                    refreshLayout.setNoMoreData(true);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        loadComments();
    }

    private void prepare() {

    }

    private void loadComments() {
        // LinkedHashMap keeps insertion order, so pageNum always precedes pageSize in the built
        // query.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("pageNum", "" + pageNum);
        params.put("pageSize", "" + pageSize);
        ApiClient.get(ApiClient.buildUrl(ApiClient.COMMENT_URL, params),
                new ApiClient.ApiCallback() {
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // Parsing runs on the callback thread. Gson yields null for an empty body,
                        // and that null is still posted as a failed load.
                        String string = response.body().string();
                        LogUtils.e(string);
                        Gson gson = new Gson();
                        CommmentBean response1 = gson.fromJson(string, CommmentBean.class);
                        Message msg = Message.obtain();
                        msg.what = MSG_LOAD_DONE;
                        msg.obj = response1;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onFailure(Call call, IOException exp) {
                        // Posts with a null obj, which the handler treats like an error reply and
                        // reports as a network error.
                        handler.sendEmptyMessage(MSG_LOAD_DONE);
                    }
                },
                5);
    }

    private void updateStatus() {
        // Sends status=2 to the comment URL and only logs the reply. A failure is ignored.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("status", "2");
        ApiClient.get(ApiClient.buildUrl(ApiClient.COMMENT_URL, params),
                new ApiClient.ApiCallback() {
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String string = response.body().string();
                        LogUtils.e(string);
                    }

                    @Override
                    public void onFailure(Call call, IOException exp) {

                    }
                },
                5);
    }

    public void handleCommentId(String commentId) {

    }

    /**
     * Only the first call processes items. Later calls do nothing, but the handler keeps
     * reprocessing after every load because the flag stays set.
     */
    public void markStatusOnce() {
        if (!statusMarked) {
            // 更新状态
            processPendingComments();
            statusMarked = true;
        }
    }

    /**
     * Changes statuses in place without notifying the adapter; refreshList redraws the rows.
     * Example: statuses "2","1","2" pass the first and third ids to handleCommentId and end as
     * "1","1","1".
     */
    public void processPendingComments() {
        // 更新当前显示的评论状态
        if (comments != null && comments.size() > 0) {
            for (CommmentBean.DataBean.ListBean comment : comments) {
                // 状态为 "2" 的条目处理后置为 "1"
                if (TextUtils.equals("2", comment.getStatus())) {
                    handleCommentId(comment.getId());
                    comment.setStatus("1");
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops messages already queued, so a reply posted before destroy does not touch views
        // after it.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {

    }

    public void refreshList() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Inner class, so it reads and writes the outer fields directly. The weak reference only gates
     * whether a message is handled at all.
     */
    class CommentHandler extends Handler {
        private final WeakReference<Fragment> fragmentRef;

        CommentHandler(Fragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CommmentFragment fragment = (CommmentFragment) fragmentRef.get();
            if (msg.what == MSG_LOAD_DONE && fragment != null) {
                // Both indicators are finished because the same message ends either a refresh or a
                // load-more.
                refreshLayout.finishRefresh(true);
                refreshLayout.finishLoadMore(true);
                CommmentBean result = (CommmentBean) msg.obj;
                // Only code "0" with data counts as success and is kept. Anything else keeps the
                // current list, steps a load-more page back and shows the reply's message or a
                // network error.
                if (result != null && "0".equals(result.getCode()) && result.getData() != null) {
                    response = result;
                    CommmentBean.DataBean data = response.getData();
                    // Page 1 replaces the rows and any other page appends them. Example: ten rows
                    // shown and pageNum 2 returning ten more gives twenty.
                    if (pageNum == 1) {
                        adapter.setComments(data.getList());
                    } else {
                        adapter.addComments(data.getList());
                    }
                    adapter.notifyDataSetChanged();
                    // Re-read from the adapter so that refresh and processPendingComments act on
                    // the rows actually shown.
                    comments = adapter.getComments();
                    if (comments == null || comments.size()==0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                } else {
                    // Example: a load-more that raised pageNum from 2 to 3 and then failed sets it
                    // back to 2, so the next load-more asks for page 3 again. Page 1 is never
                    // lowered.
                    if (pageNum > 1) {
                        pageNum--;
                    }
                    ToastUtils.show(fragment.getActivity(), result != null ? result.getMsg() : "网络错误");
                }
                // Runs after failed loads too, reprocessing whatever rows are still shown.
                if(statusMarked) {
                    processPendingComments();
                }
            }
        }
    }
}
