/*
 * Lists the users who liked one book flow, page by page, and lets the user follow or unfollow one
 * of them. initViews reads the book flow id from the intent and the current user id from
 * preferences, then loads page 1. Refresh and load-more reuse those ids with pageNum. Replies are
 * parsed in ApiClient callbacks and posted to ThumbHandler, an inner handler that updates
 * thumbUps, the adapter and selectedUser directly. toggleAttention stores the chosen user before
 * its request, so the handler can later change that user's follow flag based on the server's
 * message.
 */
package com.norvevia.activity.mySet;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norvevia.activity.base.BaseActivity;
import com.norvevia.bean.AttentionBean;
import com.norvevia.bean.BookFlowHeadBean;
import com.norvevia.view.refresh.CustomRefreshHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import unnamed.ApiClient;
import okhttp3.FormBody;
import okhttp3.Call;
import okhttp3.Response;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import unnamed.LogUtils;
import unnamed.PrefsUtils;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import unnamed.ThumbUpAdapter;
import unnamed.ToastUtils;

/**
 * 最新点赞
 */

public class MoreThumbUpActivity extends BaseActivity {

    /**
     * Tags for ThumbHandler's switch. A failed list load sends MSG_LOAD_THUMBS with no bean.
     */
    private static final int MSG_LOAD_THUMBS = 100;
    private static final int MSG_ATTENTION = 101;

    private String userId;

    /**
     * 1-based page cursor: refresh resets it to 1, load-more increments it, and a failed page
     * above 1 steps it back.
     */
    private int pageNum = 1;
    private int pageSize = 10;
    private String bookflowId;
    private BookFlowHeadBean.DataBean pageData;
    /**
     * Created at field time and given to the adapter, so it is only cleared and appended to, never
     * reassigned.
     */
    private List<BookFlowHeadBean.DataBean.ListBean> thumbUps = new ArrayList<>();

    private LinearLayout backButton;
    private TextView titleView;
    private SmartRefreshLayout refreshLayout;
    private ListView listView;
    private ThumbUpAdapter adapter;

    /**
     * The user last passed to toggleAttention. The attention reply carries no user id, so this
     * field ties the reply back to a row.
     */
    private BookFlowHeadBean.DataBean.ListBean selectedUser;

    /**
     * An inner, non-static handler that reads and updates the activity's fields directly.
     */
    private ThumbHandler handler = new ThumbHandler();

    @Override
    public void initAfterCreate() {

        backButton = (LinearLayout) findViewById(2131296737);
        backButton.setOnClickListener(backListener);
        titleView = (TextView) findViewById(2131297570);
        titleView.setText("点赞详情");

        refreshLayout = (SmartRefreshLayout) findViewById(2131296979);
        listView = (ListView) findViewById(2131296730);
        adapter = new ThumbUpAdapter(this, thumbUps);
        listView.setAdapter(adapter);
        // Refresh empties the list before fetching page 1, because the handler only appends.
        // Load-more fetches the next page only while the last reply reported one; otherwise it
        // marks the footer as finished.
        refreshLayout.setRefreshHeader(new CustomRefreshHeader(this))
                .setOnRefreshListener(new OnRefreshListener() {
                    @Override
                    public void onRefresh(@NonNull RefreshLayout refreshLayout) {

                        if (thumbUps != null) {
                            thumbUps.clear();
                            adapter.notifyDataSetChanged();
                        }
                        pageNum = 1;
                        loadThumbUps(bookflowId, userId);
                    }
                })
                .setOnLoadMoreListener(new OnLoadMoreListener() {
                    @Override
                    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

                        if (pageData != null &&
                                pageData.isHasNextPage()) {

                            pageNum++;
                            loadThumbUps(bookflowId, userId);
                        } else {

                            MoreThumbUpActivity.this.refreshLayout.setNoMoreData(true);
                        }
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return 2131427398;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initViews() {

        bookflowId = getIntent().getStringExtra("bookflowId");
        userId = PrefsUtils.getString(this, "usersId", "");
        loadThumbUps(bookflowId, userId);
    }


    @Override
    public void onResume() {
        super.onResume();

        MobclickAgent.onResume(MoreThumbUpActivity.this);
    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPause(MoreThumbUpActivity.this);
    }

    /**
     * A listener kept in a field for the back button only; its switch ignores any other view.
     */
    View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case 2131296737:
                    onBackPressed();
                    break;
            }
        }
    };

    private void loadThumbUps(String bookflowId, String userId) {

        // pageNum is read when the URL is built, so refresh and load-more must set it before
        // calling this method.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("id", bookflowId);
        params.put("userId", userId);
        params.put("pageNum", pageNum + "");
        params.put("pageSize", pageSize + "");

        String url = ApiClient.buildUrl(ApiClient.THUMB_UP_LIST, params);
        ApiClient.get(url, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failure posts an empty message, so the handler sees a null bean, stops the
                // spinners, steps the page back and shows a network error.
                handler.sendEmptyMessage(MSG_LOAD_THUMBS);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                String content = response.body().string();
                LogUtils.e(content);
                Gson gson = new Gson();
                BookFlowHeadBean recordBean = gson.fromJson(content, BookFlowHeadBean.class);

                Message msg = Message.obtain();
                msg.what = MSG_LOAD_THUMBS;
                msg.obj = recordBean;
                handler.sendMessage(msg);
            }
        }, 5);
    }

    /**
     * 关注/取消用户
     */
    public void toggleAttention(BookFlowHeadBean.DataBean.ListBean user) {

        if (user == null) {
            return;
        }

        selectedUser = user;
        // Only the target's user id is sent. The handler learns whether the call followed or
        // unfollowed from the reply message.
        FormBody formBody = new FormBody.Builder()
                .add("starUserId", user.getUserId())
                .build();
        ApiClient.post(ApiClient.ATTENTION_USER, formBody, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                Log.e("TAG", " PersonalHomepageActivity onResponse  " + json);
                Gson gson = new Gson();
                AttentionBean bean = gson.fromJson(json, AttentionBean.class);
                // A null parse posts nothing and onFailure is empty, so a failed toggle changes
                // nothing on screen.
                if (bean != null) {

                    Message msg = Message.obtain();
                    msg.what = MSG_ATTENTION;
                    msg.obj = bean;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        }, 5);
    }

    class ThumbHandler extends Handler {

        private ThumbHandler() {

        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {

                case MSG_LOAD_THUMBS:

                    // Both spinners stop on every outcome, because this one message serves
                    // refresh, load-more and failure.
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();

                    BookFlowHeadBean headBean = (BookFlowHeadBean) msg.obj;
                    // Success requires code "0" and non-null data. Otherwise the list is left as it
                    // was, a load-more page is stepped back, and the server's message or a network
                    // error is shown.
                    if (headBean != null
                            && TextUtils.equals("0", headBean.getCode())
                            && headBean.getData() != null) {

                        pageData = headBean.getData();
                        List<BookFlowHeadBean.DataBean.ListBean> listBeans = headBean.getData().getList();
                        // Rows are appended; refresh has already cleared the list, so page 1 after
                        // a refresh starts from empty.
                        thumbUps.addAll(listBeans);
                        adapter.notifyDataSetChanged();
                    } else {

                        if (pageNum > 1) {
                            pageNum--;
                        }
                        ToastUtils.show(headBean != null ? headBean.getMsg() : "网络错误");
                    }
                    break;
                case MSG_ATTENTION:

                    AttentionBean attentionBean = (AttentionBean) msg.obj;
                    if ("0".equals(attentionBean.getCode())) {

                        String attentionMsg = attentionBean.getMsg();
                        if (selectedUser != null) {

                            // The unfollow text is checked first because it contains the follow
                            // text: testing "关注成功" first would also match "取消关注成功".
                            if (attentionMsg.contains("取消关注成功")) {

                                selectedUser.setIsAttentionYou(0);
                            } else if (attentionMsg.contains("关注成功")) {

                                selectedUser.setIsAttentionYou(1);
                            }
                            // Redraws the list so the changed follow flag shows on the user's row.
                            adapter.notifyDataSetChanged();
                        }
                        ToastUtils.show(MoreThumbUpActivity.this, attentionBean.getMsg());
                    } else {

                        ToastUtils.show(MoreThumbUpActivity.this, attentionBean.getMsg());
                    }
                    break;
            }
        }
    }
}
