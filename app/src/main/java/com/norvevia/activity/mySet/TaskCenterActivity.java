/*
 * Runs a task-center screen that fetches task state, new-user rewards, a rating reward and
 * withdrawal records over HTTP, then redraws itself from the replies. Each load method parses its
 * reply with Gson on the network callback thread and sends the bean to messageHandler, whose
 * handleMessage updates views on the main thread. onResume starts the chain: the new-user task
 * reply may request rewards, and it then reloads the task list, whose status and task entries set
 * visibility, labels and the done flags. One click listener routes taps and checks isLogin and
 * those flags first. Two CountDownTimers show the remaining new-user time and reload tasks when
 * they finish.
 */
package com.norvevia.activity.mySet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gongwen.marqueen.SimpleMarqueeView;
import com.google.gson.Gson;
import com.norvevia.R;
import com.norvevia.activity.ReadCalendar.MyNewReadCalendarActivity;
import com.norvevia.activity.base.BaseActivity;
import com.norvevia.activity.createBook.CreateBookNewActivity;
import com.norvevia.activity.homepage.UserRecommendActivity;
import com.norvevia.activity.money.MyMoneyActivity;
import com.norvevia.activity.money.MyMoneyRecordActivity;
import com.norvevia.application.MyApplication;
import com.norvevia.bean.NewUserRewardsBean;
import com.norvevia.bean.NewUserTaskBean;
import com.norvevia.bean.ProductScoreBean;
import com.norvevia.bean.UserTasksBean;
import com.norvevia.bean.WithdrawRecordsBean;
import com.norvevia.bean.event.EventTag;
import com.norvevia.bean.event.MessageEvent;
import com.norvevia.dialog.DialogAwardFragment;
import com.norvevia.dialog.DialogGetAwardFragment;
import com.norvevia.dialog.IndexDialogFragment;
import com.norvevia.weight.NumberRunningTextView;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.List;

import unnamed.ApiClient;
import unnamed.ClickUtils;
import unnamed.CalendarNavigator;
import unnamed.EventBusHelper;
import unnamed.TimeUtils;
import unnamed.DensityUtil;
import unnamed.MoneyUtils;
import unnamed.LogUtils;
import unnamed.PrefsUtils;
import unnamed.SpanUtils;
import unnamed.ToastUtils;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Response;
import org.greenrobot.eventbus.EventBus;
import unnamed.StatusBarUtils;
import com.gongwen.marqueen.SimpleMF;

/**
 * isLogin, context and addFragment are inherited, since they are used here without being declared.
 * The screen's state lives in the done flags, userTasks and pendingProductScore. Only
 * messageHandler, the click listener and lifecycle callbacks write them, all on the main thread.
 */
public class TaskCenterActivity extends BaseActivity {
    /**
     * Tags editor launches so that onActivityResult can recognise their results.
     */
    private final int requestCode = 1001;
    private TextView titleText;
    private TextView ruleText;
    private LinearLayout backLayout;
    private RelativeLayout walletLayout;
    private TextView loginHintText;
    private ImageView headerImage;
    /**
     * Shown only to signed-in users. The task reply writes the whole-number gold balance here.
     */
    private NumberRunningTextView goldCountView;
    private TextView moneyText;

    /**
     * Written with today's gold as a whole number, and only for signed-in users.
     */
    private TextView todayGoldText;
    private LinearLayout rewardLayout;

    /**
     * Header texts of the new-user banner. The task status decides which of these three show.
     */
    private TextView statusText;
    private TextView descText;
    private TextView countdownText;
    /**
     * Made visible on every task reply, then hidden again by new-user statuses "3" and "4".
     */
    private LinearLayout taskListLayout;
    /**
     * Looked up from R.id.rl_ad_1. setBannerHeight resizes it, and a tap on it opens the money
     * record screen.
     */
    private RelativeLayout bannerLayout;
    /**
     * The three new-user task rows. Only status "1" shows all three together.
     */
    private LinearLayout signInLayout;
    private LinearLayout shareTaskLayout;
    private LinearLayout continueTaskLayout;
    /**
     * Holds dayText to secondText, which startNewUserCountdown fills. The one-day countdown writes
     * to countdownText instead.
     */
    private LinearLayout countdownLayout;
    private View dividerView;
    private TextView dayText;
    private TextView hourText;
    private TextView minuteText;
    private TextView secondText;
    private TextView attentionButton;
    private TextView readCalendarButton;
    private TextView clockInButton;
    private TextView clockInProgressText;
    /**
     * Hidden once any clock-in day is done. Otherwise status "1" and the follow and calendar rows
     * show it.
     */
    private LinearLayout nextStepLayout;
    /**
     * Status "2" hides this arrow and relabels the button for withdrawal.
     */
    private ImageView withdrawArrowIcon;
    private TextView withdrawButton;
    /**
     * The first-share and rating rows stay visible only while the reply's matching field is "0".
     */
    private RelativeLayout firstShareLayout;
    private View firstShareDivider;
    private RelativeLayout productScoreLayout;
    private ImageView productScoreIcon;

    /**
     * Each reward label is numbered after the task type it shows: taskReward3Text takes type "3",
     * and so on up to "9".
     */
    private TextView taskReward2Text;
    private TextView taskReward3Text;
    private TextView taskReward4Text;
    private TextView taskReward5Text;
    private TextView taskReward6Text;
    private TextView taskReward7Text;
    private TextView taskReward8Text;
    private TextView taskReward9Text;

    /**
     * These flags mirror the last task reply and make the matching buttons ignore taps once a task
     * is done.
     */
    private boolean attentionDone;
    /**
     * Set from the new-user detail list, where a status of "0" means done.
     */
    private boolean readCalendarDone;
    private boolean clockInDay1Done;
    private boolean clockInDay2Done = false;
    private boolean clockInDay3Done = false;

    /**
     * The what codes, one for each load method. handleMessage switches on them.
     */
    private static final int MSG_NEW_USER_TASK = 100;
    private static final int MSG_USER_TASKS = 101;
    private static final int MSG_NEW_USER_REWARDS = 102;
    private static final int MSG_PRODUCT_SCORE = 103;
    private static final int MSG_WITHDRAW_RECORDS = 104;
    /**
     * Filled with withdrawal records by the MSG_WITHDRAW_RECORDS reply. onStart and onStop start
     * and stop its flipping.
     */
    private SimpleMarqueeView<String> marqueeView;
    private TextView newUserBadgeText;
    /**
     * The last task reply, stored before its code is checked. It is null until the first reply
     * arrives, and the wallet tap reads the new-user status from it.
     */
    private UserTasksBean userTasks;
    /**
     * Daily task "3". Its done flag blocks the editor launch but not the analytics event.
     */
    private TextView dailyTask3Button;
    private boolean dailyTask3Done;
    private TextView dailyTask3Progress;
    /**
     * Daily task "4". When it is done, taps return before anything is logged.
     */
    private TextView dailyTask4Button;
    private boolean dailyTask4Done;
    private TextView dailyTask4Progress;
    /**
     * Daily types "6" and "7". Taps on a done task return early.
     */
    private TextView likeButton;
    private boolean likeDone;
    private TextView commentButton;
    private boolean commentDone;
    /**
     * Holds the rating reply from MSG_PRODUCT_SCORE until onResume consumes it.
     */
    private ProductScoreBean pendingProductScore;
    /**
     * Kept so that onDestroy can cancel the countdowns.
     */
    private CountDownTimer dailyCountDown;
    /**
     * Each start method cancels its previous timer, so at most one timer of each kind runs.
     */
    private CountDownTimer newUserCountDown;

    /**
     * Sets no "type" extra, so initAfterCreate opens no dialog for this start.
     */
    public static void startWithNewUserReward(Context context, String newUserReward) {
        Intent intent = new Intent(context, TaskCenterActivity.class);
        intent.putExtra("newUserReward", newUserReward);
        context.startActivity(intent);
    }

    /**
     * The type selects the dialog in initAfterCreate; with "get_user_reward", data is passed to
     * DialogGetAwardFragment.
     */
    public static void startWithAward(Context context, int data, String type) {
        Intent intent = new Intent(context, TaskCenterActivity.class);
        intent.putExtra("data", data);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * With type "people_award", initAfterCreate reads databean back through getSerializableExtra
     * and shows DialogAwardFragment with it.
     */
    public static void startWithAwardBean(Context context, NewUserRewardsBean.DataBean databean, String type) {
        Intent intent = new Intent(context, TaskCenterActivity.class);
        intent.putExtra("databean", databean);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    public void initData() {
        // Only tints the status bar to a fixed color; the views are bound in initAfterCreate.
        StatusBarUtils.setStatusBarColor(TaskCenterActivity.this, Color.parseColor("#3B414F"));
    }

    /**
     * Created as a field, so it binds to the looper of the thread that constructs the activity,
     * the main thread. The network callbacks hand their parsed beans here, so all view updates run
     * on that thread.
     */
    private TaskMessageHandler messageHandler = new TaskMessageHandler(this);

    /**
     * Dispatches parsed server replies by msg.what, from MSG_NEW_USER_TASK to
     * MSG_WITHDRAW_RECORDS, and updates this activity's views.
     */
    class TaskMessageHandler extends Handler {
        /**
         * Weak, so that replies still queued after the activity finishes do not keep it reachable.
         */
        private final WeakReference<Activity> activityRef;

        TaskMessageHandler(Activity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The activity is held only weakly; each case checks hostActivity before acting on the
            // reply.
            TaskCenterActivity hostActivity = (TaskCenterActivity) activityRef.get();
            switch (msg.what) {
                // Sent by loadNewUserTasks, which forwards the parsed bean even when Gson returned
                // null, so bean is checked here.
                case MSG_NEW_USER_TASK:
                    if (hostActivity != null) {
                        NewUserTaskBean bean = (NewUserTaskBean) msg.obj;
                        // A code of "0" marks success here and in every other reply this handler
                        // reads.
                        if (bean != null && TextUtils.equals("0", bean.getCode())) {
                            // MyApplication.initialized is set when a signed-out user taps the
                            // wallet. While it is false, a successful reply shows the get-award
                            // dialog here. While it is true, the rewards request below runs
                            // instead, and that reply clears the flag, so the request fires once
                            // per set.
                            if (!MyApplication.initialized) {
                                addFragment(DialogGetAwardFragment.newInstance(bean.getData()));
                            }
                            // Posts refreshMineGold, so any EventBus subscriber can update its
                            // gold figure.
                            EventBus.getDefault().post(new MessageEvent(EventTag.refreshMineGold, null));
                        }
                        if (MyApplication.initialized) {
                            loadNewUserRewards();
                        }

                        // Runs for every reply while the activity is alive, success or not, so the
                        // task list is refreshed after each new-user task check.
                        loadUserTasks();
                    }
                    break;
                case MSG_USER_TASKS:

                    // The list is shown before the status switch below, and statuses "3" and "4"
                    // hide it again.
                    taskListLayout.setVisibility(View.VISIBLE);
                    // Kept for the wallet tap, which reads the new-user status from it.
                    userTasks = (UserTasksBean) msg.obj;
                    if (hostActivity != null) {
                        // A reply with any other code leaves the rest of the screen as the
                        // previous reply drew it.
                        if (TextUtils.equals("0", userTasks.getCode())) {
                            // Never null here, because loadUserTasks drops replies without data.
                            UserTasksBean.DataBean data = userTasks.getData();

                            // The status drives the layout. "0" shows the three-day countdown and
                            // the wallet. "1" shows the new-user task rows with a one-day
                            // countdown. "2" offers withdrawal. "3" and "4" hide the task list. An
                            // empty or unknown status leaves the current layout as it is.
                            String newUserTaskStatus = data.getNewUserTaskStatus();
                            if (!TextUtils.isEmpty(newUserTaskStatus)) {
                                switch (newUserTaskStatus) {
                                    case "0":
                                        newUserBadgeText.setVisibility(View.GONE);
                                        setBannerHeight(195);
                                        statusText.setVisibility(View.VISIBLE);
                                        descText.setVisibility(View.GONE);
                                        nextStepLayout.setVisibility(View.GONE);
                                        continueTaskLayout.setVisibility(View.GONE);
                                        shareTaskLayout.setVisibility(View.GONE);
                                        signInLayout.setVisibility(View.GONE);
                                        dividerView.setVisibility(View.GONE);
                                        // Status "0" keeps the wallet visible alongside the
                                        // three-day countdown.
                                        walletLayout.setVisibility(View.VISIBLE);

                                        countdownLayout.setVisibility(View.VISIBLE);

                                        // The task time marks the start of the new-user window,
                                        // converted to epoch milliseconds by TimeUtils.toMillis.
                                        long time = TimeUtils.toMillis(userTasks.getData().getNewUserTaskTime());
                                        // The new-user window is three days: 3*24*60*60*1000 =
                                        // 259,200,000 ms, which still fits in an int before the
                                        // long subtraction widens it. Example: a task time 30
                                        // hours ago leaves 259,200,000 - 108,000,000 = 151,200,000
                                        // ms, which is 1 day 18 h. Once the window has passed, the
                                        // value is zero or negative, no countdown starts, and the
                                        // timer views keep whatever they last showed.
                                        long millisUntilFinished = 3 * 24 * 60 * 60 * 1000 - (System.currentTimeMillis() - time);
                                        if (millisUntilFinished > 0) {
                                            // startNewUserCountdown cancels any running timer
                                            // first, so repeated replies replace the countdown
                                            // instead of stacking timers.
                                            startNewUserCountdown(millisUntilFinished, 1000);
                                        }
                                        break;
                                    case "1":
                                        // Only this status shows the badge, which is why the
                                        // banner grows to 215 dp here.
                                        newUserBadgeText.setVisibility(View.VISIBLE);
                                        setBannerHeight(215);
                                        statusText.setVisibility(View.VISIBLE);
                                        descText.setVisibility(View.VISIBLE);

                                        continueTaskLayout.setVisibility(View.VISIBLE);
                                        shareTaskLayout.setVisibility(View.VISIBLE);
                                        signInLayout.setVisibility(View.VISIBLE);
                                        // The three-day countdown is hidden. The one-day timer
                                        // below writes to countdownText instead.
                                        countdownLayout.setVisibility(View.GONE);
                                        walletLayout.setVisibility(View.GONE);
                                        dividerView.setVisibility(View.VISIBLE);
                                        nextStepLayout.setVisibility(View.VISIBLE);

                                        long time1 = TimeUtils.toMillis(userTasks.getData().getNewUserTaskReceiveTime());
                                        // Same scheme with a one-day window of 86,400,000 ms,
                                        // counted from the receive time. Example: received 20
                                        // hours ago leaves 14,400,000 ms, shown as 04:00:00.
                                        long millisUntilFinished1 = 24 * 60 * 60 * 1000 - (System.currentTimeMillis() - time1);
                                        if (millisUntilFinished1 > 0) {
                                            // Same replacement rule: startDailyCountdown cancels
                                            // the previous dailyCountDown before it starts a new
                                            // one.
                                            startDailyCountdown(millisUntilFinished1, 1000);
                                        }
                                        List<UserTasksBean.DataBean.NewUserDetailTaskListBean> newUserDetailTaskList = data.getNewUserDetailTaskList();
                                        // A null or empty list leaves the row buttons as the
                                        // previous reply set them.
                                        if (newUserDetailTaskList != null && !newUserDetailTaskList.isEmpty()) {
                                            for (int i = 0; i < newUserDetailTaskList.size(); i++) {
                                                UserTasksBean.DataBean.NewUserDetailTaskListBean bean = newUserDetailTaskList.get(i);
                                                String type = bean.getType();
                                                switch (type) {
                                                    case "0": //关注
                                                        // In the new-user detail list a status of "0" means
                                                        // done. This is the opposite of the daily list
                                                        // below, where "1" means done.
                                                        if (TextUtils.equals(bean.getStatus(), "0")) {
                                                            attentionDone = true;
                                                            attentionButton.setTextColor(getResources().getColor(R.color.color_A6A6A6));
                                                            attentionButton.setBackground(getResources().getDrawable(R.drawable.ic_btn_gray));
                                                            attentionButton.setText("已完成");
                                                            // The row was already made visible before this loop.
                                                            // A flagged clock-in day hides it, and this check
                                                            // keeps the follow and calendar cases from showing
                                                            // it again afterwards.
                                                            if (!clockInDay1Done && !clockInDay2Done && !clockInDay3Done) {
                                                                nextStepLayout.setVisibility(View.VISIBLE);
                                                            }
                                                        } else {
                                                            // Unlike the clock-in flags, this flag is reset, so
                                                            // a task the server reports as not done becomes
                                                            // tappable again.
                                                            attentionDone = false;
                                                            attentionButton.setTextColor(getResources().getColor(R.color.color_4775FE));
                                                            attentionButton.setBackgroundResource(R.drawable.ic_btn_blue);
                                                            attentionButton.setText("前往");
                                                        }
                                                        break;
                                                    case "1": //设置日程
                                                        // Same rule as the follow row: status "0" grays the
                                                        // button and blocks further taps through
                                                        // readCalendarDone.
                                                        if (TextUtils.equals(bean.getStatus(), "0")) {
                                                            readCalendarDone = true;
                                                            readCalendarButton.setTextColor(getResources().getColor(R.color.color_A6A6A6));
                                                            readCalendarButton.setBackground(getResources().getDrawable(R.drawable.ic_btn_gray));
                                                            readCalendarButton.setText("已完成");
                                                            if (!clockInDay1Done && !clockInDay2Done && !clockInDay3Done) {
                                                                nextStepLayout.setVisibility(View.VISIBLE);
                                                            }
                                                        } else {
                                                            readCalendarDone = false;
                                                            readCalendarButton.setTextColor(getResources().getColor(R.color.color_4775FE));
                                                            readCalendarButton.setBackgroundResource(R.drawable.ic_btn_blue);
                                                            readCalendarButton.setText("前往");
                                                        }
                                                        break;
                                                    case "2": //2连续打卡第1天
                                                        // Day 1 applies only while neither later day is
                                                        // flagged, and day 2 below applies only while day 3
                                                        // is not. So the highest completed day decides the
                                                        // button and progress text, whatever order the list
                                                        // arrives in. Nothing resets these three flags, so a
                                                        // day once seen as done stays done for the life of
                                                        // this activity.
                                                        if (TextUtils.equals(bean.getStatus(), "0") && !clockInDay2Done && !clockInDay3Done) {
                                                            clockInDay1Done = true;
                                                            // Days 1 and 2 keep the button blue with "前往", so
                                                            // the editor can still be opened for the next day.
                                                            clockInButton.setTextColor(getResources().getColor(R.color.color_4775FE));
                                                            clockInButton.setBackgroundResource(R.drawable.ic_btn_blue);
                                                            clockInButton.setText("前往");
                                                            SpanUtils.setHighlightText(clockInProgressText, "连续记录流书三天 ", "1/3", getResources().getColor(R.color.color_262C40), getResources().getColor(R.color.color_4775FE));
                                                            // Any completed clock-in day hides the next-step
                                                            // row.
                                                            nextStepLayout.setVisibility(View.GONE);
                                                            descText.setText("已领取,三天内完成新人任务可提现\n必须连续三天记录流书哦!");
                                                        }
                                                        break;
                                                    case "3": //3连续打卡第2天
                                                        if (TextUtils.equals(bean.getStatus(), "0") && !clockInDay3Done) {
                                                            clockInDay2Done = true;
                                                            clockInButton.setTextColor(getResources().getColor(R.color.color_4775FE));
                                                            clockInButton.setBackgroundResource(R.drawable.ic_btn_blue);
                                                            clockInButton.setText("前往");
                                                            SpanUtils.setHighlightText(clockInProgressText, "连续记录流书三天 ", "2/3", getResources().getColor(R.color.color_262C40), getResources().getColor(R.color.color_4775FE));
                                                            nextStepLayout.setVisibility(View.GONE);
                                                            descText.setText("已领取,三天内完成新人任务可提现\n必须连续三天记录流书哦!");
                                                        }
                                                        break;
                                                    case "4": //4连续打卡第3天
                                                        if (TextUtils.equals(bean.getStatus(), "0")) {
                                                            // Day 3 grays the button, and the click listener
                                                            // then ignores taps on it through clockInDay3Done.
                                                            clockInDay3Done = true;
                                                            clockInButton.setTextColor(getResources().getColor(R.color.color_A6A6A6));
                                                            clockInButton.setBackground(getResources().getDrawable(R.drawable.ic_btn_gray));
                                                            clockInButton.setText("已完成");
                                                            SpanUtils.setHighlightText(clockInProgressText, "连续记录流书三天 ", "3/3", getResources().getColor(R.color.color_262C40), getResources().getColor(R.color.color_4775FE));
                                                            nextStepLayout.setVisibility(View.GONE);
                                                            // Day 3 restores the shorter wording that
                                                            // initAfterCreate set as the default.
                                                            descText.setText("已领取，三天内完成新手任务可提现");
                                                        }
                                                        break;
                                                    default:
                                                        break;
                                                }
                                            }
                                        }
                                        break;
                                    case "2":
                                        // Status "2" means all new-user tasks are done. Only the
                                        // wallet shows, with the arrow hidden and the button
                                        // labelled for withdrawal, and a wallet tap then opens
                                        // MyMoneyActivity.
                                        newUserBadgeText.setVisibility(View.GONE);
                                        setBannerHeight(195);
                                        statusText.setVisibility(View.VISIBLE);
                                        descText.setVisibility(View.VISIBLE);
                                        descText.setText("已完成所有任务，可提现");
                                        countdownText.setVisibility(View.GONE);
                                        continueTaskLayout.setVisibility(View.GONE);
                                        shareTaskLayout.setVisibility(View.GONE);
                                        signInLayout.setVisibility(View.GONE);
                                        dividerView.setVisibility(View.GONE);
                                        countdownLayout.setVisibility(View.GONE);
                                        walletLayout.setVisibility(View.VISIBLE);
                                        withdrawArrowIcon.setVisibility(View.GONE);
                                        withdrawButton.setText("提现");
                                        break;
                                    // Status "3" hides the status text, wallet, countdown and task
                                    // list, leaving only the banner at 195 dp.
                                    case "3":
                                        newUserBadgeText.setVisibility(View.GONE);
                                        setBannerHeight(195);
                                        statusText.setVisibility(View.GONE);
                                        walletLayout.setVisibility(View.GONE);
                                        countdownLayout.setVisibility(View.GONE);
                                        taskListLayout.setVisibility(View.GONE);
                                        dividerView.setVisibility(View.GONE);
                                        break;
                                    case "4":
                                        // Status "4" hides the same views as "3" but keeps the
                                        // status text visible.
                                        dividerView.setVisibility(View.GONE);
                                        newUserBadgeText.setVisibility(View.GONE);
                                        setBannerHeight(195);
                                        statusText.setVisibility(View.VISIBLE);
                                        countdownLayout.setVisibility(View.GONE);
                                        walletLayout.setVisibility(View.GONE);
                                        taskListLayout.setVisibility(View.GONE);
                                        break;
                                    default:
                                        break;
                                }
                            }
                            // Daily task types "3" and "4" have progress counters out of 5 and 3.
                            // Types "6" and "7" have only a done state. Other types are ignored.
                            List<UserTasksBean.DataBean.DailyTaskListBean> dailyTaskList = data.getDailyTaskList();
                            // A null or empty daily list leaves the daily buttons and progress
                            // texts as they were.
                            if (dailyTaskList != null && !dailyTaskList.isEmpty()) {
                                for (int i = 0; i < dailyTaskList.size(); i++) {
                                    UserTasksBean.DataBean.DailyTaskListBean bean = dailyTaskList.get(i);
                                    String type = bean.getType();
                                    switch (type) {
                                        case "3":
                                            if (TextUtils.equals(bean.getStatus(), "1")) {
                                                dailyTask3Done = true;
                                                dailyTask3Button.setTextColor(getResources().getColor(R.color.color_A6A6A6));
                                                dailyTask3Button.setBackground(getResources().getDrawable(R.drawable.ic_btn_gray));
                                                dailyTask3Button.setText("已完成");
                                            } else {
                                                // Reset to false, so a task the server reports as
                                                // not done becomes tappable again.
                                                dailyTask3Done = false;
                                                dailyTask3Button.setTextColor(getResources().getColor(R.color.color_4775FE));
                                                dailyTask3Button.setBackground(getResources().getDrawable(R.drawable.ic_btn_blue));
                                                dailyTask3Button.setText("前往");
                                            }
                                            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("完成" + bean.getCompletedCount() + "/5");
                                            // The span covers indices 2 to 3, the one character
                                            // after the two-character prefix "完成", so it colors
                                            // the first digit of the completed count. Example:
                                            // "完成3/5" colors "3"; with a count of 12 only the "1"
                                            // is colored.
                                            spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_4775FE)), 2, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            dailyTask3Progress.setText(spannableStringBuilder);
                                            break;

                                        case "4":
                                            if (TextUtils.equals(bean.getStatus(), "1")) {
                                                dailyTask4Done = true;
                                                dailyTask4Button.setTextColor(getResources().getColor(R.color.color_A6A6A6));
                                                dailyTask4Button.setBackground(getResources().getDrawable(R.drawable.ic_btn_gray));
                                                dailyTask4Button.setText("已完成");
                                            } else {
                                                dailyTask4Done = false;
                                                dailyTask4Button.setTextColor(getResources().getColor(R.color.color_4775FE));
                                                dailyTask4Button.setBackground(getResources().getDrawable(R.drawable.ic_btn_blue));
                                                dailyTask4Button.setText("前往");
                                            }
                                            // Same one-character span as the type "3" row: "完成2/3"
                                            // colors the "2".
                                            SpannableStringBuilder spannableStringBuilder2 = new SpannableStringBuilder("完成" + bean.getCompletedCount() + "/3");
                                            spannableStringBuilder2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_4775FE)), 2, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            dailyTask4Progress.setText(spannableStringBuilder2);
                                            break;

                                        case "6":
                                            if (TextUtils.equals(bean.getStatus(), "1")) {
                                                // Done means the like button is grayed and taps on
                                                // it return at once.
                                                likeDone = true;
                                                likeButton.setTextColor(getResources().getColor(R.color.color_A6A6A6));
                                                likeButton.setBackground(getResources().getDrawable(R.drawable.ic_btn_gray));
                                                likeButton.setText("已完成");
                                            } else {
                                                likeDone = false;
                                                likeButton.setTextColor(getResources().getColor(R.color.color_4775FE));
                                                likeButton.setBackground(getResources().getDrawable(R.drawable.ic_btn_blue));
                                                likeButton.setText("前往");
                                            }
                                            break;

                                        case "7":
                                            if (TextUtils.equals(bean.getStatus(), "1")) {
                                                // Same pattern for the comment task, through
                                                // commentDone.
                                                commentDone = true;
                                                commentButton.setTextColor(getResources().getColor(R.color.color_A6A6A6));
                                                commentButton.setBackground(getResources().getDrawable(R.drawable.ic_btn_gray));
                                                commentButton.setText("已完成");
                                            } else {
                                                commentDone = false;
                                                commentButton.setTextColor(getResources().getColor(R.color.color_4775FE));
                                                commentButton.setBackground(getResources().getDrawable(R.drawable.ic_btn_blue));
                                                commentButton.setText("前往");
                                            }
                                            break;

                                        default:
                                            break;
                                    }
                                }
                            }
                            // Any value other than "0", null included, hides the row. Nothing here
                            // shows it again once it is hidden.
                            if (!TextUtils.equals(userTasks.getData().getFirstShare(), "0")) {
                                // Both the first-share row and its divider go. The rating row
                                // below has no divider to hide.
                                firstShareLayout.setVisibility(View.GONE);
                                firstShareDivider.setVisibility(View.GONE);
                            }
                            if (!TextUtils.equals(userTasks.getData().getProductScore(), "0")) {
                                // The rating row hides on any value other than "0", null included.
                                productScoreLayout.setVisibility(View.GONE);
                            }
                            // Types "2" and "5" show fixed labels and ignore the gold value. Types
                            // "3" and "4" show gold per completion, and "6" to "9" show the plain
                            // gold value.
                            List<UserTasksBean.DataBean.TaskListBean> taskList = userTasks.getData().getTaskList();
                            if (taskList != null && !taskList.isEmpty()) {
                                for (int i = 0; i < taskList.size(); i++) {
                                    UserTasksBean.DataBean.TaskListBean bean = taskList.get(i);
                                    String type = bean.getType();
                                    switch (type) {
                                        case "2":
                                            taskReward2Text.setText("100+");
                                            break;
                                        case "3":
                                            // Example: a gold value of 10 shows as "10/次".
                                            taskReward3Text.setText(bean.getGold() + "/次");
                                            break;
                                        case "4":
                                            taskReward4Text.setText(bean.getGold() + "/次");
                                            break;
                                        case "5":
                                            taskReward5Text.setText("200+");
                                            break;
                                        case "6":
                                            // Appending "" turns the gold value into text in its
                                            // default form.
                                            taskReward6Text.setText(bean.getGold() + "");
                                            break;
                                        case "7":
                                            taskReward7Text.setText(bean.getGold() + "");
                                            break;
                                        case "8":
                                            taskReward8Text.setText(bean.getGold() + "");
                                            break;
                                        case "9":
                                            taskReward9Text.setText(bean.getGold() + "");
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }

                            // Signed-out users still get the task list above, but the gold, money
                            // and today's gold views are left hidden and untouched.
                            if (!isLogin) {
                                return;
                            }
                            // setContent is used only when the shown value differs; an unchanged
                            // value is written with plain setText. Gold is cast to int, so any
                            // fraction is dropped: 12.9 shows as 12.
                            if (!TextUtils.equals(goldCountView.getText().toString(), (int) data.getGold() + "")) {
                                goldCountView.setContent((int) data.getGold() + "");
                            } else {
                                goldCountView.setText((int) data.getGold() + "");
                            }
                            // A money value of exactly zero hides the line instead of showing
                            // "约0元".
                            if (data.getMoney() == 0) {
                                moneyText.setVisibility(View.GONE);
                            } else {
                                moneyText.setVisibility(View.VISIBLE);
                                // MoneyUtils.format decides the number format; the line reads "约",
                                // then the amount, then "元".
                                moneyText.setText("约" + MoneyUtils.format(data.getMoney()) + "元");
                            }
                            // Example: a today's gold of 35 shows "今日获得  35金币".
                            todayGoldText.setText("今日获得  " + (int) data.getTodayGold() + "金币");
                        }
                    }

                    break;
                // Comes from loadNewUserRewards. That request is made by the new-user task reply
                // while the flag is set, or by a wallet tap before withdrawal is allowed.
                case MSG_NEW_USER_REWARDS:
                    if (hostActivity != null) {
                        // Cleared whatever the response code is, so a failed rewards request is
                        // not repeated on the next new-user task reply.
                        MyApplication.initialized = false;
                        NewUserRewardsBean rewardsBean = (NewUserRewardsBean) msg.obj;
                        if (rewardsBean != null && TextUtils.equals("0", rewardsBean.getCode())) {
                            // On success it shows the award dialog with the reply data, asks
                            // subscribers to refresh gold, and reloads tasks so the status and
                            // wallet catch up.
                            addFragment(DialogAwardFragment.newInstance(rewardsBean.getData()));
                            EventBus.getDefault().post(new MessageEvent(EventTag.refreshMineGold, null));
                            loadUserTasks();
                        } else if (rewardsBean != null) {
                            // Error codes show the server's message as a toast. A null bean does
                            // nothing further.
                            ToastUtils.showToast(rewardsBean.getMsg());
                        }
                    }
                    break;
                case MSG_PRODUCT_SCORE:
                    if (hostActivity != null) {
                        // The reply is only stored here. The dialog and refresh wait for onResume,
                        // after the user comes back from the store.
                        pendingProductScore = (ProductScoreBean) msg.obj;
                    }
                    break;
                case MSG_WITHDRAW_RECORDS:
                    if (hostActivity != null) {
                        WithdrawRecordsBean recordsBean = (WithdrawRecordsBean) msg.obj;
                        // recordsBean is never null here, because loadWithdrawRecords sends only
                        // replies that carry data.
                        if (TextUtils.equals("0", recordsBean.getCode())) {
                            // Each reply builds a new factory that replaces the previous one, then
                            // flipping starts.
                            SimpleMF factory = new SimpleMF(context);
                            factory.setData(recordsBean.getData());
                            marqueeView.setMarqueeFactory(factory);
                            marqueeView.startFlipping();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * One listener is shared by every control registered in initAfterCreate, moneyText included,
     * and it branches on the view id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // While signed out, only the rule and back controls act normally. The wallet and every
            // other control call CalendarNavigator.open. The wallet also sets
            // MyApplication.initialized, so the next new-user task reply requests the rewards.
            if (!isLogin) {
                // The wallet opens sign-in through CalendarNavigator.toLogin, and the flag is set
                // right after.
                if (view.getId() == R.id.rl_wallet) {
                    CalendarNavigator.toLogin(TaskCenterActivity.this);
                    MyApplication.initialized = true;
                } else if (view.getId() == R.id.tv_rule) {
                    // When isFastClick returns true, the tap came too soon after the last one and
                    // is dropped.
                    if (ClickUtils.isFastClick(view)) {
                        return;
                    }
                    TaskRuleActivity.start(TaskCenterActivity.this);
                } else if (view.getId() == R.id.ll_back) {
                    // Back closes the screen even when signed out.
                    finish();
                } else {
                    CalendarNavigator.toLogin(TaskCenterActivity.this);
                }
                return;
            }
            switch (view.getId()) {
                // The record text and the banner both open the money record screen.
                case R.id.tv_record:
                    MyMoneyRecordActivity.start(TaskCenterActivity.this);
                    break;
                case R.id.rl_ad_1:
                    MyMoneyRecordActivity.start(TaskCenterActivity.this);
                    break;
                case R.id.rl_wallet:
                    // Withdrawal opens only when the new-user status is "2". Before the first task
                    // reply, userTasks is null, and a tap requests the new-user rewards instead.
                    if (userTasks != null && TextUtils.equals(userTasks.getData().getNewUserTaskStatus(), "2")) {
                        MyMoneyActivity.start(TaskCenterActivity.this);
                    } else {
                        // Any other status, or no reply yet, requests the new-user rewards. That
                        // reply shows DialogAwardFragment or a toast.
                        loadNewUserRewards();
                    }
                    break;
                case R.id.tv_attention://去关注用户
                    // A done task ignores the tap without logging.
                    if (attentionDone) {
                        return;
                    }
                    // Logs an analytics event with an event id and label before leaving.
                    MobclickAgent.onEvent(context, "newusertask", "first_attention"); //打点
                    startActivity(new Intent(context, UserRecommendActivity.class));
                    break;
                case R.id.tv_read_calendar://去日历本
                    if (readCalendarDone) {
                        return;
                    }
                    MobclickAgent.onEvent(context, "newusertask", "set_read_program"); //打点
                    // Stores the current time under "cancler_time" before opening the calendar
                    // screen.
                    PrefsUtils.putLong("cancler_time", System.currentTimeMillis());
                    startActivity(new Intent(context, MyNewReadCalendarActivity.class));
                    break;
                case R.id.tv_clock_in_1://流书创作
                    // Blocked only after day 3 is done, so the editor can still be opened on days
                    // 1 and 2.
                    if (clockInDay3Done) {
                        return;
                    }
                    MobclickAgent.onEvent(context, "newusertask", "continuous_clockin"); //打点
                    // Started with requestCode, so onActivityResult can show the dialog and
                    // refresh tasks when the editor returns RESULT_OK.
                    CreateBookNewActivity.start(TaskCenterActivity.this, requestCode);
                    break;
                case R.id.ll_back:
                    finish();
                    break;
                case R.id.tv_rule:
                    // Same tap debounce as the signed-out path.
                    if (ClickUtils.isFastClick(view)) {
                        return;
                    }
                    TaskRuleActivity.start(TaskCenterActivity.this);
                    break;
                // Posts taskCenterAttention with no payload and closes this screen, leaving the
                // next step to EventBus subscribers.
                case R.id.tv_read_book_flow:
                    MobclickAgent.onEvent(context, "taskcenter", "read_bookflow"); //打点
                    EventBus.getDefault().post(new MessageEvent(EventTag.taskCenterAttention, null));
                    finish();
                    break;
                // No done flag guards this button, so when signed in it always logs and opens the
                // editor with requestCode.
                case R.id.tv_do_high_quality: //发流书
                    MobclickAgent.onEvent(context, "taskcenter", "highquality"); //打点
                    CreateBookNewActivity.start(TaskCenterActivity.this, requestCode);
                    break;
                case R.id.tv_like: //流书点赞
                    if (likeDone) {
                        return;
                    }
                    MobclickAgent.onEvent(context, "taskcenter", "like"); //打点
                    EventBus.getDefault().post(new MessageEvent(EventTag.taskCenterAttention, null));
                    finish();
                    break;
                case R.id.tv_comment: //评论流书
                    if (commentDone) {
                        return;
                    }
                    MobclickAgent.onEvent(context, "taskcenter", "comment"); //打点
                    EventBus.getDefault().post(new MessageEvent(EventTag.taskCenterAttention, null));
                    finish();
                    break;
                // Unlike the other posts of taskCenterAttention, this one carries the payload
                // "attention".
                case R.id.tv_first_share: //分享流书
                    MobclickAgent.onEvent(context, "taskcenter", "first_share"); //打点
                    EventBus.getDefault().post(new MessageEvent(EventTag.taskCenterAttention, "attention"));
                    finish();
                    break;
                case R.id.tv_product_score:
                    MobclickAgent.onEvent(context, "taskcenter", "grade"); //打点
                    // The rating request is sent just before leaving for the store. Its reply is
                    // held and applied on the next onResume.
                    loadProductScore();
                    // getPackageName() is this app's own package, so the store opens this app's
                    // page.
                    openMarket(getPackageName());
                    break;
                case R.id.tv_daily_task_3://写日记，发流书
                    // The analytics event is recorded before the done check, so it is logged even
                    // for a completed task. The other task buttons log only when not done.
                    MobclickAgent.onEvent(context, "taskcenter", "publish_bookflow"); //打点
                    if (dailyTask3Done) {
                        return;
                    }
                    CreateBookNewActivity.start(TaskCenterActivity.this, requestCode);
                    break;
                case R.id.tv_daily_task_4://分享给好友
                    // A done share task returns before logging, unlike daily task "3".
                    if (dailyTask4Done) {
                        return;
                    }
                    MobclickAgent.onEvent(context, "taskcenter", "share"); //打点
                    EventBus.getDefault().post(new MessageEvent(EventTag.taskCenterAttention, null));
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    private void openMarket(String appPackage) {

        try {
            String market = "market://details?id=" + appPackage;
            Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(market));
            startActivity(viewIntent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast("打开应用商店失败");
            openUrl("http://app.mi.com/detail/163525?ref=search");
        }
    }

    /**
     * A plain VIEW intent for an http URL, with no catch of its own.
     */
    private void openUrl(String url) {
        Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        startActivity(viewIntent);
    }

    /**
     * Sends a GET with the stored usersId, or "" when none is stored, added by ApiClient.buildUrl.
     */
    private void loadWithdrawRecords() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("userId", PrefsUtils.getString("usersId", ""));
        String url = ApiClient.buildUrl(ApiClient.WITHDRAW_RECORDS_URL, params);
        ApiClient.get(url, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // body().string() reads the whole body once, on the callback thread and not the
                // main thread, which is why views are touched only through messageHandler.
                String body = response.body().string();
                Log.e("TAG", " PersonalHomepageActivity   " + body.length());
                LogUtils.e(body);
                Gson gson = new Gson();
                // Gson returns null for an empty body, and the check below covers that.
                WithdrawRecordsBean withdrawRecordsBean = gson.fromJson(body, WithdrawRecordsBean.class);

                // Only a reply that carries data is forwarded. Parse misses and request failures
                // leave the marquee empty.
                if (withdrawRecordsBean != null && withdrawRecordsBean.getData() != null) {
                    Message msg = Message.obtain();
                    msg.what = MSG_WITHDRAW_RECORDS;
                    msg.obj = withdrawRecordsBean;
                    messageHandler.sendMessage(msg);
                }

            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        }, 5);
    }

    /**
     * Posts an empty form. The reply's numeric data is later passed with goldDiaogShow when it is
     * above zero.
     */
    private void loadProductScore() {
        FormBody.Builder builder = new FormBody.Builder();
        FormBody requestBody = builder.build();
        ApiClient.post(ApiClient.PRODUCT_SCORE_URL, requestBody, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                LogUtils.e("PRODUCT_SCORE_REWARDS" + body);
                Gson gson = new Gson();
                ProductScoreBean productScoreBean = gson.fromJson(body, ProductScoreBean.class);
                // The bean is forwarded even when parsing gives null. onResume checks for null
                // before using it.
                Message msg = Message.obtain();
                msg.what = MSG_PRODUCT_SCORE;
                msg.obj = productScoreBean;
                messageHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        }, 5);
    }

    /**
     * Posts an empty form. Every parsed reply, null included, reaches MSG_NEW_USER_TASK, whose
     * handler then reloads the task list. A network failure ends the chain, so the task list is
     * not loaded on this path.
     */
    private void loadNewUserTasks() {
        FormBody.Builder builder = new FormBody.Builder();
        FormBody requestBody = builder.build();
        ApiClient.post(ApiClient.NEW_USER_TASK_URL, requestBody, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                LogUtils.e(body);
                Gson gson = new Gson();
                NewUserTaskBean newUserTaskBean = gson.fromJson(body, NewUserTaskBean.class);
                Message msg = Message.obtain();
                msg.what = MSG_NEW_USER_TASK;
                msg.obj = newUserTaskBean;
                messageHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        }, 5);
    }

    /**
     * Every parsed reply, null included, goes to MSG_NEW_USER_REWARDS. A network failure leaves
     * MyApplication.initialized set, so the next new-user task reply tries again.
     */
    private void loadNewUserRewards() {
        FormBody.Builder builder = new FormBody.Builder();
        FormBody requestBody = builder.build();
        ApiClient.post(ApiClient.NEW_USER_REWARDS_URL, requestBody, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                LogUtils.e(body);
                Gson gson = new Gson();
                NewUserRewardsBean newUserRewardsBean = gson.fromJson(body, NewUserRewardsBean.class);
                Message msg = Message.obtain();
                msg.what = MSG_NEW_USER_REWARDS;
                msg.obj = newUserRewardsBean;
                messageHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        }, 5);
    }

    /**
     * Called from the new-user task and rewards replies, from both countdown finishes and from the
     * delayed refresh after the editor returns.
     */
    private void loadUserTasks() {
        String url;
        // Signed-in users pass their stored id; signed-out users fetch the plain task list.
        if (isLogin) {
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            params.put("userId", PrefsUtils.getString("usersId", ""));
            // Builds the task URL with the stored usersId, or "" when none is stored.
            url = ApiClient.buildUrl(ApiClient.USER_TASKS_URL, params);
        } else {
            url = ApiClient.USER_TASKS_URL;
        }
        ApiClient.get(url, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                Gson gson = new Gson();
                LogUtils.e("GET_USER_TASKS", body);
                UserTasksBean userTasksBean = gson.fromJson(body, UserTasksBean.class);
                // Replies without data are dropped and failures are ignored, so the screen keeps
                // its last state.
                if (userTasksBean != null && userTasksBean.getData() != null) {
                    Message msg = Message.obtain();
                    msg.what = MSG_USER_TASKS;
                    msg.obj = userTasksBean;
                    messageHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        }, 5);
    }

    @Override
    public void initAfterCreate() {
        EventBusHelper.register(this);

        // All lookups come before loadWithdrawRecords below, so its reply finds marqueeView bound.
        titleText = (TextView) findViewById(R.id.header_text);
        ruleText = (TextView) findViewById(R.id.tv_rule);
        backLayout = (LinearLayout) findViewById(R.id.ll_back);
        walletLayout = (RelativeLayout) findViewById(R.id.rl_wallet);
        loginHintText = (TextView) findViewById(R.id.tv_login_hint);
        headerImage = (ImageView) findViewById(R.id.iv_head);
        goldCountView = (NumberRunningTextView) findViewById(R.id.tv_gold_count);
        moneyText = (TextView) findViewById(R.id.tv_rmb);

        todayGoldText = (TextView) findViewById(R.id.tv_gold);

        rewardLayout = (LinearLayout) findViewById(R.id.ll_reward);
        statusText = (TextView) findViewById(R.id.tv_status);
        descText = (TextView) findViewById(R.id.tv_desc);
        countdownText = (TextView) findViewById(R.id.tv_countdown);
        taskListLayout = (LinearLayout) findViewById(R.id.ll_task_list);
        bannerLayout = (RelativeLayout) findViewById(R.id.rl_ad_1);
        // Kept local, because only the listener needs it.
        TextView recordButton = (TextView) findViewById(R.id.tv_record);
        continueTaskLayout = (LinearLayout) findViewById(R.id.ll_task_1);
        shareTaskLayout = (LinearLayout) findViewById(R.id.ll_task_2);
        signInLayout = (LinearLayout) findViewById(R.id.ll_task_3);
        countdownLayout = (LinearLayout) findViewById(R.id.ll_countdown);
        dividerView = findViewById(R.id.divider_1);
        dayText = (TextView) findViewById(R.id.tv_day);
        hourText = (TextView) findViewById(R.id.tv_hour);
        minuteText = (TextView) findViewById(R.id.tv_minute);
        secondText = (TextView) findViewById(R.id.tv_second);
        attentionButton = (TextView) findViewById(R.id.tv_attention);
        readCalendarButton = (TextView) findViewById(R.id.tv_read_calendar);
        clockInButton = (TextView) findViewById(R.id.tv_clock_in_1);
        clockInProgressText = (TextView) findViewById(R.id.tv_clock_in_desc);
        nextStepLayout = (LinearLayout) findViewById(R.id.ll_next);
        withdrawArrowIcon = (ImageView) findViewById(R.id.iv_arrow_right);
        withdrawButton = (TextView) findViewById(R.id.tv_withdraw);

        //每日任务
        firstShareLayout = (RelativeLayout) findViewById(R.id.rl_first_share);
        firstShareDivider = findViewById(R.id.divider_3);
        productScoreLayout = (RelativeLayout) findViewById(R.id.rl_product_score);
        productScoreIcon = (ImageView) findViewById(R.id.iv_product_score_icon);
        //任务金币
        taskReward2Text = (TextView) findViewById(R.id.tv_task_reward_2);
        taskReward3Text = (TextView) findViewById(R.id.tv_task_reward_3);
        taskReward4Text = (TextView) findViewById(R.id.tv_task_reward_4);
        taskReward5Text = (TextView) findViewById(R.id.tv_task_reward_5);
        taskReward6Text = (TextView) findViewById(R.id.tv_task_reward_6);
        taskReward7Text = (TextView) findViewById(R.id.tv_task_reward_7);
        taskReward8Text = (TextView) findViewById(R.id.tv_task_reward_8);
        taskReward9Text = (TextView) findViewById(R.id.tv_task_reward_9);

        // A raw cast: the marquee holds String items.
        marqueeView = (SimpleMarqueeView) findViewById(R.id.marqueeView);
        newUserBadgeText = (TextView) findViewById(R.id.tv_new_user_badge);
        TextView readBookFlowButton = (TextView) findViewById(R.id.tv_read_book_flow);//阅读流书
        dailyTask3Button = (TextView) findViewById(R.id.tv_daily_task_3);//记录日记，发流书
        dailyTask3Progress = (TextView) findViewById(R.id.tv_daily_task_3_progress);
        dailyTask4Button = (TextView) findViewById(R.id.tv_daily_task_4);//分享给好友
        dailyTask4Progress = (TextView) findViewById(R.id.tv_daily_task_4_progress);
        TextView highQualityButton = (TextView) findViewById(R.id.tv_do_high_quality);//发流书
        likeButton = (TextView) findViewById(R.id.tv_like);//点赞流书
        commentButton = (TextView) findViewById(R.id.tv_comment);//评论流书
        TextView firstShareButton = (TextView) findViewById(R.id.tv_first_share);//分享流书
        TextView gradeButton = (TextView) findViewById(R.id.tv_product_score); //给我们评分

        titleText.setText("任务中心");
        // Every one of these controls is routed through clickListener.
        backLayout.setOnClickListener(clickListener);
        walletLayout.setOnClickListener(clickListener);
        recordButton.setOnClickListener(clickListener);
        attentionButton.setOnClickListener(clickListener);
        readCalendarButton.setOnClickListener(clickListener);
        clockInButton.setOnClickListener(clickListener);

        readBookFlowButton.setOnClickListener(clickListener);
        dailyTask3Button.setOnClickListener(clickListener);
        dailyTask4Button.setOnClickListener(clickListener);
        ruleText.setOnClickListener(clickListener);
        highQualityButton.setOnClickListener(clickListener);
        likeButton.setOnClickListener(clickListener);
        commentButton.setOnClickListener(clickListener);
        firstShareButton.setOnClickListener(clickListener);
        gradeButton.setOnClickListener(clickListener);

        // The withdraw marquee loads for signed-in and signed-out users alike.
        loadWithdrawRecords();
        // This is the initial visibility before any reply arrives; the task reply later overrides
        // most of these views.
        if (isLogin) {
            // Signed in: the account views show and the banner starts at 215 dp with the badge
            // visible, before the task reply picks the real layout.
            loginHintText.setVisibility(View.GONE);
            headerImage.setVisibility(View.VISIBLE);
            goldCountView.setVisibility(View.VISIBLE);
            moneyText.setVisibility(View.VISIBLE);
            todayGoldText.setVisibility(View.VISIBLE);

            newUserBadgeText.setVisibility(View.VISIBLE);
            productScoreIcon.setVisibility(View.VISIBLE);
            nextStepLayout.setVisibility(View.GONE);
            setBannerHeight(215);

        } else {
            // Signed out: the wallet and login hint show, the account numbers hide, and the task
            // list shows without the new-user rows.
            walletLayout.setVisibility(View.VISIBLE);
            statusText.setVisibility(View.VISIBLE);
            loginHintText.setVisibility(View.VISIBLE);
            headerImage.setVisibility(View.GONE);
            goldCountView.setVisibility(View.GONE);
            moneyText.setVisibility(View.GONE);
            todayGoldText.setVisibility(View.GONE);
            newUserBadgeText.setVisibility(View.GONE);

            descText.setVisibility(View.GONE);
            nextStepLayout.setVisibility(View.GONE);

            taskListLayout.setVisibility(View.VISIBLE);
            countdownLayout.setVisibility(View.GONE);
            continueTaskLayout.setVisibility(View.GONE);
            shareTaskLayout.setVisibility(View.GONE);
            signInLayout.setVisibility(View.GONE);
            productScoreIcon.setVisibility(View.GONE);
        }
        // tv_rmb has no case in the signed-in switch, so a tap there does nothing. Signed out, it
        // goes to the login screen like the other controls.
        moneyText.setOnClickListener(clickListener);

        // Placeholder progress until the first daily task reply arrives; the span colors the "0".
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("完成0/5");
        spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_4775FE)), 2, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        dailyTask3Progress.setText(spannableStringBuilder);

        // Same placeholder for the share task: "完成0/3" with the "0" colored.
        SpannableStringBuilder spannableStringBuilder4 = new SpannableStringBuilder("完成0/3");
        spannableStringBuilder4.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_4775FE)), 2, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        dailyTask4Progress.setText(spannableStringBuilder4);

        // Default text. Day 1 and day 2 clock-in replies replace it with the longer wording.
        descText.setText("已领取，三天内完成新手任务可提现");

        // "get_user_reward" reads the int extra "data", which is 0 when missing. "people_award"
        // reads the serializable "databean". Any other type, or none, opens without a dialog.
        String type = getIntent().getStringExtra("type");
        if (TextUtils.equals(type, "get_user_reward")) {
            int data = getIntent().getIntExtra("data", 0);
            addFragment(DialogGetAwardFragment.newInstance(data));
        }
        // The two checks are separate ifs, but a single type string can match at most one of them.
        if (TextUtils.equals(type, "people_award")) {
            addFragment(DialogAwardFragment.newInstance((NewUserRewardsBean.DataBean) getIntent().getSerializableExtra("databean")));
        }

    }

    /**
     * Renders the remaining time as zero-padded day, hour, minute and second fields. Example:
     * 90,061,000 ms gives 01, 01, 01, 01.
     */
    public void startNewUserCountdown(long millisInFuture, long countdownInterval) {
        // Cancelling first keeps only one three-day timer alive, so repeated task replies don't
        // leave old timers writing the same views.
        if (newUserCountDown != null) {
            newUserCountDown.cancel();
        }
        // Callers pass 1000 ms, so onTick fires about once a second.
        newUserCountDown = new CountDownTimer(millisInFuture, countdownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Example: 259,200,000 ms gives day 3 and zero for the rest, shown as "03", "00",
                // "00", "00".
                long day = millisUntilFinished / (24 * 60 * 60 * 1000);
                long hour = millisUntilFinished % (24 * 60 * 60 * 1000) / (60 * 60 * 1000);
                long minute = millisUntilFinished % (60 * 60 * 1000) / (60 * 1000);
                // Each field takes the remainder of the next larger unit. Example: 3,725,000 ms
                // gives hour 1, minute 2 and second 5.
                long second = millisUntilFinished % (60 * 1000) / 1000;
                // Values under 10 gain a leading zero, so 5 shows as "05".
                if (day < 10) {
                    dayText.setText("0" + day);
                } else {
                    dayText.setText("" + day);
                }
                if (hour < 10) {
                    hourText.setText("0" + hour);
                } else {
                    hourText.setText("" + hour);
                }
                if (minute < 10) {
                    minuteText.setText("0" + minute);
                } else {
                    minuteText.setText("" + minute);
                }
                if (second < 10) {
                    secondText.setText("0" + second);
                } else {
                    secondText.setText("" + second);
                }
            }

            @Override
            public void onFinish() {
                // The finished fields show an unpadded "0". The tasks are then reloaded so that
                // the server's new status replaces the countdown.
                dayText.setText("0");
                hourText.setText("0");
                minuteText.setText("0");
                secondText.setText("0");

                loadUserTasks();
            }
        };
        newUserCountDown.start();
    }

    /**
     * Shows hours, minutes and seconds only. The day count is computed but not displayed.
     */
    public void startDailyCountdown(long millisInFuture, long countdownInterval) {
        // Same rule as the three-day timer: the previous one-day timer is cancelled before the new
        // one starts.
        if (dailyCountDown != null) {
            dailyCountDown.cancel();
        }
        dailyCountDown = new CountDownTimer(millisInFuture, countdownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Example: 3,661,000 ms gives hour 1, minute 1 and second 1, shown as "01:01:01".
                long day = millisUntilFinished / (24 * 60 * 60 * 1000);
                long hour = millisUntilFinished % (24 * 60 * 60 * 1000) / (60 * 60 * 1000);
                long minute = millisUntilFinished % (60 * 60 * 1000) / (60 * 1000);
                long second = millisUntilFinished % (60 * 1000) / 1000;

                // These locals shadow the TextView fields of the same names. That is why the label
                // is reached through TaskCenterActivity.this, and why the day-countdown fields are
                // left unchanged.
                String hourText = hour < 10 ? "0" + hour : hour + "";
                String minuteText = minute < 10 ? "0" + minute : minute + "";
                String secondText = second < 10 ? "0" + second : second + "";
                TaskCenterActivity.this.countdownText.setText(hourText + ":" + minuteText + ":" + secondText);
            }

            @Override
            public void onFinish() {
                // Reloading after the day ends lets the server's next status take over the layout.
                TaskCenterActivity.this.countdownText.setText("0:0:0");
                loadUserTasks();
            }
        };
        dailyCountDown.start();
    }

    @Override
    public int getLayoutId() {
        // The layout resource returned to the base class. Every id looked up in initAfterCreate
        // must exist in it.
        return R.layout.layout_activity_task;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null removes every queued message and posted Runnable, including the delayed
        // refreshes, so none of them reaches the views after destruction. Both timers are
        // cancelled too, since their onFinish would otherwise start another task request.
        messageHandler.removeCallbacksAndMessages(null);
        if (newUserCountDown != null) {
            newUserCountDown.cancel();
        }
        if (dailyCountDown != null) {
            dailyCountDown.cancel();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on each resume, so returning from the sign-in screen switches loadUserTasks to
        // the user-id URL and enables the listener's signed-in branch.
        isLogin = PrefsUtils.getBoolean("isLogin", false);
        // MobclickAgent.onResume here and onPause in onPause are paired for session analytics.
        MobclickAgent.onResume(this);

        // Runs on every resume, and the new-user task reply in turn calls loadUserTasks, so coming
        // back from any task screen refreshes the whole list.
        loadNewUserTasks();
        // The product score reply arrives while the user is in the store app, so it is held in
        // pendingProductScore and consumed on the next resume. It is cleared afterwards, so the
        // gold dialog and the refresh happen once per rating tap. A data value of zero or less
        // skips the dialog but still refreshes.
        if (pendingProductScore != null && TextUtils.equals("0", pendingProductScore.getCode())) {
            // Example: data 20 posts goldDiaogShow with 20. Data 0 posts nothing but still
            // schedules the refresh.
            if (pendingProductScore.getData() > 0) {
                EventBus.getDefault().post(new MessageEvent(EventTag.goldDiaogShow, pendingProductScore.getData()));

            }
            // The mine-gold refresh is delayed 3000 ms. It is posted on messageHandler so that
            // onDestroy removes it if the activity goes first.
            messageHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new MessageEvent(EventTag.refreshMineGold, null));
                }
            }, 3000);
            pendingProductScore = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The pair to MobclickAgent.onResume in onResume.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Flipping stops in onStop and restarts here. The withdraw reply also starts it once a
        // factory is set.
        marqueeView.startFlipping();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops flipping while the screen is hidden; onStart restarts it.
        marqueeView.stopFlipping();
    }

    /**
     * The height is in dp and is converted for the screen density. 215 is used while the new-user
     * badge shows and 195 otherwise. The cast requires the banner's parent to be a LinearLayout.
     */
    private void setBannerHeight(int height) {
        // Returns quietly if the banner has not been bound yet.
        if (bannerLayout == null) {
            return;
        }
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bannerLayout.getLayoutParams();
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        // DensityUtil.dp2px converts to pixels. Example: at density 2.0, 215 dp is about 430 px.
        params.height = DensityUtil.dp2px(this, height);
        bannerLayout.setLayoutParams(params);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the editor result started with requestCode 1001 counts. The task refresh waits 3000
        // ms and goes through messageHandler, so onDestroy can cancel it.
        if (resultCode == RESULT_OK && requestCode == this.requestCode) {
            // IndexDialogFragment is created with argument 1 and shown right away. The task
            // refresh follows 3000 ms later.
            addFragment(IndexDialogFragment.createInstance(1));
            messageHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadUserTasks();
                }
            }, 3000);

        }
    }
}
