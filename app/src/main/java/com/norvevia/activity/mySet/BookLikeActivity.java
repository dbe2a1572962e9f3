/*
 * Loads and shows a paged list of book entries for the stored usersId, and lets the like state of
 * any row be toggled. Pull-to-refresh and load-more both go through loadBookList, whose parsed
 * reply is handed as a message to BookLikeHandler; the handler replaces or extends bookList and
 * updates the empty image. A like tap changes the row's count and status on screen at once and
 * then posts the thumb-up request. The reply comes back through the same handler, which clears the
 * busy state, stores the row's counts in MyApplication.bookCache and posts EventBus events.
 * onActivityResult later copies that cache back into the row at the last tapped index.
 */
package com.norvevia.activity.mySet;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.norvevia.R;
import com.norvevia.activity.base.BaseActivity;
import com.norvevia.adapter.BookLikeAdapter;
import com.norvevia.application.MyApplication;
import com.norvevia.bean.BookLikeBean;
import com.norvevia.bean.NorveViaBean;
import com.norvevia.bean.ThumbUpBean;
import com.norvevia.bean.event.EventTag;
import com.norvevia.bean.event.MessageEvent;
import com.norvevia.view.refresh.CustomRefreshHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import unnamed.ApiClient;
import unnamed.EventBusHelper;
import unnamed.LogUtils;
import unnamed.PrefsUtils;
import unnamed.ToastUtils;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Response;
import org.greenrobot.eventbus.EventBus;

/**
 * 我喜欢的流书
 */
public class BookLikeActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Message codes that tell BookLikeHandler which kind of reply it holds; page replies and
     * thumb-up replies share the one handler field.
     */
    private static final int MSG_LOAD_LIST = 101;
    private static final int MSG_THUMB_UP = 102;

    private TextView titleView;
    private LinearLayout backButton;
    private RecyclerView recyclerView;
    private BookLikeAdapter adapter;
    /**
     * Passed to the adapter in setupList; the handler only clears it and appends to it, then
     * notifies the adapter.
     */
    private List<BookLikeBean.DataBean.ListBean> bookList = new ArrayList<>();
    private ImageView emptyView;
    private SmartRefreshLayout refreshLayout;
    /**
     * Data part of the latest successful page reply. Load-more checks its hasNextPage, and while
     * it is still null load-more only marks that there is no more data.
     */
    private BookLikeBean.DataBean pageData;
    /**
     * Set by a like tap and cleared when a thumb-up reply with code "0" is handled or the request
     * fails. While it is set, onItemChildClick ignores like taps on every row.
     */
    private boolean isThumbUpning = false;
    /**
     * Row of the most recent like tap. The thumb-up reply handler reads this row, not the row of
     * the request, so it must still name the tapped row when the reply arrives.
     */
    private BookLikeBean.DataBean.ListBean dataBean;
    /**
     * Refers to MyApplication.tagList, so every holder of that list sees the ids added here. An id
     * stays in it from the request until a successful thumb-up reply or a request failure.
     */
    List<String> tagList;
    /**
     * Index of the most recent like tap; onActivityResult reads the row at this index, and it
     * stays 0 until a like is tapped.
     */
    private int position;
    /**
     * One-based page counter. A value of 1 makes the handler clear bookList before adding the
     * reply's rows.
     */
    private int pageNum = 1;
    private String usersId;
    /**
     * Built while the activity is constructed, so its messages run on the thread that created the
     * activity; all list and view changes for replies happen there.
     */
    private BookLikeHandler handler = new BookLikeHandler(this);


    @Override
    public void initData() {
        getWindow().setBackgroundDrawable(null);
    }

    @Override
    public void initAfterCreate() {
        // Sent as userId with each page request; it is an empty string when nothing is stored.
        usersId = PrefsUtils.getString("usersId", "");
        tagList = MyApplication.tagList;
        titleView = (TextView) findViewById(R.id.mi_title);
        titleView.setText("我喜欢的流书");
        backButton = (LinearLayout) findViewById(R.id.mb_back);
        backButton.setOnClickListener(this);
        emptyView = (ImageView) findViewById(R.id.mi_no_data);
        recyclerView = (RecyclerView) findViewById(R.id.ri_book_like);
        setupList();
        // Must come after setupList, which assigns refreshLayout and its listeners; autoRefresh
        // fires onRefresh, which loads page 1.
        refreshLayout.autoRefresh();
    }



    @Override
    public void initViews() {

    }

    /**
     * Wires the adapter and refresh layout: pull-down always reloads page 1, and pull-up loads the
     * next page only when the last page reply said one exists.
     */
    private void setupList() {
        adapter = new BookLikeAdapter(bookList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // 下拉刷新和加载更多
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.ms_list_witer);
        refreshLayout
                .setRefreshHeader((RefreshHeader) new CustomRefreshHeader(this ,getResources().getColor(R.color.color_999999)))
                .setOnRefreshListener(new OnRefreshListener() {
                    @Override
                    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                        reloadFirstPage();
                    }
                })
                .setOnLoadMoreListener(new OnLoadMoreListener() {
                    @Override
                    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                        // Example: after page 2 came back with hasNextPage true, pageNum becomes 3
                        // and ten more rows are requested; they are appended because pageNum is no
                        // longer 1.
                        if (pageData != null && pageData.isHasNextPage()) {
                            pageNum++;
                            loadBookList(pageNum, 10);
                        } else {
                            // 没有更多数据
                            BookLikeActivity.this.refreshLayout.setNoMoreData(true);
                        }
                    }
                });
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(this);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The adapter position indexes bookList directly.
        BookLikeBean.DataBean.ListBean dataBean = bookList.get(position);
        switch (view.getId()) {
            case R.id.iv_like:
                /**
                 * 点赞
                 */
                if (!isThumbUpning) {
                    isThumbUpning = true;
                    toggleThumbUp(dataBean, position);
                }
                break;
        }
    }


    /**
     * 初始化数据并加载第一页
     */
    public void reloadFirstPage() {
        // Resetting to 1 makes the handler clear the old rows before adding the new ones.
        pageNum = 1;
        loadBookList(pageNum, 10);
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_booklike;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mb_back:
                finish();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the share SDK before the list logic below runs.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            data.getBooleanExtra("mCreatBook", false);
        }
        // An OK result copies the cached counts and like flag for the last tapped row's id back
        // into that row; when the cache has no entry for the id, the row is left as it is.
        if (resultCode == Activity.RESULT_OK) {
            // The catch also covers an index past the end of bookList, for example when the list
            // has been emptied since the tap.
            try {
                BookLikeBean.DataBean.ListBean item = bookList.get(position);
                NorveViaBean norveViaBean = (NorveViaBean) MyApplication.getBookCache().get(item.getId());
                if (norveViaBean != null) {
                    item.setBrowseNumber(norveViaBean.getBookFlowCount());
                    item.setShareCount(norveViaBean.getShareCount());
                    item.setThumbUpCount(norveViaBean.getThumbCount());
                    item.setCommentCount(norveViaBean.getCommentCount());
                    item.setiThumbUpTooStatus(norveViaBean.isThumbUp() ? "0 " : "1");
                    adapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 加载流书列表
     */
    private void loadBookList(int pageNum, int pageSize) {
        // The LinkedHashMap keeps these three entries in insertion order when ApiClient.buildUrl
        // reads it.
        LinkedHashMap params = new LinkedHashMap();
        params.put("pageNum", pageNum + "");
        params.put("pageSize", pageSize + "");
        params.put("userId", usersId);
        String url = ApiClient.buildUrl(ApiClient.BOOK_LIKE_LIST, params);
        ApiClient.get(url, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed request only stops both spinners and reports the error; bookList is
                // left unchanged.
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
                showError(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read and parsed in the callback; only the parsed bean is passed to
                // the handler, which does all list and view work.
                String json = response.body().string();
                LogUtils.e(json);
                BookLikeBean bookLikeBean = new Gson().fromJson(json, BookLikeBean.class);
                Message msg = Message.obtain();
                msg.what = MSG_LOAD_LIST;
                msg.obj = bookLikeBean;
                handler.sendMessage(msg);
            }
        } , 5);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending page and thumb-up messages and posted runnables so none of them reach this
        // activity after it is destroyed.
        handler.removeCallbacksAndMessages(null);
        EventBusHelper.unregister(this);
    }


    /**
     * 点赞
     */
    public void toggleThumbUp(BookLikeBean.DataBean.ListBean dataBean, int postion) {
        // Stores the tapped row and index for the reply handler and onActivityResult. A status of
        // null or "1" counts as not liked: a count of 5 with "1" becomes 6 with "0", and a second
        // tap turns it back into 5 with "1". The change is shown before any request is sent.
        this.position = postion;
        this.dataBean = dataBean;
        // 点赞数量设置
        if (this.dataBean.getiThumbUpTooStatus() == null || TextUtils.equals(this.dataBean.getiThumbUpTooStatus() ,"1")) {
            // 点赞
            this.dataBean.setThumbUpCount(this.dataBean.getThumbUpCount() + 1);
            this.dataBean.setiThumbUpTooStatus("0");
            ToastUtils.show("点赞成功");
        } else {
            // 取消点赞
            this.dataBean.setThumbUpCount(this.dataBean.getThumbUpCount() - 1);
            this.dataBean.setiThumbUpTooStatus("1");
            ToastUtils.show("取消点赞");
        }
        // Redraws only the tapped row with its new count and status.
        adapter.notifyItemChanged(this.position);

        // 同一条流书的点赞请求未完成时不重复提交
        if (tagList.contains(this.dataBean.getId())) {
            // The local toggle stays on screen, no request is sent for it, and like taps are
            // accepted again at once.
            isThumbUpning = false;
            return;
        }
        // Removed again by a thumb-up reply or by a request failure.
        tagList.add(this.dataBean.getId());
        // Captured for the failure runnable, so it removes the id that was sent even if dataBean
        // later names another row.
        String pageId = dataBean.getId();
        FormBody requestBody = new FormBody.Builder()
                .add("bookFlowId" ,pageId)
                .build();
        ApiClient.post(ApiClient.THUMB_UP, requestBody, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Posted to the handler so the busy flag and tagList change on the handler's
                // thread, as they do on the success path.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        isThumbUpning = false;
                        tagList.remove(pageId);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                Log.e("TAG", " BookFlowDetailActivity onResponse  "+json);
                ThumbUpBean thumbUpBean = new Gson().fromJson(json, ThumbUpBean.class);
                // A null parse result is handled as a failure.
                if (thumbUpBean != null) {
                    Message msg = Message.obtain();
                    msg.what = MSG_THUMB_UP;
                    msg.obj = thumbUpBean;
                    handler.sendMessage(msg);
                } else {
                    onFailure(call, null);
                }
            }

        }, 5);
    }


    @Override
    public void onResume() {
        super.onResume();
        // 友盟分析页面统计
        MobclickAgent.onResume(this);

    }

    @Override
    public void onPause() {
        super.onPause();
        // 友盟分析页面统计
        MobclickAgent.onPause(this);
    }

    /**
     * Applies both kinds of reply. Views are reached through the weak reference and a message is
     * skipped once the activity is gone, while pageNum, bookList and tagList are read from the
     * enclosing instance.
     */
    class BookLikeHandler extends Handler {

        private final WeakReference<Activity> activityRef;

        BookLikeHandler(Activity activity) {
            activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BookLikeActivity activity = (BookLikeActivity) activityRef.get();
            switch (msg.what) {
                case MSG_LOAD_LIST:
                     if (activity != null) {
                        BookLikeBean bookLikeBean = (BookLikeBean) msg.obj;

                        // 结束下拉刷新
                        activity.refreshLayout.finishLoadMore();
                        activity.refreshLayout.finishRefresh();

                        // Only code "0" changes the list. Any other code shows the server's msg
                        // and keeps the current rows; an empty body only ends the spinners.
                        if (bookLikeBean != null && "0".equals(bookLikeBean.getCode())) {
                            // Example: on page 1 the old rows are cleared and the ten new ones
                            // added; on page 2 the new rows are appended after the first ten.
                            List<BookLikeBean.DataBean.ListBean> listBeans = bookLikeBean.getData().getList();
                            // 加载第一页时，设置为新数据
                            if (pageNum == 1 && bookList != null) {
                                bookList.clear();
                            }
                            activity.bookList.addAll(listBeans);
                            // Kept for the next load-more hasNextPage check.
                            activity.pageData = bookLikeBean.getData();
                            activity.adapter.notifyDataSetChanged();
                        } else if (bookLikeBean != null) {
                            ToastUtils.show(activity, bookLikeBean.getMsg());
                        }

                        // Runs for every reply that reaches here, so the empty image follows
                        // bookList even after an error code.
                        if (activity.bookList.size() > 0) {
                            activity.emptyView.setVisibility(View.GONE);
                        } else {
                            activity.emptyView.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case MSG_THUMB_UP:
                    if (activity != null) {
                        ThumbUpBean dataBean = (ThumbUpBean) msg.obj;
                        if ("0".equals(dataBean.getCode())) {
                            activity.isThumbUpning = false;
                            tagList.remove(activity.dataBean.getId());
                            // The like state is read from activity.dataBean, which was already
                            // flipped before the request, so the cache stores the state the user
                            // chose: status "0" gives thumbUp true. The flow count and the browse
                            // number both take the row's browse number.
                            NorveViaBean localBeanCache = new NorveViaBean();
                            localBeanCache.setId(activity.dataBean.getId());
                            if (TextUtils.equals("0", activity.dataBean.getiThumbUpTooStatus())) {
                                localBeanCache.setThumbUp(true);
                            } else {
                                localBeanCache.setThumbUp(false);
                            }
                            localBeanCache.setThumbCount(activity.dataBean.getThumbUpCount());
                            localBeanCache.setCommentCount(activity.dataBean.getCommentCount());
                            localBeanCache.setShareCount(activity.dataBean.getShareCount());
                            localBeanCache.setBookFlowCount(activity.dataBean.getBrowseNumber());
                            localBeanCache.setBrowseNumber(activity.dataBean.getBrowseNumber());
                            localBeanCache.setPrivatePush(activity.dataBean.getPrivatePush());
                            // 保存到缓存
                            MyApplication.bookCache.put(activity.dataBean.getId(), localBeanCache);
                            // 刷新首页流书
                            EventBus.getDefault().post(new MessageEvent(EventTag.refreshHomeNorvevia, null));
                            // 是否显示数据为空
                            if (activity.bookList.size() > 0) {
                                // Updates the empty image from the current bookList after the
                                // cache and event updates.
                                activity.emptyView.setVisibility(View.GONE);
                            } else {
                                activity.emptyView.setVisibility(View.VISIBLE);
                            }

                            // thumbUpRemind must be an integer string, since Integer.parseInt
                            // throws NumberFormatException otherwise; the parsed value travels
                            // with the goldDiaogShow event.
                            if (dataBean.getData() != null && !TextUtils.isEmpty(dataBean.getData().getThumbUpRemind())) {
                                EventBus.getDefault().post(new MessageEvent(EventTag.goldDiaogShow, (Integer.parseInt(dataBean.getData().getThumbUpRemind()))));
                            }
                        } else {
                            // A refused like leaves taps free again, as a failed request does.
                            activity.isThumbUpning = false;
                            // The row keeps its locally toggled count and status; only the busy
                            // state and the pending id are reset.
                            tagList.remove(activity.dataBean.getId());
                            ToastUtils.show(activity, dataBean.getMsg());
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
