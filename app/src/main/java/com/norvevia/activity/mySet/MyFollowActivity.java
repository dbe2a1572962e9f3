/*
 * Shows a paged list of the users that one user follows and lets the viewer change the follow
 * state of each entry. The Intent supplies the user id and a flag that picks the title and
 * empty-state image. loadFollows requests the page held in pageNum, and followUser posts an
 * attention change. Each network reply is parsed on the callback's thread and posted to
 * FollowHandler, which updates followList, pageData and the adapter on the thread that created the
 * handler. Pull-to-refresh resets to page one, and load-more advances pageNum until the last reply
 * reports the last page.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norvevia.R;
import com.norvevia.activity.base.BaseActivity;
import com.norvevia.adapter.MyFollowAdapter;
import com.norvevia.bean.AttentionBean;
import com.norvevia.bean.FollowBean;
import com.norvevia.view.refresh.CustomRefreshHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiClient;
import unnamed.LogUtils;
import unnamed.ToastUtils;
import unnamed.ScreenshotUtil;
import unnamed.SharePopupWindow;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Response;
import com.bumptech.glide.Glide;

/**
 * Receives toolbar clicks and, through the adapter, the follow-button clicks of each row.
 */
public class MyFollowActivity extends BaseActivity implements View.OnClickListener, MyFollowAdapter.OnAttentionClickListener {

    /**
     * Codes that FollowHandler uses to tell a list reply from an attention reply.
     */
    private static final int MSG_FOLLOW_LOADED      = 100;
    private static final int MSG_ATTENTION_RESULT   = 101;

    private TextView              titleView;
    private LinearLayout          backView;
    private RecyclerView          recyclerView;
    private MyFollowAdapter       adapter;
    /**
     * Shared with the adapter: rows are changed by editing this list and then notifying the
     * adapter.
     */
    private List<FollowBean.DataBean.ListBean> followList;
    private SmartRefreshLayout    refreshLayout;
    private ImageView             emptyView;
    private String                userId;
    private boolean               isMyFollow;
    /**
     * 1-based page for the next request. It is raised by load-more, reset to 1 by refresh, and
     * lowered again when a later page fails.
     */
    private int                   pageNum       = 1;
    /**
     * Page size sent with every list request, as the decimal string of this value.
     */
    private int                   pageSize      = 10;
    /**
     * Page data from the latest successful reply. While it is null, load-more still requests the
     * next page instead of stopping.
     */
    private FollowBean.DataBean   pageData;
    /**
     * Row whose follow button was clicked last; the next attention reply updates this row,
     * whichever click caused that reply.
     */
    private int                   clickedPosition;
    /**
     * Id that is held until the unfollow popup is confirmed.
     */
    private String                pendingUserId;
    /**
     * Built by the first showPopup call and kept for later ones.
     */
    private SharePopupWindow      popup;
    private FollowHandler         handler       = new FollowHandler(this);

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_follow;
    }

    @Override
    public void initData() {
        getWindow().setBackgroundDrawable(null);
    }

    @Override
    public void initViews() {}

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.toolbar_back) {
            // Closes the screen directly rather than going through back-press handling.
            finish();
        }
    }

    private void initList() {
        followList = new ArrayList<>();
    }

    @Override
    public void initAfterCreate() {
        titleView    = findViewById(R.id.toolbar_text);
        backView     = findViewById(R.id.toolbar_back);
        backView.setOnClickListener(this);
        emptyView    = findViewById(R.id.iv_empty);
        recyclerView = findViewById(R.id.list_view);
        initList();
        // The adapter is built over the shared list before any load starts, so the handler always
        // has something to notify.
        adapter = new MyFollowAdapter(this, followList);
        adapter.setListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        refreshLayout = findViewById(R.id.refresh_layout);
        recyclerView.setAdapter(adapter);
        Intent intent = getIntent();
        if (intent != null){
            userId = intent.getStringExtra("usersId");
            // The extra key is read exactly as written here; a caller that uses a different key
            // gets the default false and therefore the other-user title.
            isMyFollow = intent.getBooleanExtra("isMyFolloe", false);
            if (isMyFollow){
                titleView.setText("我的关注");
                Glide.with(this).load(R.drawable.ic_watch).into(emptyView);
            }else {
                titleView.setText("他的关注");
                Glide.with(this).load(R.drawable.ic_cc).into(emptyView);
            }
            // Starts the first page load before the pull listeners are attached.
            loadFollows(userId);
            refreshLayout.setRefreshHeader((RefreshHeader) new CustomRefreshHeader(this)).setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(@NonNull RefreshLayout layout) {
                    ///### 刷新
                    pageNum = 1;
                    if (followList != null){
                        followList.clear();
                        adapter.notifyDataSetChanged();
                    }
                    refreshLayout.resetNoMoreData();
                    loadFollows(userId);
                }
            }).setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(@NonNull RefreshLayout layout) {
                    ///### 加载更多
                    if (pageData != null && pageData.isIsLastPage()) {
                        refreshLayout.setNoMoreData(true);
                    } else {
                        pageNum++;
                        loadFollows(userId);
                    }
                }
            });
        }
    }

    /**
     * Builds the list query from userid, pageNum and pageSize in insertion order. It posts the
     * parsed FollowBean, or on failure an empty message, to the handler as MSG_FOLLOW_LOADED.
     */
    private void loadFollows(String userid) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("userId", userid);
        params.put("pageNum", "" + pageNum);
        params.put("pageSize", "" + pageSize);
        ApiClient.get(ApiClient.buildUrl(ApiClient.FOLLOW_LIST_URL, params), new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                LogUtils.e(body);
                // Gson parsing happens on the callback thread; only the parsed object is passed
                // on.
                FollowBean result = new Gson().fromJson(body, FollowBean.class);
                Message message = Message.obtain();
                message.what = MSG_FOLLOW_LOADED;
                message.obj  = result;
                handler.sendMessage(message);
            }
            @Override
            public void onFailure(Call call, IOException e) {
                // With no object attached, the handler takes this as a failed load.
                handler.sendEmptyMessage(MSG_FOLLOW_LOADED);
            }
        }, 5);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes every pending message so no reply reaches the views after destruction.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onAttentionClick(FollowBean.DataBean.ListBean item, int position) {
        // The id sent is the followed user's id, not the list owner's. A clear attention flag
        // triggers an immediate request; a set flag opens the confirmation popup first.
        String targetId = item.getStarUserId();
        clickedPosition = position;
        if (!item.isIsAttentionYou()) {
            followUser(targetId);
        } else {
            pendingUserId = targetId;
            showPopup();
        }
    }

    /**
     * Lazily builds the unfollow popup once and reuses it. Every show dims the background to 0.5,
     * and only the dismiss listener restores it to 1.
     */
    public void showPopup() {
        if (popup == null) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View popFatherView = inflater.inflate(R.layout.fans_unattention_pop, null);
            popup = new SharePopupWindow(popFatherView);
            popFatherView.findViewById(R.id.pop_tv_unfollow).setOnClickListener(popupClickListener);
            popFatherView.findViewById(R.id.pop_tv_cancel).setOnClickListener(popupClickListener);
            popup.showAtLocation(titleView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            ScreenshotUtil.setBackgroundAlpha(this, 0.5f);
            popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    ScreenshotUtil.setBackgroundAlpha(MyFollowActivity.this, 1f);
                }
            });
        } else {
            ScreenshotUtil.setBackgroundAlpha(this, 0.5f);
            popup.showAtLocation(titleView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    private View.OnClickListener popupClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.pop_tv_unfollow:
                    // The confirm button sends the held id through the same attention request used
                    // for a direct follow, then dismisses the popup.
                    if (pendingUserId != null)
                        followUser(pendingUserId);
                    popup.dismiss();
                    break;
                case R.id.pop_tv_cancel:
                    popup.dismiss();
                    break;
            }
        }
    };

    /**
     * Posts the target id as a form field. Only a non-null parsed reply is posted to the handler,
     * so a failed request changes nothing on screen.
     */
    public void followUser(String starUserId) {
        FormBody body = new FormBody.Builder().add("starUserId", starUserId).build();
        ApiClient.post(ApiClient.ATTENTION_URL, body, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                Log.e("TAG", " PersonalHomepageActivity onResponse  " + body);
                AttentionBean bean = new Gson().fromJson(body, AttentionBean.class);
                if (bean != null){
                    Message message = Message.obtain();
                    message.what = MSG_ATTENTION_RESULT;
                    message.obj = bean;
                    handler.sendMessage(message);
                }
            }
            @Override
            public void onFailure(Call call, IOException e) {}
        }, 5);
    }

    /**
     * Holds the activity through a WeakReference; every case checks that it still exists before
     * touching views.
     */
    class FollowHandler extends Handler {
        private final WeakReference<Activity> activityRef;

        FollowHandler(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MyFollowActivity activity = (MyFollowActivity) activityRef.get();
            switch (msg.what) {
                case MSG_FOLLOW_LOADED:
                    if (activity != null){
                        FollowBean result = (FollowBean ) msg.obj;
                        // Spinners are finished before the reply is checked, so both a success and
                        // an error end the pull animation.
                        refreshLayout.finishRefresh(true);
                        refreshLayout.finishLoadMore(true);
                        // Success requires code "0" and non-null data. A null obj from a failure
                        // takes the error branch and shows the fixed network-error text.
                        if (result != null && "0".equals(result.getCode()) && result.getData() != null){
                            pageData = result.getData();
                            List<FollowBean.DataBean.ListBean> list = result.getData().getList();
                            activity.followList.addAll(list);
                            // Checked after the new page is appended, so the empty-state image
                            // appears only when nothing has loaded at all.
                            if (adapter.getItemCount() == 0){
                                activity.emptyView.setVisibility(View.VISIBLE);
                            }
                            adapter.notifyDataSetChanged();
                        }else {
                            // A failed load-more is asked for again on the next pull.
                            if (pageNum > 1) {
                                pageNum--;
                            }
                            ToastUtils.show(activity, result != null ? result.getMsg() : "网络错误");
                        }
                    }
                    break;
                case MSG_ATTENTION_RESULT:
                    if (activity != null){
                        AttentionBean bean = (AttentionBean) msg.obj;
                        // The row's flag follows the reply's message text: the unfollow-success
                        // text sets it, the follow-success text clears it, and other text leaves
                        // it unchanged. The row is redrawn and the message is shown either way.
                        if ("0".equals(bean.getCode())){
                            if (TextUtils.equals("取消关注成功",bean.getMsg())){
                                adapter.setAttentionAt(clickedPosition, true);
                            }
                            if (TextUtils.equals("关注成功",bean.getMsg())){
                                adapter.setAttentionAt(clickedPosition, false);
                            }
                            adapter.notifyItemChanged(clickedPosition);
                            ToastUtils.show(activity,bean.getMsg());
                        }else {
                            ToastUtils.show(activity,bean.getMsg());
                        }
                    }
                    break;
            }
        }
    }
}
