/*
 * Shows a paged list of one user's fans and lets the viewer follow or unfollow each of them from
 * the list. initAfterCreate reads the user id and the title choice from the Intent, loads page
 * one, and wires the pull-to-refresh and load-more callbacks. loadFans and followUser make network
 * calls and post each parsed reply to FansHandler, which applies it to fansList, pageData and the
 * adapter on the thread that built the handler. pageNum, pageData, clickedPosition and
 * pendingUserId are shared between the click and pull callbacks and the handler, so each reply is
 * applied to whatever those fields hold when it arrives.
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
import com.norvevia.adapter.MyFansAdapter;
import com.norvevia.bean.AttentionBean;
import com.norvevia.bean.FansBean;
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
 * Acts as the toolbar click listener and also as the adapter's follow-button listener, so rows
 * report their button clicks back to this activity.
 */
public class MyFansActivity extends BaseActivity implements View.OnClickListener, MyFansAdapter.OnAttentionClickListener {

    /**
     * Message codes for the two kinds of reply that FansHandler handles; they only need to differ
     * from each other inside this handler.
     */
    private static final int MSG_FANS_LOADED       = 100;
    private static final int MSG_ATTENTION_RESULT  = 101;

    private TextView              titleView;
    private LinearLayout          backView;
    private RecyclerView          recyclerView;
    private MyFansAdapter         adapter;
    /**
     * The same list instance is given to the adapter, so rows change by adding to or clearing this
     * list and then notifying the adapter.
     */
    private List<FansBean.DataBean.ListBean> fansList;
    private SmartRefreshLayout    refreshLayout;
    private String                userId;
    private ImageView             emptyView;
    /**
     * Holds the page data from the last successful reply. It stays null until the first page
     * arrives, and while it is null load-more stops instead of asking again.
     */
    private FansBean.DataBean     pageData;
    /**
     * 1-based page that the next loadFans call requests. It is raised before a load-more request
     * and lowered again if that request fails.
     */
    private int                   pageNum       = 1;
    private boolean               loading       = false;
    private FansHandler           handler       = new FansHandler(this);
    /**
     * Row of the latest follow-button click, which the attention reply updates. A second click
     * before the first reply arrives moves that update to the newer row.
     */
    private int                   clickedPosition;
    /**
     * Id that waits for confirmation in the unfollow popup; it is set only when the clicked item's
     * attention flag is already set.
     */
    private String                pendingUserId;
    /**
     * Created by the first showPopup call and reused by later calls.
     */
    private SharePopupWindow      popup;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_fans;
    }

    @Override
    public void initData() {
        getWindow().setBackgroundDrawable(null);
    }

    @Override
    public void initViews() {}

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.toolbar_back) {
            onBackPressed();
        }
    }

    private void initList() {
        fansList = new ArrayList<>();
    }

    @Override
    public void initAfterCreate() {
        titleView    = findViewById(R.id.toolbar_text);
        backView     = findViewById(R.id.toolbar_back);
        backView.setOnClickListener(this);
        emptyView    = findViewById(R.id.iv_empty);
        recyclerView = findViewById(R.id.list_view);
        initList();
        // The adapter must exist before the first load, because FansHandler notifies it when the
        // reply lands.
        adapter = new MyFansAdapter(this, fansList);
        adapter.setListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        refreshLayout = findViewById(R.id.refresh_layout);
        recyclerView.setAdapter(adapter);
        Intent intent = getIntent();
        if (intent != null) {
            userId = intent.getStringExtra("usersId");
            // The extra defaults to false, so an Intent without it gets the other-user title and
            // empty-state image.
            if (intent.getBooleanExtra("isMyFans", false)) {
                titleView.setText("我的粉丝");
                Glide.with(this).load(R.drawable.ic_fs).into(emptyView);
            } else {
                titleView.setText("他的粉丝");
                Glide.with(this).load(R.drawable.ic_fs1).into(emptyView);
            }
            // Loads page one straight away; the listeners below react only to later pulls.
            loadFans(userId);
            refreshLayout.setRefreshHeader((RefreshHeader) new CustomRefreshHeader(this)).setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(@NonNull RefreshLayout layout) {
                    // Refresh empties the list and notifies the adapter first, so the old rows are
                    // gone before page one is fetched again. pageNum must be back at 1 before
                    // loadFans reads it.
                    if (fansList != null) {
                        fansList.clear();
                        adapter.notifyDataSetChanged();
                    }
                    refreshLayout.resetNoMoreData();
                    pageNum = 1;
                    loadFans(userId);
                }
            }).setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(@NonNull RefreshLayout layout) {
                    // Asks for the next page only when the last reply said one exists. With no
                    // reply yet, or no next page, the footer switches to its no-more-data state
                    // instead.
                    if (pageData != null && pageData.isHasNextPage()) {
                        pageNum++;
                        loadFans(userId);
                    } else {
                        refreshLayout.setNoMoreData(true);
                    }
                }
            });
        }
    }

    /**
     * Requests page pageNum, 10 items per page, for the given user. It posts the parsed FansBean
     * to the handler as MSG_FANS_LOADED, or on failure a message with no object.
     */
    private void loadFans(String userid) {
        // LinkedHashMap keeps the query parameters in the order they are inserted: userId,
        // pageNum, pageSize.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("userId", userid);
        params.put("pageNum", "" + pageNum);
        params.put("pageSize", "10");
        ApiClient.get(ApiClient.buildUrl(ApiClient.FANS_LIST_URL, params), new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                LogUtils.e(body);
                // Parsing runs inside the network callback, and only the resulting object is
                // passed to the handler.
                FansBean result = new Gson().fromJson(body, FansBean.class);
                Message message = Message.obtain();
                message.what = MSG_FANS_LOADED;
                message.obj  = result;
                handler.sendMessage(message);
            }
            @Override
            public void onFailure(Call call, IOException e) {
                // An empty message leaves obj null, and the handler treats that as a network
                // error.
                handler.sendEmptyMessage(MSG_FANS_LOADED);
            }
        }, 5);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any reply still queued, so no view is touched after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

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
    public void onAttentionClick(FansBean.DataBean.ListBean item, int position) {
        // A user whose attention flag is clear is followed at once. Otherwise the id is stored and
        // the popup asks for confirmation first.
        String targetId = item.getFansUserId();
        clickedPosition = position;
        if (!item.isIsAttentionYou()) {
            followUser(targetId);
        } else {
            pendingUserId = targetId;
            showPopup();
        }
    }

    /**
     * The first call inflates the popup, wires both buttons to popupClickListener, and adds a
     * dismiss listener that restores full background alpha. Later calls only dim the background
     * and show the same popup again. The 0.5 dim is undone only by that dismiss listener.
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
                    ScreenshotUtil.setBackgroundAlpha(MyFansActivity.this, 1f);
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
                    // Sends the same attention request as a direct follow, using the stored id.
                    // Dismissing afterwards also restores the background through the dismiss
                    // listener.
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
     * Posts starUserId to the attention endpoint and sends a parsed reply to the handler as
     * MSG_ATTENTION_RESULT. A failure, or a null parse result, posts nothing, so the row stays as
     * it was.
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
     * Runs replies on the looper of the thread that created it. The activity is held only weakly,
     * and each case does nothing once the activity is gone.
     */
    class FansHandler extends Handler {
        private final WeakReference<Activity> activityRef;

        FansHandler(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MyFansActivity activity = (MyFansActivity) activityRef.get();
            switch (msg.what) {
                case MSG_FANS_LOADED:
                    if (activity != null) {
                        // Both spinners are stopped before the result is checked, so a finished
                        // request ends whichever pull started it, even on error.
                        activity.refreshLayout.finishRefresh();
                        activity.refreshLayout.finishLoadMore();
                        FansBean result = (FansBean) msg.obj;
                        // Code "0" together with non-null data means success. Anything else,
                        // including the null obj from a failed request, goes to the error branch,
                        // whose toast shows the server message or a fixed network-error text.
                        if (result != null && "0".equals(result.getCode()) && result.getData() != null) {
                            pageData = result.getData();
                            List<FansBean.DataBean.ListBean> items = result.getData().getList();
                            activity.fansList.addAll(items);
                            // The new page is appended to the rows already shown. The empty-state
                            // image is made visible when the count is still zero after appending.
                            if (adapter.getItemCount() == 0) {
                                activity.emptyView.setVisibility(View.VISIBLE);
                            }
                            activity.adapter.notifyDataSetChanged();
                        } else {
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
                        // On success the row's flag is set by matching the reply's message text:
                        // the unfollow-success text sets it and the follow-success text clears it.
                        // Any other text leaves the flag unchanged, and the row at clickedPosition
                        // is redrawn in every case.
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
