/*
 * Shows a paged, pull-to-refresh list of likes from the like endpoint. It follows the same flow as
 * the comment list: refresh and load-more call loadLikes, the network callback parses with Gson
 * and posts to LikeHandler, and LikeHandler fills the adapter on its looper thread. pageNum,
 * response, data and pageList are shared by the listeners and the handler. Once markStatusOnce has
 * run, each successful load converts items with status "2" to "1".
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
import com.norvevia.adapter.DianZanAdapter;
import com.norvevia.bean.DianZanBean;
import com.norvevia.view.refresh.CustomRefreshHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.List;

import unnamed.ApiClient;
import unnamed.ToastUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import okhttp3.Call;
import okhttp3.Response;

public class DianZanFragment extends BaseFragment implements View.OnClickListener  {
    private RecyclerView recyclerView;
    private DianZanAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * Built during field initialisation, so it runs messages on the looper of the thread that
     * constructs the fragment.
     */
    private LikeHandler handler = new LikeHandler(this);
    private int pageSize = 10;
    /**
     * One-based. Reset to 1 on refresh, raised by load-more and lowered again when that load
     * fails.
     */
    private int pageNum = 1;
    /**
     * The list the adapter returns after a successful load. Refresh clears it and
     * processPendingComments walks it.
     */
    private List<DianZanBean.DataBean.PageListBean> pageList;
    /**
     * The last successful reply. Load-more checks its last-page flag before requesting the next
     * page.
     */
    private DianZanBean response;
    private ImageView emptyView;
    private static final int MSG_LOAD_DONE = 100;
    /**
     * Data section of the last successful reply. It is replaced only on success.
     */
    private DianZanBean.DataBean data;
    /**
     * Becomes true on the first markStatusOnce call and is never cleared.
     */
    private boolean statusMarked=false;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_dianzan, container, false);
        emptyView=(ImageView)root.findViewById(R.id.empty_view);
        recyclerView=(RecyclerView)root.findViewById(R.id.id_recyclerview);
        refreshLayout=(SmartRefreshLayout)root.findViewById(R.id.refreshLayout);
        return root;
    }

    @Override
    protected void initContent() {
        adapter=new DianZanAdapter(getActivity());
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        refreshLayout.setRefreshHeader(new CustomRefreshHeader(getContext()));
        // Empties the shown rows before reloading page 1. resetNoMoreData lets load-more work
        // again after the previous list reached its end.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                if(pageList!=null){
                    pageList.clear();
                    adapter.notifyDataSetChanged();
                }
                refreshLayout.resetNoMoreData();
                pageNum=1;
                loadLikes();
            }
        });
        // Only a successful earlier reply whose last-page flag is false leads to a request.
        // Example: pageNum 1 and more pages available requests page 2. Otherwise the footer is
        // marked as having no more data.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                if(response!=null&&response.getData()!=null&&!response.getData().isLastPage()) {
                    pageNum++;
                    loadLikes();
                } else {
                    refreshLayout.setNoMoreData(true);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        loadLikes();
    }

    private void loadLikes(){
        // Insertion order puts pageNum before pageSize in the query built by ApiClient.buildUrl.
        LinkedHashMap<String,String> params=new LinkedHashMap<>();
        params.put("pageNum",""+pageNum);
        params.put("pageSize",""+pageSize);
        ApiClient.get(ApiClient.buildUrl(ApiClient.LIKE_URL,params),
                new ApiClient.ApiCallback() {
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String string = response.body().string();
                        Gson gson=new Gson();
                        // Gson returns null for an empty body; the handler treats it as a failed load.
                        DianZanBean dianZanBean=gson.fromJson(string,DianZanBean.class);
                        Message msg = Message.obtain();
                        msg.what = MSG_LOAD_DONE;
                        msg.obj = dianZanBean;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onFailure(Call call, IOException exp) {
                        // Sends no obj, so the handler sees null and shows the network-error text.
                        handler.sendEmptyMessage(MSG_LOAD_DONE);
                    }
                },
                5);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes queued messages so a reply posted before destroy is not applied to views
        // afterwards.
        handler.removeCallbacksAndMessages(null);
    }

    public void handleCommentId(String commentId) {

    }

    /**
     * The first call processes the current rows and sets the flag. Later calls change nothing
     * here, while the handler keeps processing after each successful load.
     */
    public void markStatusOnce() {
        if (!statusMarked) {
            // 更新状态
            processPendingComments();
            statusMarked = true;
        }
    }

    /**
     * Updates item objects in place and does not notify the adapter; refreshList redraws. Example:
     * statuses "1","2" pass only the second id to handleCommentId and end as "1","1".
     */
    public void processPendingComments() {
        // 更新当前显示的条目状态
        if (pageList != null && pageList.size() > 0) {
            for (DianZanBean.DataBean.PageListBean pd : pageList) {
                // 状态为 "2" 的条目处理后置为 "1"
                if (TextUtils.equals("2", pd.getStatus())) {
                    handleCommentId(pd.getId());
                    pd.setStatus("1");
                }
            }
        }
    }

    public void refreshList() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Inner class with direct access to the outer fields. The weakly held fragment must still
     * exist for a message to be handled.
     */
    class LikeHandler extends Handler {
        private final WeakReference<Fragment> fragmentRef;

        LikeHandler(Fragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DianZanFragment mainFragment = (DianZanFragment) fragmentRef.get();
            if (msg.what == MSG_LOAD_DONE && mainFragment != null) {
                // Both are finished because one message code ends either a refresh or a load-more.
                refreshLayout.finishRefresh(true);
                refreshLayout.finishLoadMore(true);
                DianZanBean result=(DianZanBean) msg.obj;
                if(result!=null&&"0".equals(result.getCode())&&result.getData()!=null) {
                    response=result;
                    data = response.getData();
                    // Page 1 replaces the adapter's rows and later pages append. Example: page 2
                    // with ten items after ten shown gives twenty.
                    if(pageNum==1) {
                        adapter.setLikes(data.getPageList());
                    } else {
                        adapter.addLikes(data.getPageList());
                    }
                    adapter.notifyDataSetChanged();
                    // Re-read after the update so refresh clearing and status processing use the
                    // adapter's current rows.
                    pageList = adapter.getLikes();
                    if(adapter.getLikes()==null||adapter.getLikes().size()==0){
                        mainFragment.emptyView.setVisibility(View.VISIBLE);
                    } else {
                        mainFragment.emptyView.setVisibility(View.GONE);
                    }
                    // Unlike the comment list, pending statuses are reprocessed only after a
                    // successful load.
                    if(statusMarked) {
                        processPendingComments();
                    }
                } else {
                    // A failed load leaves the list as it was, steps a load-more page back and
                    // shows the reply's message or a network error.
                    if (pageNum > 1) {
                        // Example: pageNum raised from 3 to 4 by a failed load-more returns to 3,
                        // so the next attempt requests page 4 again.
                        pageNum--;
                    }
                    ToastUtils.show(mainFragment.getActivity(), result != null ? result.getMsg() : "网络错误");
                }

                mainFragment.refreshLayout.finishRefresh();
            }
        }
    }
}
