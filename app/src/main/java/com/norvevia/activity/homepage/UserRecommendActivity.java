/*
 * Shows recommended users and lets the user follow or unfollow each one. loadRecommendUsers
 * fetches the list at start and on pull-to-refresh, and its parsed result (null on failure) goes
 * through the handler, which refills the users list the adapter displays. A follow tap arrives in
 * onAttentionClick: an unfollow (status 1) first asks for confirmation in a popup built once and
 * reused, while a follow is sent at once. Both paths end in followUser, whose reply is applied to
 * that row's follow flag and fan count without reloading. starUserId and clickedPosition carry the
 * tapped row from the click to the popup and the request.
 */
package com.norvevia.activity.homepage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norvevia.R;
import com.norvevia.activity.base.BaseActivity;
import com.norvevia.adapter.UserRecommendAdapter;
import com.norvevia.bean.AttentionBean;
import com.norvevia.bean.RecommendUserBean;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import unnamed.ApiClient;
import okhttp3.FormBody;
import okhttp3.Call;
import okhttp3.Response;
import unnamed.LogUtils;
import unnamed.ScreenshotUtil;
import unnamed.SharePopupWindow;
import unnamed.ToastUtils;

/**
 * 推荐用户
 */

public class UserRecommendActivity extends BaseActivity implements View.OnClickListener, UserRecommendAdapter.AttentionClickListener {

    private LinearLayout backLayout;

    private TextView titleView;

    private RecyclerView recyclerView;

    private UserRecommendAdapter userAdapter;

    /**
     * This single instance is handed to the adapter. The handler clears and refills it rather than
     * reassigning the field, so the adapter keeps seeing the current rows.
     */
    private List<RecommendUserBean.DataBean> users;

    private SwipeRefreshLayout refreshLayout;

    /**
     * Built at field initialization, so it posts to the looper of the thread constructing the
     * activity, which is the main thread.
     */
    private UserRecommendHandler handler = new UserRecommendHandler(this);

    private static final int MSG_LOAD_USERS = 101;

    /**
     * Tags follow and unfollow replies; msg.arg1 carries the row index for them.
     */
    private static final int MSG_ATTENTION = 104;

    /**
     * Set on every follow click and read later by the popup confirm.
     */
    private String starUserId;

    /**
     * Created lazily by the first showPopup call and reused after that.
     */
    private SharePopupWindow popupWindow;

    /**
     * Row index saved at click time. Each follow request carries the index stored when it is sent,
     * so a later click does not change which row its response updates.
     */
    private int clickedPosition;

    /**
     * 弹窗点击事件响应
     */
    private View.OnClickListener popupClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                //关注和取消关注弹窗确认
                case R.id.cancelConcern:
                    // Confirming with no user selected only closes the popup.
                    if (starUserId != null) {
                        // followUser reads clickedPosition when it is called, so the confirmed
                        // request targets the row saved by the most recent attention click.
                        followUser(starUserId);
                    }
                    popupWindow.dismiss();
                    break;

                //关注和取消关注弹窗取消
                case R.id.cancel:
                    popupWindow.dismiss();
                    break;

            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initAfterCreate() {
        backLayout = findViewById(R.id.back);
        backLayout.setOnClickListener(this);

        titleView = findViewById(R.id.title);
        titleView.setText("用户推荐");

        users = new ArrayList<>();
        users.clear();

        recyclerView = findViewById(R.id.rv_layout);
        // The adapter gets the still-empty list; rows appear only after the first load reaches the
        // handler.
        userAdapter = new UserRecommendAdapter(this, users);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // 下拉刷新
        refreshLayout = findViewById(R.id.refreshLayout);
        // 设置下拉进度的颜色为白色
        refreshLayout.setColorSchemeColors(Color.WHITE);
        // 设置下拉进度的背景颜色
        refreshLayout.setProgressBackgroundColorSchemeResource(2131099709);
        // 下拉时触发SwipeRefreshLayout的下拉动画，动画完毕之后就会回调这个方法
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh reissues the same GET; the handler replaces the whole list rather than
                // appending.
                loadRecommendUsers();
                // The spinner is stopped right away, not when the reload returns.
                refreshLayout.setRefreshing(false);
            }
        });

        // Routes the adapter's follow taps to onAttentionClick below.
        userAdapter.setAttentionListener(this);
        recyclerView.setAdapter(userAdapter);

        // The initial fetch is asynchronous, so the list stays empty until the response is
        // handled.
        loadRecommendUsers();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_recommend;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this); //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onBackPressed() {
        // Leaving by the back key or the title back button always returns RESULT_OK with an empty
        // "result" extra.
        Intent intent = new Intent();
        // The caller receives an empty "result" string in every case, so it can tell only that the
        // screen closed.
        intent.putExtra("result", "");
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Going through onBackPressed makes the title back button set the same result as
                // the hardware back key.
                onBackPressed();
                break;
        }
    }

    /**
     * 获取推荐用户数据
     */
    private void loadRecommendUsers() {
        ApiClient.get(ApiClient.RECOMMEND_USER_URL, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String resultJson = response.body().string();
                LogUtils.e(resultJson);
                Gson gson = new Gson();
                // Gson returns null for an empty body. That null is posted as-is and handleMessage
                // treats it as a failed request.
                RecommendUserBean result = gson.fromJson(resultJson, RecommendUserBean.class);
                Message msg = Message.obtain();
                msg.what = MSG_LOAD_USERS;
                msg.obj = result;
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // An empty message has a null obj, which sends it into the same failure toast as
                // an unparseable body.
                handler.sendEmptyMessage(MSG_LOAD_USERS);
            }
        }, 5);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes queued load and follow results, so none is applied after destroy.
        handler.removeCallbacksAndMessages(null);
    }

    static class UserRecommendHandler extends Handler {

        private final WeakReference<Activity> activityRef;

        UserRecommendHandler(Activity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final UserRecommendActivity activity = (UserRecommendActivity) activityRef.get();
            switch (msg.what) {
                case MSG_LOAD_USERS:
                    if (activity != null) {
                        RecommendUserBean result = (RecommendUserBean) msg.obj;
                        // Network failure and an empty body both land here with a null obj.
                        if (result == null) {
                            ToastUtils.show(activity, "网络请求失败");
                            break;
                        }
                        String code = result.getCode();
                        if ("0".equals(code)) {
                            // Cleared and refilled in place, so the field keeps the same list
                            // instance that was passed to the adapter.
                            activity.users.clear();
                            // The server's rows replace the previous contents entirely; for
                            // example, 3 old rows and 2 returned rows leave 2.
                            List<RecommendUserBean.DataBean> data = result.getData();
                            activity.users.addAll(data);
                            activity.userAdapter.notifyDataSetChanged();
                        } else {
                            ToastUtils.show(activity, result.getMsg());
                        }
                    }
                    break;

                case MSG_ATTENTION:
                    if (activity != null) {
                        // From onFailure the obj is null and arg1 is 0, so the null check below
                        // stops before any row lookup.
                        AttentionBean result = (AttentionBean) msg.obj;
                        if (result == null) {
                            ToastUtils.show(activity, "网络请求失败");
                            break;
                        }
                        String code = result.getCode();
                        if ("0".equals(code)) {
                            // The row is taken from the index carried by the request that produced
                            // this response.
                            RecommendUserBean.DataBean user = activity.users.get(msg.arg1);
                            String msgText = result.getMsg();
                            // 取消关注成功
                            if (msgText.indexOf("取消关注成功") != -1) {
                                user.setHasAttentionCount(0);
                                // The fan count is adjusted locally instead of reloading. For
                                // example, 10 becomes 9 after an unfollow, or 11 after a follow.
                                user.setFansCount((user.getFansCount() - 1));
                            }
                            // 关注成功
                            else {
                                // Any success message not containing the unfollow text is treated
                                // as a follow, setting the flag to 1 and raising fans by one.
                                user.setHasAttentionCount(1);
                                user.setFansCount((user.getFansCount() + 1));
                            }
                            // Refreshes every row, not only the one at msg.arg1.
                            activity.userAdapter.notifyDataSetChanged();
                            ToastUtils.show(activity, msgText);
                        } else {
                            ToastUtils.show(activity, result.getMsg());
                        }
                    }
                    break;
            }
        }
    }

    /**
     * 关注和取消关注
     *
     * @param starUserId 用户id
     */
    @Override
    public void onAttentionClick(String starUserId, int status, int position) {
        // Both fields are stored before branching, because an unfollow is sent later from the
        // popup confirm, which reads them then.
        clickedPosition = position;
        this.starUserId = starUserId;
        // 取消关注
        if (status == 1) {
            // Status 1 means the user is already followed, so an unfollow waits for confirmation
            // while a follow goes out immediately.
            showPopup();
        } else {
            // 关注
            followUser(starUserId);
        }
        Log.e("TAG", " starUserId=starUserId" + starUserId + " beAttentionCount=" + status + " " + position);
    }


    /**
     * 关注和取消关注
     *
     * @param starUserId 用户id
     */
    public void followUser(String starUserId) {
        // Copied into a final local so the anonymous callback can capture it; Java only lets inner
        // classes use effectively final locals.
        final int position = clickedPosition;

        // The request carries only the target user's id, with no follow or unfollow flag.
        FormBody requestBody = new FormBody.Builder()
                .add("starUserId", starUserId)
                .build();

        // Follow and unfollow send the same request. Which one happened is read from the response
        // message.
        ApiClient.post(ApiClient.ATTENTION_URL, requestBody, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String resultJson = response.body().string();
                Log.e("TAG", " PersonalHomepageActivity onResponse  " + resultJson);
                Gson gson = new Gson();
                AttentionBean result = gson.fromJson(resultJson, AttentionBean.class);
                // A null parse posts nothing, so unlike onFailure this case shows no toast.
                if (result != null) {
                    Message msg = Message.obtain();
                    msg.what = MSG_ATTENTION;
                    msg.arg1 = position;
                    msg.obj = result;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Sends the failure signal the handler turns into a network-error toast.
                handler.sendEmptyMessage(MSG_ATTENTION);
            }
        }, 5);

    }


    /**
     * 弹窗显示
     */
    public void showPopup() {
        // The popup is built once and reused. The dismiss listener that restores full opacity is
        // attached only on this first build.
        if (popupWindow == null) {
            // 加载弹出层的布局
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, because the popup window, not an activity view, holds the
            // layout.
            View popupView = inflater.inflate(R.layout.popup_personal_homepage, null);
            // 初始化弹窗
            popupWindow = new SharePopupWindow(popupView);
            // 窗口中的按钮设置点击事件
            popupView.findViewById(R.id.cancelConcern).setOnClickListener(popupClickListener);
            popupView.findViewById(R.id.cancel).setOnClickListener(popupClickListener);
            // 显示窗口
            popupWindow.showAtLocation(titleView,
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            // 窗口背景显示成半透明的
            ScreenshotUtil.setBackgroundAlpha(UserRecommendActivity.this, 0.5f);
            // 窗口关闭事件
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // 恢复背景颜色
                    ScreenshotUtil.setBackgroundAlpha(UserRecommendActivity.this, 1.0f);
                }
            });
        } else {
            // On reuse only the dimming needs repeating, because the dismiss listener from the
            // first build is still attached.
            ScreenshotUtil.setBackgroundAlpha(UserRecommendActivity.this, 0.5f);
            // Reuses the same anchor and gravity as the first show, so the popup appears in the
            // same place each time.
            popupWindow.showAtLocation(titleView,
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }
}
