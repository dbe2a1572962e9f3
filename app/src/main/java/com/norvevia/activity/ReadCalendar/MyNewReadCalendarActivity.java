/*
 * Shows a reading-plan calendar screen: punch dates on a date picker, an auto-looping list of
 * recent records, and the current plan's progress, status and countdown. initViews starts four
 * requests in parallel. Each OkHttp callback parses its JSON with Gson and posts a Message to a
 * static Handler, which updates the views on the main thread through a weak activity reference.
 * bindPlanData is the shared sink for plan responses: it keeps readInfo and planData, which click
 * handling, the record dialog and the share methods all read later. EventBus events and the end of
 * the countdown fetch the plan again, and a successful share reports back to the server.
 */
package com.norvevia.activity.ReadCalendar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norvevia.R;
import com.norvevia.activity.base.BaseCreateFlowActivity;
import com.norvevia.adapter.TopReadPlanNewAdapter;
import com.norvevia.bean.MyReadPlanBean;
import com.norvevia.bean.MyReadPlanDaoBean;
import com.norvevia.bean.PunchClockRecordBean;
import com.norvevia.bean.RecentRecordBean;
import com.norvevia.bean.ShareBean;
import com.norvevia.bean.UserReadInfoBean;
import com.norvevia.bean.event.EventTag;
import com.norvevia.bean.event.MessageEvent;
import com.norvevia.dialog.DialogReadCalendarFragment;
import com.norvevia.dialog.IndexDialogFragment;
import com.norvevia.view.AutoScrollLayoutManager;
import com.norvevia.view.CountdownView;
import com.norvevia.view.MyRecycleView;
import com.norvevia.view.calendarNew.views.DatePicker;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.ApiClient;
import unnamed.TimeUtils;
import unnamed.CalendarNavigator;
import unnamed.LogUtils;
import unnamed.ThemeHelper;
import unnamed.PrefsUtils;
import unnamed.DensityUtil;
import unnamed.ToastUtils;
import unnamed.ScreenshotUtil;
import unnamed.ShareUtil;
import unnamed.SharePopupWindow;
import unnamed.DateRangeUtils;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Response;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 阅读日历
 */
public class MyNewReadCalendarActivity extends BaseCreateFlowActivity implements View.OnClickListener {
    /**
     * Left empty; views are found in initAfterCreate and requests start in initViews, which relies
     * on those views already being bound.
     */
    @Override
    public void initData() {

    }

    @Override
    public boolean usesEventBus() {
        return true;
    }

    /**
     * Each network callback tags its Message with one of these codes, so handleMessage knows which
     * bean type to cast msg.obj to.
     */
    private static final int MSG_DEFAULT = 100;
    private static final int MSG_RECENT_RECORDS = MSG_DEFAULT + 2;
    private static final int MSG_PUNCH_RECORDS = MSG_DEFAULT + 3;
    private static final int MSG_READ_PLAN = MSG_DEFAULT + 4;
    private static final int MSG_READ_PLAN_UPDATE = MSG_DEFAULT + 5;
    private static final int MSG_SHARE = MSG_DEFAULT + 6;

    /**
     * Compared with the plan's status in showChallengeStatus. Any other value matches no case
     * there, leaving the red status text visible with its previous text.
     */
    private static final String STATUS_ONGOING = "0";

    private static final String STATUS_FAILED = "1";
    private static final String STATUS_SUCCEED = "2";

    private static final String STATUS_ENDED = "3";

    /**
     * updateContentText shortens plan text longer than this. For example, 15 characters become the
     * first 10 plus "...".
     */
    private static final int CONTENT_PREVIEW_LENGTH = 10;
    private TextView tipText;
    private TextView actionButton;
    private TextView recordText;

    private TextView statusButton;
    /**
     * Converted from dp to px once, at field init. Both paddings are set again after every
     * setBackground call on statusButton so the bordered button keeps the same inset.
     */
    private int paddingHorizontal = DensityUtil.dp2px(37.0F);

    private int paddingVertical = DensityUtil.dp2px(8.0F);


    //底部弹框分享
    private SharePopupWindow sharePopup;
    /**
     * Parent view for the share popup, and the view ThemeHelper restyles in onResume.
     */
    public LinearLayout anchorLayout;
    private DatePicker datePicker;
    private MyRecycleView recyclerView;
    private FrameLayout containerLayout;
    private TextView editPlanView;
    private ConstraintLayout contentLayout;
    private LinearLayout planListLayout;
    private LinearLayout recordLayout;


    private TextView planContentText;
    private CountdownView countdownView;
    private TextView dayProgressText;
    private TextView weightText;
    private TextView flowCountText;

    /**
     * Built from the latest plan by toUserReadInfo. It stays null until the first plan response
     * arrives, and while it is null the record clicks do nothing. The share methods and the record
     * dialog read it.
     */
    private UserReadInfoBean.DataBean readInfo;
    /**
     * Raw plan bean. The ongoing branch of showChallengeStatus reads its end time, so bindPlanData
     * must set it before calling that method.
     */
    private MyReadPlanDaoBean planData;
    private List<RecentRecordBean.DataBean> recentRecords;
    private TopReadPlanNewAdapter recentAdapter;
    private TextView challengeStatusText;

    /**
     * Indices 0 and 1 go to datePicker.setDate, both at start and again after punch dates arrive,
     * so the calendar keeps the same range.
     */
    private int[] dateRange = DateRangeUtils.getRange();
    /**
     * True when the plan's hasReadPlan is "0". While true, the record entries only show a toast
     * and onEvent skips the record dialog.
     */
    private boolean planUnpublished;
    /**
     * Created during activity construction on the main thread, so messages sent from network
     * callback threads are handled on the main thread.
     */
    private MessageHandler handler = new MessageHandler(this);

    /**
     * Static, and holding the activity only weakly, so queued messages do not keep a finished
     * activity alive. The cases that touch the activity skip their work once the reference is
     * cleared.
     */
    static class MessageHandler extends Handler {
        private final WeakReference<MyNewReadCalendarActivity> activityRef;

        MessageHandler(MyNewReadCalendarActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MyNewReadCalendarActivity activity = activityRef.get();
            switch (msg.what) {
                case MSG_RECENT_RECORDS:
                    if (activity != null) {
                        RecentRecordBean responseBean = (RecentRecordBean) msg.obj;
                        // Code "0" means success. Any other code shows the server's msg in a
                        // toast.
                        if ("0".equals(responseBean.getCode())) {
                            List<RecentRecordBean.DataBean> data = responseBean.getData();
                            activity.setRecentRecords(data);
                        } else {
                            ToastUtils.show(activity, responseBean.getMsg());
                        }
                    }
                    break;
                case MSG_PUNCH_RECORDS:
                    if (activity != null) {
                        PunchClockRecordBean responseBean = (PunchClockRecordBean) msg.obj;
                        if ("0".equals(responseBean.getCode())) {
                            List<String> data = responseBean.getData();
                            // Each "-" in a punch date becomes ".", so a yyyy-MM-dd value reaches
                            // the picker as yyyy.MM.dd.
                            List<String> temp = new ArrayList<>();
                            for (String str : data) {
                                String s = str.replace("-", ".");
                                temp.add(s);
                            }
                            Log.d("card", "设置了打卡时间");
                            Log.d("card:", "打卡时间: " + temp.toString());
                            // The flags are set first, then setDate rebuilds the same range, so
                            // the newly marked days are drawn.
                            activity.datePicker.setCardFlag(temp);
                            activity.datePicker.setDate(activity.dateRange[0], activity.dateRange[1]);
                        } else {
                            ToastUtils.show(activity, responseBean.getMsg());
                        }
                    }
                    break;
                case MSG_READ_PLAN:
                    if (activity != null) {
                        MyReadPlanBean bean = (MyReadPlanBean) msg.obj;
                        if (bean != null) {
                            // A plan response with a non-"0" code is dropped with no toast, unlike
                            // the records cases.
                            if (TextUtils.equals("0", bean.getCode())) {
                                MyReadPlanDaoBean data = bean.getData();
                                if (data != null) {
                                    String hasReadPlan = data.getHasReadPlan();
                                    // 没有阅读计划
                                    if (hasReadPlan != null && "0".equals(hasReadPlan)) {
                                        activity.setNoPlanState(true);
                                    } else {
                                        activity.setNoPlanState(false);
                                        String endTimeStr = data.getEndTime();
                                        if (TextUtils.isEmpty(endTimeStr)) {
                                            ToastUtils.show("错误！结束时间为空！");
                                            return;
                                        }
                                        // The parsed end time decides whether updateContentText
                                        // appends "还有" (still ahead) or "已经" (already past).
                                        long endTimeMills = TimeUtils.toMillis(endTimeStr);
                                        activity.updateContentText(data, endTimeMills);
                                    }
                                    // Runs after setNoPlanState so that bindPlanData's check of
                                    // containerLayout visibility sees the state just applied.
                                    activity.bindPlanData(data);
                                }
                            }
                        }
                    }
                    break;
                // Follow-up fetch made by showRecordDialog(true): it refreshes readInfo, then
                // opens the record dialog with the poster shown automatically. It does not touch
                // the layout state or the content text.
                case MSG_READ_PLAN_UPDATE:
                    if (activity != null) {
                        MyReadPlanBean bean = (MyReadPlanBean) msg.obj;
                        if (bean != null) {
                            if (TextUtils.equals("0", bean.getCode())) {
                                MyReadPlanDaoBean data = bean.getData();
                                if (data != null) {
                                    activity.bindPlanData(data);
                                    activity.showReadCalendarDialog(true);
                                }
                            }
                        }
                    }
                    break;
                // Adds the two remind counts from the share report. For example, "5" and "3" give
                // 8, and a goldDiaogShow event carries 8; if both are empty the sum is 0 and no
                // event is posted.
                case MSG_SHARE:
                    ShareBean responseBean = (ShareBean) msg.obj;
                    if ("0".equals(responseBean.getCode())) {
                        //成功
                        if (responseBean.getData() == null) {
                            return;
                        }
                        int num = 0;
                        if (!TextUtils.isEmpty(responseBean.getData().getFirstShareRemind())) {
                            num = num + Integer.parseInt(responseBean.getData().getFirstShareRemind());
                        }
                        if (!TextUtils.isEmpty(responseBean.getData().getShareRemind())) {
                            num = num + Integer.parseInt(responseBean.getData().getShareRemind());
                        }
                        if (num > 0) {
                            EventBus.getDefault().post(new MessageEvent(EventTag.goldDiaogShow, num));
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Copies the plan bean into the shape that the record dialog and the share texts use. The end
     * time is parsed to millis and hasReadPlan to an int. Both punch fields take getPunchClockDay,
     * so the share title's cumulative count equals the plan's punch day count.
     */
    public UserReadInfoBean.DataBean toUserReadInfo(MyReadPlanDaoBean data) {
        UserReadInfoBean.DataBean readInfo = new UserReadInfoBean.DataBean();
        readInfo.setContent(data.getContent());
        readInfo.setEndTime(TimeUtils.toMillis(data.getEndTime()));
        readInfo.setHasReadPlan(Integer.parseInt(data.getHasReadPlan()));
        readInfo.setId(data.getId());
        readInfo.setPlanDay(data.getPlanDay());
        readInfo.setPunchClockCount(data.getPunchClockDay());
        readInfo.setPunchClockDay(data.getPunchClockDay());
        readInfo.setPushBookFlowCount(data.getPushBookFlowCount());
        readInfo.setWeight(data.getWeight());
        readInfo.setStatus(data.getStatus());
        return readInfo;
    }

    /**
     * Applies the theme saved under "selectedThemeType" (default 0) on every resume, so a theme
     * changed on another screen shows up when returning here.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        ThemeHelper.applyTheme(this, PrefsUtils.get("selectedThemeType", 0), anchorLayout);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Must run before initViews, which uses datePicker and recyclerView. The edit view's listener
     * is not bound here; setNoPlanState(true) binds it.
     */
    @Override
    public void initAfterCreate() {
        datePicker = findViewById(R.id.datepicker);
        recyclerView = findViewById(R.id.recycler_view);
        containerLayout = findViewById(R.id.fl_container);
        editPlanView = findViewById(R.id.text_edit);
        contentLayout = findViewById(R.id.content_layout);
        planListLayout = findViewById(R.id.plan_list);
        recordLayout = findViewById(R.id.record_layout);
        planContentText = findViewById(R.id.text_plan_content);
        countdownView = findViewById(R.id.countdown_view);
        dayProgressText = findViewById(R.id.text_day_progress);
        weightText = findViewById(R.id.text_weight);
        flowCountText = findViewById(R.id.text_flow_count);
        tipText = findViewById(R.id.text_bottom);
        actionButton = findViewById(R.id.text_action);
        anchorLayout = findViewById(R.id.ll_chat_layout);
        recordText = findViewById(R.id.text_record);
        statusButton = findViewById(R.id.text_status);
        challengeStatusText = findViewById(R.id.text_status_red);
        bindClickListeners();
    }

    // 绑定点击监听器
    private void bindClickListeners() {
        findViewById(R.id.image_back).setOnClickListener(this);
        planListLayout.setOnClickListener(this);
        recordLayout.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        recordText.setOnClickListener(this);
    }

    @Override
    public void initViews() {
        // Draws the range with no punch marks; the MSG_PUNCH_RECORDS handler redraws it with
        // flags.
        datePicker.setDate(dateRange[0], dateRange[1]);

        AutoScrollLayoutManager linearLayoutManager = new AutoScrollLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recentRecords = new ArrayList<>();
        recentAdapter = new TopReadPlanNewAdapter(recentRecords);

        // 滚动到底部后回到顶部，重新滚动
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                super.onScrollStateChanged(view, newState);
                if (newState == 0) {
                    AutoScrollLayoutManager layoutManager = (AutoScrollLayoutManager) view.getLayoutManager();
                    int lastCompletelyVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                    // For example, with 6 items the loop restarts once index 5 (= 6 - 1) is fully
                    // visible.
                    if (lastCompletelyVisibleItemPosition == layoutManager.getItemCount() - 1) {
                        layoutManager.scrollToPosition(0);
                        recyclerView.smoothScrollToPosition(recentAdapter.getItemCount());
                    }
                }
            }
        });
        recyclerView.setAdapter(recentAdapter);

        // These four requests run in parallel, and their responses may arrive in any order. Each
        // one is handled on its own by its message code.
        refreshPlan();

        requestRecentRecords();
        requestAddCalendarRecord();
        requestPunchRecords();
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_read_calendar_new;
    }


    /**
     * 设置状态栏颜色
     */
    @Override
    public void setStatusBarColor2() {
        // 版本不低于21才进行设置
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            /*
             * 创建 FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS 标志：将会为系统栏绘制一个背景， status bar 和 navigation bar 的背景会根据下面函数设置进行染色。
             * 没有这个标志，控制状态和导航栏的颜色，系统提供 dark scrim 以确保系统图标可见。
             */
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // 清除透明状态栏 FLAG_TRANSLUCENT_STATUS 标志
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Keeps the navigation bar translucent while the status bar gets a solid, transparent
            // color instead of the translucent flag.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            // 设置状态栏颜色变量
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else {    // 版本小于21只设置状态栏半透明
            /*
             * 创建 FLAG_TRANSLUCENT_STATUS 标志：在具有窗口状态(window status)的 Window 上将会设置出半透明效果，这突出了深色图标在状态栏的可见性。
             * 可以通过 setStatusBarColor(int) 或者 Android:statusBarColor 设置状态栏颜色。
             */
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 设置内容根布局的 fitsSystemWindows
     */
    public void setFitsSystemWindows(Activity activity, boolean fitSystemWindows) {
        // 版本不低于19才进行设置
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Only the first child of the content frame is changed. With no child, or below API
            // 19, nothing happens.
            ViewGroup mContentView = (ViewGroup) activity.findViewById(Window.ID_ANDROID_CONTENT);
            int count = mContentView.getChildCount();
            if (count > 0) {
                ViewGroup mRootView = (ViewGroup) mContentView.getChildAt(0);
                if (mRootView != null) {
                    mRootView.setFitsSystemWindows(fitSystemWindows);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back://返回
                finish();
                break;
            case R.id.plan_list://我的计划
                startActivity(new Intent(this, MyPlanListActivity.class));
                break;
            case R.id.record_layout://记阅点
                if (planUnpublished) {
                    ToastUtils.show("请先发布阅读计划");
                } else if (readInfo != null) {
                    showRecordDialog(false);
                }
                break;
            case R.id.text_record://记阅点
                if (planUnpublished) {
                    ToastUtils.show("请先发布阅读计划");
                } else if (readInfo != null) {
                    showRecordDialog(false);
                }
                break;
            case R.id.text_action://去记录
                publishFlow();
                break;
            case R.id.text_edit://去编辑
                openEditPlan();
                break;
        }
    }

    @Override
    public void publishFlow() {
        MobclickAgent.onEvent(context, "publish_norvevia", "readCalendar");
        CalendarNavigator.toPublish(this, "", "normal");
    }

    private void openEditPlan() {
        startActivity(new Intent(this, EditReadPlanActivity.class));
    }

    /**
     * Called only for finished statuses, after updatePunchButton has run in bindPlanData, so it
     * overrides that button and tip. showChallengeStatus sets the status text just before this
     * call. As a result, "ended" gives "再来一次", "failed" gives "再来一次，战胜拖延", and "succeeded" gives
     * the success tip.
     */
    private void updateAddPlanButton(boolean isSuccess) {
        statusButton.setText("添加计划");
        statusButton.setBackground(getResources().getDrawable(R.drawable.textview_edit_shape));
        statusButton.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
        statusButton.setCompoundDrawables(null, null, null, null);
        if (isSuccess) {
            tipText.setText("每天进步一点点，积少成多");
        } else {
            tipText.setText("再来一次，战胜拖延");
        }
        // 挑战结束时只提示再来一次
        if (!isSuccess) {
            if ("挑战结束".equals(challengeStatusText.getText().toString().trim())) {
                tipText.setText("再来一次");
            }
        }
        statusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openEditPlan();
            }
        });
    }

    /**
     * The first call builds the popup, shows it, dims the window to 0.5 and attaches a dismiss
     * listener that restores alpha 1. Later calls reuse the popup and that listener and only dim
     * and show it.
     */
    public void showSharePopup() {
        if (sharePopup == null) {
            sharePopup = new SharePopupWindow(this, itemClickListener, R.layout.share_popup_layout,
                    new int[]{R.id.ll_share_wechat_circle, R.id.ll_share_wechat, R.id.ll_share_qq, R.id.ll_share_qzone, R.id.ll_share_weibo, R.id.tv_calcel});
            sharePopup.showAtLocation(anchorLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            ScreenshotUtil.setWindowAlpha(this, 0.5f);
            sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    ScreenshotUtil.setWindowAlpha(MyNewReadCalendarActivity.this, 1f);
                }
            });
        } else {
            ScreenshotUtil.setWindowAlpha(this, 0.5f);
            sharePopup.showAtLocation(anchorLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    public UserReadInfoBean.DataBean getReadInfo() {
        return readInfo;
    }

    /**
     * When the countdown to the end time finishes, the plan is fetched again after 1000 ms, so the
     * screen shows whatever status the server then reports.
     */
    private void startCountdown(long endTimeMills) {
        countdownView.start(endTimeMills, new CountdownView.OnCountdownFinishListener() {
            @Override
            public void onFinish() {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshPlan();
                    }
                }, 1000);
            }
        });
    }


    /**
     * 显示计划挑战的不同等级
     *
     * @param status 挑战状态
     */
    public void showChallengeStatus(String status) {
        actionButton.setText("继续记录");
        challengeStatusText.setVisibility(View.VISIBLE);
        countdownView.setVisibility(View.INVISIBLE);
        switch (status) {
            case STATUS_ENDED:
                challengeStatusText.setText("挑战结束");
                challengeStatusText.setTextColor(getResources().getColor(R.color.color_red));
                updateAddPlanButton(false);
                countdownView.stop();
                break;
            case STATUS_FAILED:
                challengeStatusText.setText("挑战失败");
                challengeStatusText.setTextColor(getResources().getColor(R.color.color_red));
                updateAddPlanButton(false);
                countdownView.stop();
                break;
            case STATUS_SUCCEED:
                challengeStatusText.setText("挑战成功");
                challengeStatusText.setTextColor(getResources().getColor(R.color.color_green));
                updateAddPlanButton(true);
                countdownView.stop();
                break;
            case STATUS_ONGOING:
                long endTimeMills = TimeUtils.toMillis(planData.getEndTime());
                challengeStatusText.setVisibility(View.INVISIBLE);
                countdownView.setVisibility(View.VISIBLE);
                startCountdown(endTimeMills);
                break;
        }

    }

    /**
     * Stops the countdown so its finish callback does not post a plan refresh after the activity
     * is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        countdownView.stop();
    }

    /**
     * 根据阅读计划设置ui
     */
    private void bindPlanData(MyReadPlanDaoBean data) {
        readInfo = toUserReadInfo(data);
        planData = data;
        dayProgressText.setText(data.getPunchClockDay() + "/" + data.getPlanDay());
        weightText.setText(data.getWeight() + "%");
        planUnpublished = "0".equals(data.getHasReadPlan());
        int total = data.getPushBookFlowCount();
        flowCountText.setText(total + "");
        int afterReadPlanPushBookFlowCount = data.getAfterReadPlanPushBookFlowCount();
        updatePunchButton(afterReadPlanPushBookFlowCount);
        // Stores hasReadPlan as an int in prefs under "hasReadPlan".
        PrefsUtils.put("hasReadPlan", Integer.parseInt(data.getHasReadPlan()));

        if (data.getStatus() != null) {
            showChallengeStatus(data.getStatus());
        }

        //没有流水、挑战状态未显示且无计划布局未显示时提示去打卡
        if (afterReadPlanPushBookFlowCount == 0 && challengeStatusText.getVisibility() == View.INVISIBLE
                && containerLayout.getVisibility() != View.VISIBLE) {
            actionButton.setText("去打卡");
        } else {
            actionButton.setText("继续记录");
        }
    }

    /**
     * 根据流水条数显示打卡情况
     *
     * @param total 流水条数
     */
    private void updatePunchButton(int total) {
        String text;
        if (total == 5) {
            requestRecentRecords();
        }
        switch (total) {
            case 0:
                text = "记录一条完成今日打卡";
                statusButton.setText("去打卡");
                statusButton.setBackground(getResources().getDrawable(R.drawable.textview_edit_shape));
                statusButton.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
                statusButton.setCompoundDrawables(null, null, null, null);
                statusButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        publishFlow();
                    }
                });
                break;
            case 1:
            case 2:
            case 3:
            case 4:
                text = "再记" + (5 - total) + "条输出达标";
                statusButton.setText("已打卡");
                statusButton.setBackground(null);
                Drawable drawable = getResources().getDrawable(R.drawable.duihao_icon);
                // setCompoundDrawables draws using the drawable's bounds, so they are set
                // explicitly here: intrinsic width, minimum height.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getMinimumHeight());
                statusButton.setCompoundDrawables(drawable, null, null, null);
                statusButton.setOnClickListener(null);
                break;
            default:
                text = "今日已记录" + total + "条";
                statusButton.setText("今日记录已达标");
                statusButton.setBackground(null);
                Drawable drawable2 = getResources().getDrawable(R.drawable.duihao_icon);
                drawable2.setBounds(0, 0, drawable2.getIntrinsicWidth(), drawable2.getMinimumHeight());
                statusButton.setCompoundDrawables(drawable2, null, null, null);
                statusButton.setOnClickListener(null);
                break;
        }
        tipText.setText(text);
    }


    /**
     * 设置计划内容
     */
    private void updateContentText(MyReadPlanDaoBean data, long endTimeMills) {
        String content = data.getContent();
        if (endTimeMills > System.currentTimeMillis()) {
            if (!TextUtils.isEmpty(content) && (content.length() > CONTENT_PREVIEW_LENGTH)) {
                String substring = content.substring(0, CONTENT_PREVIEW_LENGTH);
                planContentText.setText(substring + "..." + "还有");
            } else {
                planContentText.setText(content + "还有");
            }
        } else {
            if (!TextUtils.isEmpty(content) && (content.length() > CONTENT_PREVIEW_LENGTH)) {
                String substring = content.substring(0, CONTENT_PREVIEW_LENGTH);
                planContentText.setText(substring + "..." + "已经");
            } else {
                planContentText.setText(content + "已经");
            }
        }
    }

    /**
     * 设置无计划状态
     */
    private void setNoPlanState(boolean isNopPan) {

        if (isNopPan) {
            containerLayout.setVisibility(View.VISIBLE);//显示
            contentLayout.setVisibility(View.GONE);
            actionButton.setText("继续记录");
            planListLayout.setVisibility(View.GONE);//我的计划
            recordLayout.setVisibility(View.GONE);//记阅点

            editPlanView.setOnClickListener(this);
        } else {
            challengeStatusText.setVisibility(View.INVISIBLE);
            countdownView.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.VISIBLE);
            containerLayout.setVisibility(View.GONE);
            planListLayout.setVisibility(View.VISIBLE);//我的计划
            recordLayout.setVisibility(View.VISIBLE);//记阅点
        }
    }

    /**
     * 获取打卡时间
     */
    public void requestPunchRecords() {
        ApiClient.get(ApiClient.PUNCH_RECORD_URL, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                LogUtils.e(result);
                Gson gson = new Gson();
                PunchClockRecordBean responseBean = gson.fromJson(result, PunchClockRecordBean.class);
                Message msg = Message.obtain();
                msg.what = MSG_PUNCH_RECORDS;
                msg.obj = responseBean;
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        }, 5);
    }

    /**
     * 设置近期记录
     */
    public void setRecentRecords(List<RecentRecordBean.DataBean> data) {
        recentRecords.clear();
        recentRecords.addAll(data);
        recentAdapter.notifyDataSetChanged();
        recyclerView.smoothScrollToPosition(recentAdapter.getItemCount());
    }

    /**
     * 获取近期记录
     */
    public void requestRecentRecords() {
        ApiClient.get(ApiClient.RECENT_RECORD_URL, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                Gson gson = new Gson();
                RecentRecordBean responseBean = gson.fromJson(result, RecentRecordBean.class);
                Message msg = Message.obtain();
                msg.what = MSG_RECENT_RECORDS;
                msg.obj = responseBean;
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(Call call, IOException e) {
            }
        }, 5);
    }

    /**
     * 刷新阅读计划
     */
    public void refreshPlan() {
        requestReadPlan();
    }

    /**
     * 请求阅读计划
     */
    public void requestReadPlan() {
        ApiClient.get(ApiClient.READ_PLAN_URL, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String result = response.body().string();

                    Gson gson = new Gson();
                    MyReadPlanBean bean = gson.fromJson(result, MyReadPlanBean.class);
                    Message message = Message.obtain();
                    message.what = MSG_READ_PLAN;
                    message.obj = bean;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        }, 5);
    }

    /**
     * Same endpoint as requestReadPlan, but tagged MSG_READ_PLAN_UPDATE, so the handler rebinds
     * the plan and then opens the record dialog with the automatic poster.
     */
    public void requestReadPlanAfterAdd(final boolean isShowDialog) {
        ApiClient.get(ApiClient.READ_PLAN_URL, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String result = response.body().string();

                    Gson gson = new Gson();
                    MyReadPlanBean bean = gson.fromJson(result, MyReadPlanBean.class);
                    Message message = Message.obtain();
                    message.what = MSG_READ_PLAN_UPDATE;
                    message.obj = bean;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        }, 5);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(MyNewReadCalendarActivity.this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showCreateFlowResultUi() {
        Log.d("card", "showCreateFilwResultUi");
        requestPunchRecords();
        addFragment(IndexDialogFragment.createInstance(1));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        if (event != null) {
            if (EventTag.editSucessStatue.equals(event.getEventTag())) {//编辑之后
                if (readInfo != null) {
                    Log.d(className, "onEvent: " + readInfo.getPushBookFlowCount());
                }
                if (readInfo != null && readInfo.getPushBookFlowCount() == 0 && !planUnpublished) {
                    showRecordDialog(true);
                }
                refreshPlan();
                requestPunchRecords();
            } else if (EventTag.readPlanAdd.equals(event.getEventTag()) || EventTag.refreshReadPlan.equals(event.getEventTag())) {
                refreshPlan();
                requestPunchRecords();
            }
        }
    }


    /**
     * true fetches the plan first and opens the dialog from the MSG_READ_PLAN_UPDATE handler with
     * fresh data. false opens it at once with the current readInfo.
     */
    public void showRecordDialog(boolean autoShowActivity) {
        if (autoShowActivity) {
            requestReadPlanAfterAdd(true);
        } else {
            showReadCalendarDialog(autoShowActivity);
        }
    }

    /**
     * 弹出记录流水的弹框
     */
    public void showReadCalendarDialog(boolean autoShowActivity) {
        // The dialog receives the readInfo held at this moment; later refreshes do not reach an
        // open dialog.
        DialogReadCalendarFragment fragment = DialogReadCalendarFragment.newInstance(readInfo);
        fragment.setAutoShowPoster(autoShowActivity);
        addFragment(fragment);
    }

    /**
     * 底部弹框 点击事件监听
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_share_wechat:
                    weiXin(v);
                    sharePopup.dismiss();
                    break;
                case R.id.ll_share_wechat_circle:
                    weixinCircle(v);
                    sharePopup.dismiss();
                    break;
                case R.id.ll_share_qq:
                    qq(v);
                    sharePopup.dismiss();
                    break;
                case R.id.ll_share_qzone:
                    Qzone(v);
                    sharePopup.dismiss();
                    break;
                case R.id.ll_share_weibo:
                    sina(v);
                    sharePopup.dismiss();
                    break;
                case R.id.tv_calcel:
                    sharePopup.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * QQ
     */
    public void qq(View view) {
        LinkedHashMap<String, String> param = new LinkedHashMap<>();
        param.put("id", PrefsUtils.get("usersId", ""));
        param.put("themeIndex", PrefsUtils.get("selectedThemeType", 0) + "");
        String shortLink = ApiClient.buildUrl(ApiClient.SHARE_URL, param);
        String content = readInfo.getContent() + "-流书app";
        String title = "今日发布流书" + readInfo.getPushBookFlowCount() + "条，累计打卡" + readInfo.getPunchClockCount() + "天，行动力超过" + readInfo.getWeight() + "%用户";
        ShareUtil.share(this, title, shortLink, content, SHARE_MEDIA.QQ, new ShareUtil.ShareCallback() {
            @Override
            public void onResult(String data) {
                if (readInfo != null && "1".equals(data)) {
                    // The five share methods send identical report arguments except shareChannel:
                    // QQ "2", WEIXIN "1", WEIXIN_CIRCLE "4", SINA "0", QZONE "3".
                    reportShare(readInfo.getId(), "2", "2", "3", "3", "1");
                }
            }
        });
    }

    /**
     * 微信朋友
     */
    public void weiXin(View view) {
        LinkedHashMap<String, String> param = new LinkedHashMap<>();
        param.put("id", PrefsUtils.get("usersId", ""));
        param.put("themeIndex", PrefsUtils.get("selectedThemeType", 0) + "");
        String shortLink = ApiClient.buildUrl(ApiClient.SHARE_URL, param);
        String content = readInfo.getContent() + "-流书app";
        String title = "今日发布流书" + readInfo.getPushBookFlowCount() + "条，累计打卡" + readInfo.getPunchClockCount() + "天，行动力超过" + readInfo.getWeight() + "%用户";
        ShareUtil.share(this, title, shortLink, content, SHARE_MEDIA.WEIXIN, new ShareUtil.ShareCallback() {
            @Override
            public void onResult(String data) {
                if (readInfo != null && "1".equals(data)) {
                    reportShare(readInfo.getId(), "2", "1", "3", "3", "1");
                }

            }
        });
    }

    /**
     * 微信朋友圈
     */
    public void weixinCircle(View view) {
        LinkedHashMap<String, String> param = new LinkedHashMap<>();
        param.put("id", PrefsUtils.get("usersId", ""));
        param.put("themeIndex", PrefsUtils.get("selectedThemeType", 0) + "");
        String shortLink = ApiClient.buildUrl(ApiClient.SHARE_URL, param);
        String content = readInfo.getContent() + "-流书app";
        String title = "今日发布流书" + readInfo.getPushBookFlowCount() + "条，累计打卡" + readInfo.getPunchClockCount() + "天，行动力超过" + readInfo.getWeight() + "%用户";
        ShareUtil.share(this, title, shortLink, content, SHARE_MEDIA.WEIXIN_CIRCLE, new ShareUtil.ShareCallback() {
            @Override
            public void onResult(String data) {
                if (readInfo != null && "1".equals(data)) {
                    reportShare(readInfo.getId(), "2", "4", "3", "3", "1");
                }
            }
        });
    }


    /**
     * 微博
     */
    public void sina(View view) {
        LinkedHashMap<String, String> param = new LinkedHashMap<>();
        param.put("id", PrefsUtils.get("usersId", ""));
        param.put("themeIndex", PrefsUtils.get("selectedThemeType", 0) + "");
        String shortLink = ApiClient.buildUrl(ApiClient.SHARE_URL, param);
        String content = readInfo.getContent() + "-流书app";
        String title = "今日发布流书" + readInfo.getPushBookFlowCount() + "条，累计打卡" + readInfo.getPunchClockCount() + "天，行动力超过" + readInfo.getWeight() + "%用户";
        ShareUtil.share(this, title, shortLink, content, SHARE_MEDIA.SINA, new ShareUtil.ShareCallback() {
            @Override
            public void onResult(String data) {
                if (readInfo != null && "1".equals(data)) {
                    reportShare(readInfo.getId(), "2", "0", "3", "3", "1");
                }
            }
        });
    }


    /**
     * QQ空间
     */
    public void Qzone(View view) {
        LinkedHashMap<String, String> param = new LinkedHashMap<>();
        param.put("id", PrefsUtils.get("usersId", ""));
        param.put("themeIndex", PrefsUtils.get("selectedThemeType", 0) + "");
        String shortLink = ApiClient.buildUrl(ApiClient.SHARE_URL, param);
        String content = readInfo.getContent() + "-流书app";
        String title = "今日发布流书" + readInfo.getPushBookFlowCount() + "条，累计打卡" + readInfo.getPunchClockCount() + "天，行动力超过" + readInfo.getWeight() + "%用户";
        ShareUtil.share(this, title, shortLink, content, SHARE_MEDIA.QZONE, new ShareUtil.ShareCallback() {
            @Override
            public void onResult(String data) {
                if (readInfo != null && "1".equals(data)) {
                    reportShare(readInfo.getId(), "2", "3", "3", "3", "1");
                }
            }
        });
    }

    /**
     * Posts the six fields as a form. The parsed response goes to MSG_SHARE, which may raise the
     * gold dialog event. A failure is ignored.
     */
    public void reportShare(String id, String type, String shareChannel, String format, String contentType, String qrCode) {
        FormBody body = new FormBody.Builder()
                .add("id", id)
                .add("type", type)
                .add("shareChannel", shareChannel)
                .add("format", format)
                .add("contentType", contentType)
                .add("qrCode", qrCode)
                .build();
        ApiClient.post(ApiClient.SHARE_RECORD_URL, body, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                Gson gson = new Gson();
                ShareBean responseBean = gson.fromJson(result, ShareBean.class);
                Message msg1 = Message.obtain();
                msg1.what = MSG_SHARE;
                msg1.obj = responseBean;
                handler.sendMessage(msg1);
            }

            @Override
            public void onFailure(Call call, IOException e) {
            }
        }, 5);
    }


    /**
     * 上报用户打开阅读日历的记录
     */
    public void requestAddCalendarRecord() {
        FormBody body = new FormBody.Builder().build();
        ApiClient.post(ApiClient.ADD_CALENDAR_RECORD_URL, body, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {

                String string = response.body().string();
                Log.e("TAG", " addUserCalendarRecord " + string);
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        }, 5);
    }
}
