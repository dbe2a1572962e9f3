/*
 * Hosts three pages (desk, norvevia, mine) in a ViewPager with swiping turned off. Only the tab
 * bar and switchFragment change the page. A lottie button, a hint bubble and a shared comment bar
 * sit over the pages. initAfterCreate reads the login flag, builds the pages and starts the API
 * requests. Each OkHttp callback parses its JSON with Gson and posts a Message to MainHandler,
 * which applies the result on the main thread through a weak activity reference. EventBus events
 * drive comment replies, the long-press hint and the flowbook animation, while preferences hold
 * the last-shown times that limit how often prompts appear.
 */
package com.norvevia.activity.homepage;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.airbnb.lottie.LottieAnimationView;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.google.gson.Gson;
import com.huawei.android.hms.agent.HMSAgent;
import com.norvevia.R;
import com.norvevia.activity.base.BaseActivity;
import com.norvevia.activity.createBook.CreateBookNewActivity;
import com.norvevia.activity.mySet.TaskCenterActivity;
import com.norvevia.adapter.MainPagerAdapter;
import com.norvevia.adapter.NewAttentionAdapter;
import com.norvevia.application.MyApplication;
import com.norvevia.bean.BookflowRewardBean;
import com.norvevia.bean.CommentBean;
import com.norvevia.bean.FlowsBookCountBean;
import com.norvevia.bean.MyReadPlanBean;
import com.norvevia.bean.MyReadPlanDaoBean;
import com.norvevia.bean.NewMainAttentionBean;
import com.norvevia.bean.PersonalIntroductionBean;
import com.norvevia.bean.RemindRuleConfigBean;
import com.norvevia.bean.UnReadBean;
import com.norvevia.bean.UserDetailBean;
import com.norvevia.bean.UserDetailDaoBean;
import com.norvevia.bean.VersionManagmentBean;
import com.norvevia.bean.event.EventTag;
import com.norvevia.bean.event.MessageEvent;
import com.norvevia.dialog.DialogInviteFriendsFragment;
import com.norvevia.dialog.DialogReadSubsidyFragment;
import com.norvevia.dialog.VersionUpdateFragment;
import com.norvevia.fragment.BaseFragment;
import com.norvevia.fragment.BookDeskFragment;
import com.norvevia.fragment.NorveviaFragment;
import com.norvevia.fragment.MyFragment;
import com.norvevia.huaweiPush.HuaweiPushRevicer;
import com.norvevia.receiver.NetWorkStateReceiver;
import com.norvevia.view.AnnularView;
import com.norvevia.view.CustomTabView;
import com.norvevia.view.CustomViewPager;
import com.taobao.sophix.SophixManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.StatusBarUtils;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import unnamed.ApiClient;
import unnamed.AnimationEndListener;
import unnamed.EventBusHelper;
import unnamed.TimeUtils;
import unnamed.CalendarNavigator;
import unnamed.KeyboardHelper;
import unnamed.KeyboardUtils;
import unnamed.LogUtils;
import unnamed.CalendarUtils;
import unnamed.PermissionTipUtil;
import unnamed.RuntimePermissionUtils;
import unnamed.PrefsUtils;
import unnamed.LoadingUtils;
import unnamed.ToastUtils;
import unnamed.ScreenUtils;
import unnamed.VersionUtils;
import me.iwf.photopicker.PhotoPicker;
import unnamed.DeviceUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Response;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

//tab1首页，tab2划流，3为我的
public class MainActivity extends BaseActivity implements View.OnClickListener, HuaweiPushRevicer.PushListener, CustomTabView.OnTabCheckListener {
    /**
     * Set true in onResume and false in onPause. MSG_NEW_USER_SUBSIDY shows its dialog only while
     * this is true, so a subsidy message that fires while the activity is paused is dropped, not
     * queued. Because the flag is static, every instance of the class shares it.
     */
    private static boolean resumed; //当前页面是否属于激活状态
    private CustomViewPager viewPager;
    private MainPagerAdapter pagerAdapter;
    private List<Fragment> fragments;//Fragment的集合
    public CustomTabView tabView;//NavigationBar
    // 记录当前Fragment
    private BookDeskFragment bookDeskFragment;
    private NorveviaFragment norveviaFragment;
    public MyFragment myFragment;
    private Fragment currentFragment;
    private static final int REQUEST_CODE_RESERVED = 103;
    /**
     * Handler message codes. MSG_REMIND_RULE is 104 and the others are offsets from it; for
     * example MSG_NEW_USER_SUBSIDY is 104 + 13 = 117. MSG_RESERVED_108 equals MSG_REMIND_RULE + 4
     * and fills that gap, so the codes run from 104 to 117 with no value repeated. A new code must
     * stay outside this range, because two case labels with the same value in MainHandler's switch
     * would not compile.
     */
    private static final int MSG_REMIND_RULE = 104;
    private static final int MSG_VERSION_INFO = MSG_REMIND_RULE + 1;
    private static final int MSG_SHOW_MY_FRAGMENT = MSG_REMIND_RULE + 2;
    private static final int MSG_USER_DETAIL = MSG_REMIND_RULE + 3;
    private static final int MSG_RESERVED_108 = 108;
    private static final int MSG_UNREAD_COUNT = MSG_REMIND_RULE + 5;
    private static final int MSG_FLOWBOOK_COUNT = MSG_REMIND_RULE + 6;
    private static final int MSG_PATCH_CHECK = MSG_REMIND_RULE + 7;
    private static final int MSG_COMMENT_RESULT = MSG_REMIND_RULE + 8;
    private static final int MSG_READ_PLAN = MSG_REMIND_RULE + 9;
    private static final int MSG_FIRST_HINT_SHOW = MSG_REMIND_RULE + 10;
    private static final int MSG_FIRST_HINT_HIDE = MSG_REMIND_RULE + 11;
    private static final int MSG_PERSONAL_INTRO = MSG_REMIND_RULE + 12;
    private static final int MSG_NEW_USER_SUBSIDY = MSG_REMIND_RULE + 13;
    private FrameLayout animationLayout;//播放动画和接受点击的layout
    private LottieAnimationView lottieView;//播放动画的lottie
    /**
     * Lottie asset names loaded from R.array.animation_files in initAfterCreate.
     * updateFlowbookAnimation and refreshAnimationFrame index into this array with the flowbook
     * count and clamp against its length, so both need initAfterCreate to have run first.
     */
    private String[] animationFiles;
    private boolean isLoggedIn;//当前用户是否登录
    /**
     * Flowbook count taken from MyApplication.pushCount and clamped to the last index of
     * animationFiles in updateFlowbookAnimation.
     */
    private int flowbookCount;//羽毛数量
    /**
     * Sum of the four unread counters from the last MSG_UNREAD_COUNT result. The mine tab can open
     * the notification-permission prompt only when this total is positive.
     */
    private int unreadCount;//未读消息数量
    private TextView publishButton;//发送评论
    public RelativeLayout commentLayout;//评论布局
    public EditText commentInput;//输入内容
    /**
     * Passed as the last argument of every ApiClient request in this class.
     */
    public static final int RETRY_COUNT = 5;
    public static final int NOTICE_REQUEST_CODE = 103;
    private LinearLayout hintLayout;
    private TextView hintText;
    private NetWorkStateReceiver networkReceiver;
    /**
     * Static flag for a pending long-press hint. It becomes true on the first detailCreateBookBack
     * event while norvevia_longclick_time is false, and while it is true the hint reappears
     * whenever tab 0 is chosen. It is cleared by a tap on the hint or the lottie button, a long
     * press, MSG_FIRST_HINT_HIDE or a second create return.
     */
    private static boolean longClickHintShown;
    private 	AnnularView annularView;
    /**
     * Centre of animationLayout, recomputed in startBitmapAnimation before each flying-bitmap
     * animation.
     */
    private static float bitmapCenterX;
    private static float bitmapCenterY;
    /**
     * Chooses the branch taken by the send click: false posts a new comment on selectedItem, true
     * posts a reply to replyComment. It is set inside the commentAttention runnable and cleared
     * after a reply is sent or when the keyboard closes.
     */
    private boolean isReplyingComment=false;
    /**
     * Becomes true the first time checkNotificationPermission finds notifications switched off.
     * After that the mine tab skips the prompt for the rest of this instance's life, whatever the
     * user chose in the dialog.
     */
    boolean notificationDisabled=false;
    /**
     * First entry with clientType "0" from the latest remind-rule response, or null when no entry
     * matches. It is reset to null before each scan, so an entry left over from an earlier
     * response is never compared.
     */
    private static RemindRuleConfigBean.DataBean remindRuleData;//最新的版本提醒
    /**
     * The comment being replied to, taken from a commentAttention event. postReply reads its
     * outside position, book flow id and id, and MSG_COMMENT_RESULT sets it back to null.
     */
    private NewMainAttentionBean.DataBean.ListBean.CommentListBean replyComment;
    /**
     * Created together with the activity, so it exists before initViews and initAfterCreate start
     * any request. onDestroy removes all of its pending messages and callbacks.
     */
    private MainHandler handler = new MainHandler(this);

    private int[] tabIcons = {2131231602, 2131231603, 2131231604, 2131231605};

    /**
     * FLAG_ACTIVITY_NEW_TASK with FLAG_ACTIVITY_CLEAR_TASK clears the whole task before the start,
     * so the new MainActivity is left as the task's only activity. NEW_TASK also lets a context
     * that is not an activity make this call.
     */
    public static void startMainClearTop(Context mContext) {
        Intent intent = new Intent(mContext, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mContext.startActivity(intent);
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP with FLAG_ACTIVITY_NEW_TASK finishes whatever sits above an existing
     * MainActivity in its task. Unlike startMainClearTop, the activities below it are kept.
     */
    public static void startMainNewTask(Context mContext) {
        Intent intent = new Intent(mContext, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * Posts an empty form. Only when the reply parses and its code is "0" does it reset
     * MyApplication.activityCount to 0 and post goldDiaogShow with the reply data. onEvent casts
     * that payload to int, so the data must be an Integer. Failures are ignored.
     */
    public static void loadGoldReward() {
        FormBody requestBody = new FormBody.Builder().build();
        ApiClient.post(ApiClient.BOOKFLOW_REWARD_URL, requestBody, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                BookflowRewardBean bookflowRewardBean = new Gson().fromJson(result, BookflowRewardBean.class);
                if (bookflowRewardBean != null && TextUtils.equals
                        (bookflowRewardBean.getCode(), "0")) {
                    MyApplication.activityCount= 0;
                    EventBus.getDefault().post(new MessageEvent(EventTag.goldDiaogShow, bookflowRewardBean.getData()));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        }, RETRY_COUNT);
    }

    @Override
    public int getLayoutId() {
        // Calls ScreenUtils.getInstance(this) before returning the layout id. This way
        // startBitmapAnimation can later ask the same helper for the status bar height.
        ScreenUtils.getInstance(this);
        return R.layout.activity_main;
    }

    @Override
    public void initData() {
        // Removes the window background, so only the layout draws behind the pages.
        getWindow().setBackgroundDrawable(null);
    }

    @Override
    public void initViews() {
        // Both requests reply through handler. The patch check goes to MSG_PATCH_CHECK, and the
        // personal info goes to MSG_PERSONAL_INTRO, where some error codes log the user out.
        checkHotfixPatch();
        loadPersonalInfo();//查询本人信息
    }

    @Override
    public void initAfterCreate() {
        setStatusBarTheme(true);
        String[] tabNames = getResources().getStringArray(R.array.tab_name);
        String[] tabAnim = getResources().getStringArray(R.array.tab_selected_animation);
        String[] tabImageAnim = getResources().getStringArray(R.array.tab_default_animation);
        animationFiles=getResources().getStringArray(R.array.animation_files);
        commentLayout = (RelativeLayout) findViewById(R.id.rl_comment);
        animationLayout = (FrameLayout) findViewById(R.id.rl_lottie);
        lottieView = (LottieAnimationView) findViewById(R.id.home_norvevia_animation);
        commentInput = (EditText) findViewById(R.id.et_comment);
        tabView = (CustomTabView) findViewById(R.id.c_view);
        publishButton = (TextView) findViewById(R.id.tv_save);
        hintLayout = (LinearLayout) findViewById(R.id.ll_hint);
        hintText = (TextView) findViewById(R.id.tv_hint);
        viewPager = (CustomViewPager) findViewById(R.id.viewpager);
        viewPager.setScanScroll(false);//控制viewpager禁止划页
        annularView = (AnnularView) findViewById(R.id.annularview);
        viewPager.addOnPageChangeListener(pageChangeListener);
        hintLayout.setOnClickListener(clickListener);
        // Builds exactly three tabs, so tabNames, tabAnim and tabImageAnim each need at least
        // three entries. setType(i) gives each tab the same index as its pager page, and
        // onTabClick's switch relies on that match.
        for (int i = 0; i < 3; i++) {
            CustomTabView.TabItem tabItem = new CustomTabView.TabItem()
                    .setText(tabNames[i])
                    .setTextColor(ContextCompat.getColor(this, R.color.tab_teal_700))
                    .setTextSize(ContextCompat.getColor(this, R.color.tab_orange_500))
                    .setNormalAnimation(tabImageAnim[i])
                    .setSelectedAnimation(tabAnim[i]).setType(i);
            tabView.addTab(tabItem);
        }
        tabView.setOnTabCheckListener(this);
        tabView.setCurrentItem(0);
        commentLayout = (RelativeLayout) findViewById(R.id.rl_comment);
        // Requests runtime permissions with request code 110; onRequestPermissionsResult handles
        // the answer.
        RuntimePermissionUtils.request(this, 110);
        // initFragments() is where isLoggedIn is read from preferences, so it must stay before the
        // isLoggedIn branch below; moving it later makes every start take the logged-out path.
        initFragments();
        EventBusHelper.register(this);//注册
        // Logged-in users fetch the unread count and user detail and send the startup report;
        // MSG_USER_DETAIL later schedules their daily hint and subsidy dialog. For logged-out
        // users both are scheduled right here from the stored times.
        if (isLoggedIn) {
            refreshUnreadCount();
            loadUserDetail();
            sendStartupReport();
        } else {
            // Shows the hint at most once per calendar day. Both times are formatted as yyyy-MM-dd
            // in local time and compared as text. The default of 0 formats to the epoch's date, so
            // on a first launch the two strings differ. Only the message is scheduled here;
            // first_norvevia_hint_time is written when MSG_FIRST_HINT_SHOW runs, so an activity
            // destroyed within the 2 s does not use up the day.
            long timeMillis = PrefsUtils.get("first_norvevia_hint_time", 0L);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            String lastDate = format.format(System.currentTimeMillis());//今天日期
            String preDate = format.format(timeMillis);//上次执行日期
            //判断是否与当前日期相同
            if (!TextUtils.equals(lastDate, preDate)) {//不相等的情况
                //显示出来
                handler.sendEmptyMessageDelayed(MSG_FIRST_HINT_SHOW, 2000L);
            }
            // Same once-per-day check for the subsidy dialog, using new_user_task_time. That time
            // is written only when the dialog is actually shown, so a dialog skipped because the
            // activity was paused is tried again on the next start that day.
            long newUserTaskTime = PrefsUtils.get("new_user_task_time", 0L);
            long todayTime = System.currentTimeMillis();
            if (!TextUtils.equals(format.format(todayTime), format.format(newUserTaskTime))) {
                //显示出来
                handler.sendEmptyMessageDelayed(MSG_NEW_USER_SUBSIDY,10000L);
            }
        }
        // These requests run for every user, logged in or not. Their results come back through
        // handler; getHmsToken only writes a log line.
        loadRemindRules();
        registerHuaweiPush();
        getHmsToken();//获取华为token
        initPushAndEventUrl();
        setupAnimationLayout();//动画事件添加
        loadFlowbookNum();//羽毛数量
        loadReadPlan();
        // API level 28 is Android 9, the release from which hidden API use can be flagged.
        // disableHiddenApiWarning marks that warning as already shown.
        if (Build.VERSION.SDK_INT >= 28) {
            disableHiddenApiWarning();
        }
        readSdkVersion();
        // Resets the shared activity counter, as loadGoldReward also does after a reward.
        MyApplication.activityCount= 0;
        // Read only once, here. MSG_USER_DETAIL later rewrites the usersId preference but not this
        // field, and MSG_COMMENT_RESULT uses this field as the author of the locally added
        // comment.
        userId = PrefsUtils.get(this,"usersId", "");
        publishButton.setOnClickListener(clickListener);
        KeyboardHelper keyboardObserver = new KeyboardHelper();
        keyboardObserver.attach(this);
        // When the keyboard closes, the comment bar is hidden after 200 ms, the selected item
        // and position are reset to null and 0, and the reply flag is cleared. The 200 ms delay
        // used when the bar is opened elsewhere matches this one.
        keyboardObserver.setOnKeyboardListener(new KeyboardHelper.OnKeyboardListener() {
            @Override
            public void onKeyboardChanged(boolean isOpen) {
                if (isOpen) {
                    //键盘弹出时隐藏底部栏
                    tabView.setVisibility(View.GONE);
                } else {
                    //键盘收起
                    MyApplication.mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            commentLayout.setVisibility(View.GONE);
                            tabView.setVisibility(View.VISIBLE);
                            commentInput.setHint("交流让思想的火花碰撞");
                            selectedItem=null;
                            itemPosition=0;
                            isReplyingComment=false;
                        }
                    }, 200L);

                }
            }
        });
        commentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable != null) {
                    String content = editable.toString();
                    // The check is an equality test: the toast shows when the text is exactly 255
                    // characters long, for example right after the 255th character is typed.
                    if (!TextUtils.isEmpty(content) && content.length() == 255) {
                        ToastUtils.show("评论内容最多255个字符");
                    }
                }
            }
        });
        // Two independent checks, and each one opens TaskCenterActivity 200 ms later. isForeground
        // is reset to false here so it triggers only once; this class never changes initialized.
        if (MyApplication.initialized) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(MainActivity.this, TaskCenterActivity.class));
                }
            }, 200L);
        }
        if (MyApplication.isForeground) {
            MyApplication.isForeground = false;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(MainActivity.this, TaskCenterActivity.class));
                }
            }, 200L);

        }

    }

    private int itemPosition;
    private NewMainAttentionBean.DataBean.ListBean selectedItem;
    private String userId;
    private NewAttentionAdapter attentionAdapter;
    /**
     * On push channel 1 the stored device token is sent with type "1", but
     * subscribePushTokenForUser sends nothing while the user id is empty. The JPush alias is the
     * user id, set with sequence number 123456; logoutAndRedirect and clearLoginData set it back
     * to null with the same number.
     */
    private void initPushAndEventUrl() {
        //当切换到华为推送通道，且登录以后，华为会返回token,将token 传递给我们的服务器
        if (1 == MyApplication.pushChannel) {
            String deviceId = DeviceUtils.getPushToken(this);
            if (!TextUtils.isEmpty(deviceId)) {
                subscribePushTokenForUser(deviceId, PrefsUtils.get("usersId", ""), "1");
            }
        }
        String userId;
        userId = PrefsUtils.get("usersId", "");
        if (!TextUtils.isEmpty(userId)) {
            String jpushAlias = userId;
            JPushInterface.setAlias(this, 123456, jpushAlias);//设置极光推送的别名
        }
        // One-shot link: huodonUrl is cleared before the view intent starts, so the link opens at
        // most once even if this method runs again.
        String url = PrefsUtils.get("huodonUrl", "");
        if (!TextUtils.isEmpty(url)) {
            PrefsUtils.put("huodonUrl", "");
            Uri uri = Uri.parse(url);
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }

    /**
     * 设置TabLayout选中回调
     */
    @Override
    public void onTabClick(View v, int position) {
        // Tab 0 shows the lottie button and brings back a pending long-press hint. Every other tab
        // hides both, so the hint and the button appear only on the desk page.
        if(position == 0){
            if (longClickHintShown) {
                hintLayout.setVisibility(View.VISIBLE);
            }
            animationLayout.setVisibility(View.VISIBLE);
        }else{
            animationLayout.setVisibility(View.INVISIBLE);
            hintLayout.setVisibility(View.GONE);
        }
        switch (position) {
            case 0:
                if (bookDeskFragment != null) {
                    switchFragment(bookDeskFragment, position);
                }
                setStatusBarTheme(true);
                break;
            case 1:
                // The currentFragment check runs before switchFragment updates it, so
                // refreshColumnList is posted only when the norvevia tab is tapped while that page
                // is already showing.
                if (norveviaFragment != null&&currentFragment==norveviaFragment) {
                    EventBus.getDefault().post(new MessageEvent(EventTag.refreshColumnList, null));//刷新划流界面的列表
                }
                switchFragment(norveviaFragment, position);
                setStatusBarTheme(true);
                // Going to the norvevia page stops the mine page's flipper and resets its
                // refreshCount.
                if (myFragment != null && myFragment.viewFlipper != null) {
                    myFragment.viewFlipper.stopFlipping();
                    myFragment.refreshCount = 0;
                }
                loadPersonalInfo();//查询本人信息
                break;
            case 2:
                // The mine page reloads only when it is reached from another tab, not on a repeat
                // tap.
                if (myFragment!=null&&currentFragment!=myFragment) {
                    myFragment.refreshCount=0;
                    myFragment.refreshData();
                }
                switchFragment(myFragment, position);
                if (myFragment != null && myFragment.viewFlipper != null) {
                    myFragment.viewFlipper.stopFlipping();
                }
                setStatusBarTheme(false);
                // Prompts at most once per 24 h, and only while there are unread messages.
                // Example: the last prompt was 25 h ago, so 90000000 ms > 86400000 ms and the
                // check runs. NOTICE_TIME is written even when notifications turn out to be on and
                // no dialog opens.
                if (unreadCount > 0&&!notificationDisabled) {
                    long spTime = PrefsUtils.get("NOTICE_TIME", 0L);
                    long noticeTime = System.currentTimeMillis() - spTime;
                    if (noticeTime > 86400000L) {//24小时弹一次
                        checkNotificationPermission();
                        PrefsUtils.put("NOTICE_TIME", System.currentTimeMillis());
                    }
                }
                loadPersonalInfo();//查询本人信息
                // Cancels the subsidy message that MSG_USER_DETAIL may have scheduled. For
                // logged-out users the message scheduled in initAfterCreate stays queued.
                if (isLoggedIn) {
                    handler.removeMessages(MSG_NEW_USER_SUBSIDY);//如果点击了我，就取消显示弹窗
                }
                break;
        }
    }

    /**
     * Copies the pager's page to the tab bar for pages 0 to 2. With swiping off, page changes come
     * only from switchFragment, which MSG_SHOW_MY_FRAGMENT also calls.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            if (position == 0) {
                tabView.setCurrentItem(0);
            } else if (position == 1) {
                tabView.setCurrentItem(1);
            } else if (position == 2) {
                tabView.setCurrentItem(2);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * true gives a white status bar, used on the desk and norvevia tabs; false gives status_gray,
     * used on the mine tab.
     */
    protected void setStatusBarTheme(boolean newsPage) {//不同页面标题黑白切换
        StatusBarUtils.setColor(this, newsPage ? getResources().getColor(R.color.white)
                : getResources().getColor(R.color
                .status_gray));
    }

    public void readSdkVersion() {
        int sdkInt = Build.VERSION.SDK_INT;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // On each ACTION_DOWN outside the comment bar while an EditText has focus, hides the
        // keyboard and the bar. The event is still passed to super, so the view that was touched
        // also receives it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutsideInput(v, event)) {
                KeyboardUtils.hideSoftInput(this, v.getWindowToken());
                commentLayout.setVisibility(View.GONE);//隐藏评论框
            }
        }
        //处理继续传递事件
        return super.dispatchTouchEvent(event);
    }

    //判断是否需要隐藏键盘
    private boolean isTouchOutsideInput(View view, MotionEvent event) {
        // Compares the touch with commentLayout's bounds in the window, not with the bounds of the
        // focused view. The comparisons are strict, so a touch exactly on an edge counts as
        // outside. Example: for a bar with top 1800 and height 120, a touch at y 1850 keeps it and
        // a touch at y 1920 hides it. With no focus, or focus on anything other than an EditText,
        // the method returns false.
        if (view != null && (view instanceof EditText)) {
            int[] location = {0, 0};
            commentLayout.getLocationInWindow(location);
            int left = location[0], top = location[1], bottom = commentLayout.getHeight() + top, right =
                    commentLayout.getWidth() + left;
            //点击的是评论框区域则不隐藏
            return !(event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    /**
     * List order fixes the page indices: 0 desk, 1 norvevia, 2 mine. Tabs, onPageSelected and
     * switchFragment all rely on this. An offscreen limit of 3 keeps all pages alive, so the
     * fragment fields stay attached.
     */
    private void initFragments() {
        fragments = new ArrayList<>();
        bookDeskFragment = BookDeskFragment.newInstance("111");
        norveviaFragment = new NorveviaFragment();
        myFragment = new MyFragment();
        fragments.add(bookDeskFragment);
        fragments.add(norveviaFragment);
        fragments.add(myFragment);
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(3);//预加载页数
        currentFragment = bookDeskFragment;
        isLoggedIn = PrefsUtils.get("isLogin", false);
    }

    /**
     * Moves the pager without a scroll animation and records the page in currentFragment.
     * onTabClick, onActivityResult and onEvent all compare against that field.
     */
    public void switchFragment(Fragment fragment, int pos) {
        viewPager.setCurrentItem(pos, false);
        currentFragment = fragment;
    }

    @Override
    public void onDestroy() {
        // Clearing the handler stops the delayed hint, subsidy and task-center runnables from
        // running after destruction. The push listener added in registerHuaweiPush is removed here
        // as well.
        super.onDestroy();
        EventBusHelper.unregister(this);
        EventBusHelper.clear(this);
        handler.removeCallbacksAndMessages(null);
        HuaweiPushRevicer.removeListener(this);//取消华为推送监听
    }

    /**
     * 权限申请回调
     * @param requestCode  请求码。
     * @param permissions  权限。
     * @param grantResults 结果。
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // For each permission refused under code 110, a toast appears only when
        // shouldShowRequestPermissionRationale is true, which means after a plain refusal. A
        // refusal with "don't ask again" shows nothing.
        if (requestCode == 110) {
            for (int i = 0; i < grantResults.length; i++) {
                // grantResult为0表示允许
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                        ToastUtils.show(this, permissions[i] + "权限未申请，请到手机系统设置开启权限");
                    }
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    //通知栏权限是否开启的检查
    private void checkNotificationPermission() {
        // Does nothing when notifications are enabled. When they are off, it sets
        // notificationDisabled before showing the dialog, so later visits to the mine tab do not
        // ask again. The cancel button only closes the dialog.
        boolean enabled = NotificationManagerCompat.from(this).areNotificationsEnabled();
        if (!enabled) {// 如果通知没有权限
            notificationDisabled = true;
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("权限设置");
            builder.setMessage("还没有开启通知权限，点击去开启");
            builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    openNotificationSettings();// 获取通知权限
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.show();
        }
    }

    // 获取通知权限
    private void openNotificationSettings() {
        // Puts both the newer and the older extras for the app notification settings screen into
        // one intent. If starting it throws, the app details settings page for this package opens
        // instead.
        try {
            Intent intent = new Intent();
            // 同时带上不同系统版本所用的参数
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
            intent.putExtra("android.provider.extra.CHANNEL_ID", getApplicationInfo().uid);
            intent.putExtra("app_package", getPackageName());
            intent.putExtra("app_uid", getApplicationInfo().uid);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            // 出现异常则跳转到应用设置界面
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getPackageName(), null));
            startActivity(intent);
        }
    }

    /**
     * A tap goes to onClick. The long-press listener returns true, which consumes the gesture, so
     * no click follows. The long press hides the hint without writing norvevia_longclick_time, so
     * unlike a tap on the hint the dismissal is not saved.
     */
    private void setupAnimationLayout() {
        animationLayout.setOnClickListener(this);
        animationLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                longClickHintShown = false;
                hintLayout.setVisibility(View.GONE);
                if (isLoggedIn) {
                    requestStoragePermission();//长按的权限管理，权限通过识图
                } else {
                    CalendarNavigator.toLogin(MainActivity.this);
                }
                return true;
            }
        });
    }

    /**
     * Two reflective steps, each in its own try, so a failure in the first does not skip the
     * second. The first only makes the PackageParser$Package(String) constructor accessible. The
     * second gets the current ActivityThread and sets its mHiddenApiWarningShown field to true, so
     * the platform treats the hidden-API warning as already shown.
     */
    private void disableHiddenApiWarning() {
        try {
            Class<?> aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor<?> declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class<?> cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //动画点击事件
    @Override
    public void onClick(View v) {
        // A tap dismisses a visible hint permanently (norvevia_longclick_time true) before opening
        // the create screen with request code 56. Logged-out users go to login instead.
        switch (v.getId()) {
            case R.id.rl_lottie:
                if (isLoggedIn) {
                    if(hintLayout.getVisibility()==View.VISIBLE){
                        Log.d("tst", "R.id.rl_lottie");
                        // The exit animation is attached before the view goes GONE, so it plays as
                        // the hint disappears.
                        Animation animationLoginBg = AnimationUtils.loadAnimation(this, R.anim.out_anim_loginbg);
                        hintLayout.setAnimation(animationLoginBg);
                        hintLayout.setVisibility(View.GONE);
                        longClickHintShown = false;
                        PrefsUtils.put("norvevia_longclick_time", true);
                    }
                    // Records one publish_norvevia analytics event, labelled main, for each tap by
                    // a logged-in user.
                    MobclickAgent.onEvent(context, "publish_norvevia", "main");//友盟记点击次数
                    //跳转发布划流界面:真实新建划流
                    CreateBookNewActivity.start(this, 56);
                } else {//登录
                    CalendarNavigator.toLogin(context);
                }
                break;
        }
    }

    public void requestStoragePermission() {
        // Request code 200, for storage and camera. On success permissionCallback opens the camera
        // picker; on failure it explains that both permissions are needed.
        AndPermission.with(this).requestCode(200).permission(Permission.STORAGE, Permission.CAMERA).callback(permissionCallback).start();
    }

    /**
     * 权限回调。
     */
    private PermissionListener permissionCallback = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
            // 权限通过后打开相机
            openCameraPicker();
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            PermissionTipUtil.showTip(MainActivity.this,
                    "拍照需要获取存储权限，和拍照权限");
        }
    };

    /**
     * 打开相机，拍照界面。
     */
    private void openCameraPicker() {
        // Opens the picker straight into the camera, with GIFs excluded. The chosen path comes
        // back through onActivityResult and goes on to CalendarNavigator.toPublish.
        PhotoPicker.builder()
                .setOpenCamera(true)
                .setShowGif(false)
                .setColors(R.color.tab_orange_500, R.color.main_text,
                        android.R.color.holo_red_dark)
                .setTitleRes(R.string.picker_camera)
                .start(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Three independent checks, not an else-if chain, and afterwards every result is passed on
        // to UMShareAPI. For codes 233 and 666, the first path in SELECTED_PHOTOS is published
        // with the tag "album"; an empty or missing list does nothing.
        if (resultCode == Activity.RESULT_OK && (requestCode == 233 || requestCode == 666)) {
            List<String> imageList = null;
            if (data != null) {
                //照片选择返回
                imageList = data.getStringArrayListExtra("SELECTED_PHOTOS");
            }
            if (imageList != null && imageList.size() > 0) {
                String imagePath = imageList.get(0);
                Log.e("TAG", " imagePath=" + imagePath);
                CalendarNavigator.toPublish(this, imagePath,"album");
            }
        }
        // The attention list refreshes after a successful create only when the norvevia page is
        // current.
        if (resultCode == Activity.RESULT_OK && requestCode == 56) {
            Log.d("test", "掉了addFragment(IndexDialogFragment.newInstance(Cons.INDEX_PAGE));");
            if(currentFragment==norveviaFragment){
                EventBus.getDefault().post(new MessageEvent(EventTag.refreshAttentionList, null));//刷新首页关注界面的列表
            }
        }
        //相机返回
        if (resultCode == Activity.RESULT_OK && requestCode == 101) {
            // The CAMEAR_PATH key must match, letter for letter, the key used by the code that
            // returns this result. The path is published with the tag "camera".
            String imagePath = data.getStringExtra("CAMEAR_PATH");
            Log.e("TAG", " imagePath=" + imagePath);
            CalendarNavigator.toPublish(this, imagePath,"camera");
        }
        // Runs for every result, after the local checks, so the share and login SDK can finish its
        // own flows.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 打开相册，首先需要App有访问相册的权限。
     */
    public void requestAlbumPermission() {
        // Request code 201, storage only; on success the single-photo album picker opens.
        AndPermission.with(this).requestCode(201).permission(Permission.STORAGE).callback(new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                openAlbumPicker();//打开相册，拍照识图界面
            }

            @Override
            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                PermissionTipUtil.showTip(MainActivity.this,
                        "调用相册需要获取存储权限");
            }
        }).start();
    }

    /**
     * Passed to the album picker as its preselected list.
     */
    private ArrayList<String> permissionList = new ArrayList<>();

    /**
     * One photo only, no GIFs and no camera cell, with preview on; the result returns to
     * onActivityResult.
     */
    private void openAlbumPicker() {
        PhotoPicker.builder()
                .setPhotoCount(1)
                .setShowGif(false)
                .setShowCamera(false)
                .setPreviewEnabled(true)
                .setSelected(permissionList)
                .start(this);
    }

    private void showPermissionDialog(String content, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(MainActivity.this).
                setTitle("权限申请").setMessage(content)
                .setPositiveButton("确定", listener)
                .show();
    }

    /**
     * 查询预约计划
     */
    public void loadReadPlan() {//查询预约计划
        // Reading, parsing and posting sit inside a try, so a read or parse error is only printed
        // and MSG_READ_PLAN is not sent. An empty body makes Gson return null, which is still
        // posted; MSG_READ_PLAN checks for it.
        ApiClient.get(ApiClient.MY_READ_PLAN_URL, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String result = response.body().string();
                    MyReadPlanBean bean = new Gson().fromJson(result, MyReadPlanBean.class);
                    Message message = Message.obtain();
                    message.what = MSG_READ_PLAN;
                    message.obj = bean;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, RETRY_COUNT);
    }

    //发评论
    public void postComment(String bookFlowId, String s) {
        // Copies itemPosition into arg1 at send time, so the result lands on the item that was
        // targeted even if setReplyTarget changes the field before the reply arrives. A failed
        // request or a null parse posts nothing, and the caller has already cleared the input.
        final int position = itemPosition;
        FormBody requestBody = new FormBody.Builder().add
                ("bookFlowId", bookFlowId).add("content", s).build();
        ApiClient.post(ApiClient.ADD_COMMENT_URL, requestBody, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                CommentBean commentBean = new Gson().fromJson(result, CommentBean.class);
                if (commentBean != null) {
                    Message message = Message.obtain();
                    message.what = MSG_COMMENT_RESULT;
                    message.obj = commentBean;
                    message.arg1 = position;
                    handler.sendMessage(message);
                }
            }
        }, RETRY_COUNT);
    }

    //回复评论
    public void postReply(String bookFlowId, String s, String parentId) {
        // Replaces itemPosition with the outside position stored on replyComment, so the result
        // updates the list item that holds the replied comment. parentId links the new comment to
        // that comment. replyComment must be non-null, which the send click checks.
        itemPosition=replyComment.getOutsidePosition();
        final int position = itemPosition;
        FormBody requestBody = new FormBody.Builder().add
                ("bookFlowId", bookFlowId).add("content", s).add("parentId", parentId).build();
        ApiClient.post(ApiClient.ADD_COMMENT_URL, requestBody, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                CommentBean commentBean = new Gson().fromJson(result, CommentBean.class);
                if (commentBean != null) {
                    Message message = Message.obtain();
                    message.what = MSG_COMMENT_RESULT;
                    message.obj = commentBean;
                    message.arg1 = position;
                    handler.sendMessage(message);
                }
            }
        }, RETRY_COUNT);
    }

    /**
     * Stores the comment target for the send click and for MSG_COMMENT_RESULT, which uses position
     * as an index into attentionAdapter's items.
     */
    public void setReplyTarget(NewMainAttentionBean.DataBean.ListBean item, int position,
                           NewAttentionAdapter attentionAdapter) {
        this.selectedItem = item;
        this.itemPosition=position;
        this.attentionAdapter=attentionAdapter;
    }

    /**
     * 刷新未读消息数量
     */
    public void refreshUnreadCount() {
        loadUnreadCount();
    }

    private void loadUnreadCount() {
        ApiClient.get(ApiClient.UNREAD_COUNT_URL, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String result = response.body().string();
                    UnReadBean bean = new Gson().fromJson(result, UnReadBean.class);
                    Message message = Message.obtain();
                    message.what = MSG_UNREAD_COUNT;
                    message.obj = bean;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, RETRY_COUNT);
    }

    public void loadRemindRules() {//提醒规则配置
        // The result goes to MSG_REMIND_RULE, which compares versions and decides when to show the
        // update prompt.
        ApiClient.get(ApiClient.REMIND_RULE_CONFIG_URL, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                LogUtils.e(result);
                RemindRuleConfigBean bean = new Gson().fromJson(result, RemindRuleConfigBean.class);
                Message message = Message.obtain();
                message.what = MSG_REMIND_RULE;
                message.obj = bean;
                handler.sendMessage(message);
            }
        }, RETRY_COUNT);
    }

    public void loadVersionInfo() {// 最新版本信息
        // On code "0", MSG_VERSION_INFO opens BASE_URL plus the returned versionUrl with a view
        // intent; any other code shows the server message.
        ApiClient.get(ApiClient.VERSION_MANAGEMENT_URL, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                LogUtils.e(result);
                VersionManagmentBean bean = new Gson().fromJson(result, VersionManagmentBean.class);
                Message message = Message.obtain();
                message.what = MSG_VERSION_INFO;
                message.obj = bean;
                handler.sendMessage(message);
            }
        }, RETRY_COUNT);
    }

    /**
     * Static, with a WeakReference, so queued messages do not keep a destroyed activity alive.
     * Cases that check activity do nothing once it has been collected.
     */
    static class MainHandler extends Handler {
        private final WeakReference<Activity> activityRef;

        MainHandler(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MainActivity activity = (MainActivity) activityRef.get();
            switch (msg.what) {
                case MSG_REMIND_RULE:
                    if (activity != null) {
                        RemindRuleConfigBean bean = (RemindRuleConfigBean) msg.obj;
                        // app_sersion is first written as "" and replaced with the server version
                        // only when an Android entry is found, so a response without one leaves it
                        // empty.
                        if ("0".equals(bean.getCode())) {
                            //缓存版本信息
                            PrefsUtils.put("app_sersion", "");
                            List<RemindRuleConfigBean.DataBean> data = bean.getData();
                            remindRuleData = null;
                            for (RemindRuleConfigBean.DataBean dataBean : data) {
                                if ("0".equals(dataBean.getClientType())) {//客户端类型0为android
                                    remindRuleData = dataBean;
                                    break;
                                }
                            }

                            if (remindRuleData != null) {
                                //判断是否需要提醒更新版本
                                String localVersion = VersionUtils.getVersionName(activity);
                                String serverVersion = remindRuleData.getVersion();
                                PrefsUtils.put("app_sersion", serverVersion);
                                // A positive compareVersion result means the server version is
                                // newer. remindType "0" gives a scheduled reminder chosen by type;
                                // any other remindType forces the dialog on every response.
                                int result = VersionUtils.compareVersion(serverVersion, localVersion);
                                String isForceUpdate = remindRuleData.getRemindType();
                                if (result > 0) {
                                    if ("0".equals(isForceUpdate)) {//非强制更新
                                        String type = remindRuleData.getType();
                                        switch (type) {
                                            // Shown at most once: showVersionUpdate writes
                                            // isShowUpdate0 as true, and nothing in this class
                                            // resets it.
                                            case "0"://单次通知
                                                if (!PrefsUtils.get("isShowUpdate0", false) && !activity.isFinishing()) {
                                                    activity.showVersionUpdate("isShowUpdate0", remindRuleData.getInfo(),
                                                            false);
                                                }
                                                break;
                                            // The first time, the current time is recorded and the
                                            // dialog shows. After that it returns only once more
                                            // than 259200000 ms (3 × 86400000, three days) have
                                            // passed since the recorded time. Example: recorded 72
                                            // h 1 min ago, so the dialog shows and the time is
                                            // recorded again. The time is written before the
                                            // isFinishing check, so a finishing activity still
                                            // uses up the interval.
                                            case "1"://3天/次
                                                boolean showUpdate1 = PrefsUtils.get("isShowUpdate1", false);
                                                String date = PrefsUtils.get("versionUpdateDate1", "");
                                                if (!showUpdate1) {
                                                    //显示
                                                    PrefsUtils.put("versionUpdateDate1", TimeUtils.format(new Date(),
                                                            TimeUtils.DEFAULT_PATTERN));//记录本次提示时间
                                                    if (!activity.isFinishing()) {
                                                        activity.showVersionUpdate("isShowUpdate1", remindRuleData.getInfo(),
                                                                false);
                                                    }
                                                } else {
                                                    if (!TextUtils.isEmpty(date)) {
                                                        long time = TimeUtils.parseToMillis(date, TimeUtils.DEFAULT_PATTERN);
                                                        long now = System.currentTimeMillis();
                                                        if (now - time > 259200000L) {
                                                            //显示
                                                            PrefsUtils.put("versionUpdateDate1", TimeUtils.format(new Date(),
                                                                    TimeUtils.DEFAULT_PATTERN));//记录本次提示时间
                                                            if (!activity.isFinishing()) {
                                                                activity.showVersionUpdate("isShowUpdate1", remindRuleData
                                                                        .getInfo(), false);
                                                            }
                                                        }
                                                    }
                                                }
                                                break;
                                            // Same scheme as type "1", but with a 604800000 ms
                                            // interval (7 × 86400000) and its own keys,
                                            // isShowUpdate2 and versionUpdateDate2.
                                            case "2"://7天/次
                                                boolean showUpdate2 = PrefsUtils.get("isShowUpdate2", false);
                                                String date2 = PrefsUtils.get("versionUpdateDate2", "");
                                                if (!showUpdate2) {
                                                    //显示
                                                    PrefsUtils.put("versionUpdateDate2", TimeUtils.format(new Date(),
                                                            TimeUtils.DEFAULT_PATTERN));//记录本次提示时间
                                                    if (!activity.isFinishing()) {
                                                        activity.showVersionUpdate("isShowUpdate2", remindRuleData.getInfo(),
                                                                false);
                                                    }
                                                } else {
                                                    if (!TextUtils.isEmpty(date2)) {
                                                        long time = TimeUtils.parseToMillis(date2, TimeUtils.DEFAULT_PATTERN);
                                                        long now = System.currentTimeMillis();
                                                        if (now - time > 604800000L) {
                                                            //显示
                                                            PrefsUtils.put("versionUpdateDate2", TimeUtils.format(new Date(),
                                                                    TimeUtils.DEFAULT_PATTERN));//记录本次提示时间
                                                            if (!activity.isFinishing()) {
                                                                activity.showVersionUpdate("isShowUpdate2", remindRuleData
                                                                        .getInfo(), false);
                                                            }
                                                        }
                                                    }
                                                }
                                                break;
                                            // Same seven-day interval as type "2", tracked
                                            // separately under isShowUpdate3 and
                                            // versionUpdateDate3.
                                            case "3"://7天/次
                                                boolean showUpdate3 = PrefsUtils.get("isShowUpdate3", false);
                                                String date3 = PrefsUtils.get("versionUpdateDate3", "");
                                                if (!showUpdate3) {
                                                    //显示
                                                    PrefsUtils.put("versionUpdateDate3", TimeUtils.format(new Date(),
                                                            TimeUtils.DEFAULT_PATTERN));//记录本次提示时间
                                                    if (!activity.isFinishing()) {
                                                        activity.showVersionUpdate("isShowUpdate3", remindRuleData.getInfo(),
                                                                false);
                                                    }
                                                } else {
                                                    if (!TextUtils.isEmpty(date3)) {
                                                        long time = TimeUtils.parseToMillis(date3, TimeUtils.DEFAULT_PATTERN);
                                                        long now = System.currentTimeMillis();
                                                        if (now - time > 604800000L) {
                                                            //显示
                                                            PrefsUtils.put("versionUpdateDate3", TimeUtils.format(new Date(),
                                                                    TimeUtils.DEFAULT_PATTERN));//记录本次提示时间
                                                            if (!activity.isFinishing()) {
                                                                activity.showVersionUpdate("isShowUpdate3", remindRuleData
                                                                        .getInfo(), false);
                                                            }
                                                        }
                                                    }
                                                }
                                                break;
                                            // Shows on every response; no stored time or flag
                                            // limits it.
                                            case "4"://每次都提示
                                                if (!activity.isFinishing()) {
                                                    activity.showVersionUpdate("isShowUpdate4", remindRuleData.getInfo(),
                                                            false);
                                                }
                                                break;
                                        }
                                    } else {//强制更新，每次都强制
                                        // Forced dialog. The tag is null, so no preference is
                                        // written, and forceUpate true is passed to
                                        // VersionUpdateFragment.
                                        if (!activity.isFinishing()) {
                                            activity.showVersionUpdate(null, remindRuleData.getInfo(), true);
                                        }
                                    }
                                }
                            }
                        } else {
                            ToastUtils.show(activity, bean.getMsg());
                        }
                    }
                    break;
                case MSG_VERSION_INFO:
                    if (activity != null) {
                        VersionManagmentBean bean = (VersionManagmentBean) msg.obj;
                        if ("0".equals(bean.getCode())) {
                            VersionManagmentBean.DataBean data = bean.getData();
                            String versionUrl = ApiClient.BASE_URL + data.getVersionUrl();
                            Uri uri = Uri.parse(versionUrl);
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                        } else {
                            ToastUtils.show(activity, bean.getMsg());
                        }
                    }
                    break;
                // Sent by onResume when isShowMyFragment was set. The tab bar, pager and
                // currentFragment all move to the mine page, and the lottie button is hidden as on
                // every tab other than 0.
                case MSG_SHOW_MY_FRAGMENT:
                    if (activity != null) {
                        activity.tabView.setCurrentItem(2);
                        activity.switchFragment(activity.myFragment, 2);
                        activity.animationLayout.setVisibility(View.INVISIBLE);
                    }
                    break;
                case MSG_FIRST_HINT_SHOW:
                    // The shown time is recorded only now, and the hide is scheduled 3 s later;
                    // counted from the trigger, the hint appears after 2 s and hides at 5 s.
                    // longClickHintShown is not set, so switching tabs does not bring this hint
                    // back.
                    if (activity != null) {
                        //记录提示时间
                        PrefsUtils.put("first_norvevia_hint_time", System.currentTimeMillis());
                        sendEmptyMessageDelayed(MSG_FIRST_HINT_HIDE, 3000L);
                        activity.hintLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                case MSG_FIRST_HINT_HIDE:
                    // Resets the text, so any later showing of the layout uses the long-press
                    // wording.
                    if (activity != null) {
                        longClickHintShown = false;
                        activity.hintLayout.setVisibility(View.GONE);
                        activity.hintText.setText("长按可直接识别文字");
                    }
                    break;
                case MSG_USER_DETAIL:
                    if (activity != null) {
                        UserDetailBean bean = (UserDetailBean) msg.obj;
                        // Only code "0" with data is applied. The profile fields are cached, then
                        // the daily hint is scheduled when the user has no book flow yet, and the
                        // subsidy dialog when the server asks for it. Both use the same date
                        // checks as the logged-out path in initAfterCreate.
                        if ("0".equals(bean.getCode())) {
                            if (bean.getData() != null) {
                                UserDetailDaoBean data = bean.getData();
                                PrefsUtils.put("usersId", data.getId());//用户的ID
                                PrefsUtils.put("fansNum", data.getFansNum());//用户的粉丝数
                                PrefsUtils.put("myCoverFilePath", data.getFilePath());//我的封面图片
                                PrefsUtils.put("nickName", data.getNickname());//我的昵称
                                PrefsUtils.put("usersex", data.getSex());//我的性别
                                if (TextUtils.equals("0", data.getHasPushBookFlow())) {//没有发文则弹消息
                                    long timeMillis = PrefsUtils.get("first_norvevia_hint_time", 0L);
                                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                                    String lastDate = format.format(timeMillis);//上次执行日期
                                    String preDate = format.format(System.currentTimeMillis());//今天日期
                                    //判断是否与当前日期相同
                                    if (!TextUtils.equals(lastDate, preDate)) {//不相等的情况
                                        //显示出来
                                        sendEmptyMessageDelayed(MSG_FIRST_HINT_SHOW, 2000L);
                                    }
                                }
                                if(TextUtils.equals(bean.getData().getNewUserRemind(), "1")){
                                    //显示出来
                                    long newUserTaskTime = PrefsUtils.get("new_user_task_time", 0L);
                                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                                    long todayTime = System.currentTimeMillis();
                                    if (!TextUtils.equals(format.format(todayTime), format.format(newUserTaskTime))) {
                                        activity.handler.sendEmptyMessageDelayed(MSG_NEW_USER_SUBSIDY,10000L);
                                    }
                                }
                            }
                        }
                    }
                    break;
                case MSG_UNREAD_COUNT:
                    // Example: 2 attention + 0 comment + 1 system + 0 thumb-up gives unreadCount
                    // 3, so tabView.currentIcon is made visible; a total of 0 hides it. A null
                    // bean or null data leaves both unchanged.
                    UnReadBean bean = (UnReadBean) msg.obj;
                    if (bean != null && bean.getData() != null) {
                        UnReadBean.DataBean data = bean.getData();
                        activity.unreadCount = data.getUnReadAttentionCount() + data.getUnReadCommentCount() + data
                                .getUnReadSystemMessageCount() + data.getUnReadThumbUpCount();
                        if ((data.getUnReadAttentionCount() + data.getUnReadCommentCount() + data
                                .getUnReadSystemMessageCount() + data.getUnReadThumbUpCount()) > 0) {
                            activity.tabView.currentIcon.setVisibility(View.VISIBLE);
                        } else {
                            activity.tabView.currentIcon.setVisibility(View.GONE);
                        }
                    }
                    break;
                case MSG_FLOWBOOK_COUNT:
                    if (activity != null) {
                        // Stores the count in MyApplication.pushCount, which
                        // updateFlowbookAnimation and refreshAnimationFrame read.
                        FlowsBookCountBean flowsBookCountBean = (FlowsBookCountBean) msg.obj;
                        Log.d("test", "接口请求羽毛数量是:" + flowsBookCountBean.getData());
                        MyApplication.getInstance();
                        MyApplication.pushCount = flowsBookCountBean.getData();
                        activity.updateFlowbookAnimation();//更新羽毛图片
                        if (MyApplication.pendingType != 0) {//查询完羽毛并且更新好图标之后，启动之前的跳转
                            MyApplication.startPendingActivity(activity);
                        }
                    }
                    break;
                case MSG_PATCH_CHECK:
                    if (activity != null) {
                        FlowsBookCountBean flowsBookCountBean = (FlowsBookCountBean) msg.obj;
                        // The server's number is read through the FlowsBookCountBean shape. Below
                        // 20, SophixManager queries for and loads a new patch; at 20 or above
                        // nothing happens. Exceptions from that call are shown as a toast.
                        int hotfixNum = flowsBookCountBean.getData();
                        if (hotfixNum < 20) {
                            try {
                                SophixManager.getInstance().queryAndLoadNewPatch();//拉取新patch
                            } catch (Exception e) {
                                ToastUtils.show(e.toString());
                            }
                        }
                    }
                    break;
                case MSG_COMMENT_RESULT:
                    CommentBean commentBean = (CommentBean) msg.obj;
                    // On success a local comment object is put at index 0 of the list item at
                    // the position taken when it was sent (arg1), and that item's count is raised
                    // by one. This mirrors the post without reloading. Reply state is cleared
                    // afterwards, so the next send starts from nothing.
                    if (TextUtils.equals("0", commentBean.getCode())) {
                        ToastUtils.show(activity, "评论发布成功");
                        activity.commentInput.setText("");
                        //隐藏键盘，去掉评论框
                        KeyboardUtils.hideSoftInput(activity, activity.commentInput.getWindowToken());
                        activity.commentLayout.setVisibility(View.GONE);
                        NewMainAttentionBean.DataBean.ListBean.CommentListBean commentBean1 = new
                                NewMainAttentionBean.DataBean.ListBean.CommentListBean();
                        commentBean1.setNickname(commentBean.getData().getNickname());
                        commentBean1.setContent(commentBean.getData().getContent());
                        commentBean1.setUserId(activity.userId);
                        commentBean1.setBookFlowId(commentBean.getData().getBookFlowId());
                        commentBean1.setId(commentBean.getData().getId());
                        NewMainAttentionBean.DataBean.ListBean item = (NewMainAttentionBean.DataBean.ListBean) activity
                                .attentionAdapter.getItems().get(msg.arg1);
                        item.getCommentList().add(0, commentBean1);
                        int preCommentCount=item.getCommentCount();
                        item.setCommentCount(preCommentCount+1);
                        activity.attentionAdapter.notifyDataSetChanged();
                        activity.selectedItem=null;
                        activity.itemPosition=0;
                        activity.replyComment=null;
                        // A non-empty commentRemind is parsed as an int and posted as
                        // goldDiaogShow, which onEvent shows as "+N"; for example, "5" appears as
                        // "+5".
                        if (!TextUtils.isEmpty(commentBean.getData().getCommentRemind())) {
                            EventBus.getDefault().post(new MessageEvent(EventTag.goldDiaogShow, Integer.parseInt(commentBean
                                    .getData().getCommentRemind())));
                        }
                    } else {
                        ToastUtils.show(activity, commentBean.getMsg());
                    }
                    break;
                case MSG_READ_PLAN:
                    MyReadPlanBean myReadPlanBean = (MyReadPlanBean) msg.obj;
                    // Calendar changes happen only when WRITE_CALENDAR is granted. With
                    // eventRemind "0", events matching the plan content are removed and then one
                    // event is added for each comma-separated time today; any other value only
                    // removes them.
                    boolean isGranted = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED;
                    if (isGranted) {//日历权限开启
                        if (myReadPlanBean != null && TextUtils.equals(myReadPlanBean.getCode(), "0")) {
                            MyReadPlanDaoBean data = myReadPlanBean.getData();
                            // Null data ends handleMessage at once. Nothing follows the switch, so
                            // this acts the same as a break.
                            if (data == null){
                                return;
                            }
                            if (TextUtils.equals("0", data.getEventRemind())) {
                                String eventRemindTime = data.getEventRemindTime();
                                if (!TextUtils.isEmpty(eventRemindTime)) {
                                    // Deletes by content once for each listed time. Every call
                                    // passes the same content, so the number of times only sets
                                    // how often the deletion runs.
                                    String[] timeList = eventRemindTime.split(",");
                                    List<String> timers = Arrays.asList(timeList);
                                    List<String> timerList = new ArrayList<>(timers);
                                    for (int i = 0; i < timerList.size(); i++) {//提醒时间长度
                                        CalendarUtils.deleteCalendarEvent(activity, data.getContent());
                                    }
                                }
                                if (!TextUtils.isEmpty(eventRemindTime)) {
                                    // Each entry is read as HH:mm and combined with today's date
                                    // in yyyy:MM:dd plus ":00" seconds. Example: "08:30,21:00"
                                    // gives two events today, at 08:30:00 and 21:00:00 local time.
                                    // An entry that fails to parse is skipped, and the rest still
                                    // run.
                                    SimpleDateFormat format2 = new SimpleDateFormat("yyyy:MM:dd");
                                    Date date = new Date();
                                    String dataNum = format2.format(date);
                                   String[] timeList = eventRemindTime.split(",");
                                    List<String> timers = Arrays.asList(timeList);
                                    List<String> timerList = new ArrayList<>(timers);
                                    for (int i = 0; i < timerList.size(); i++) {//提醒时间长度
                                        String s = timerList.get(i);
                                        String title ="流书打卡提醒";
                                        String content = data.getContent();
                                        try {
                                            SimpleDateFormat format = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
                                            long startTime = format.parse(dataNum + " " + s + ":00").getTime();
                                            CalendarUtils.addCalendarEvent(activity, content, title, startTime);//提醒
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            } else{
                                String eventRemindTime = data.getEventRemindTime();
                                if (!TextUtils.isEmpty(eventRemindTime)) {
                                    String[] timeList = eventRemindTime.split(",");
                                    List<String> timers = Arrays.asList(timeList);
                                    List<String> timerList = new ArrayList<>(timers);
                                    for (int i = 0; i < timerList.size(); i++) {//提醒时间长度
                                        CalendarUtils.deleteCalendarEvent(activity, data.getContent());
                                    }
                                }
                            }
                        }
                    }
                    break;
                case MSG_PERSONAL_INTRO:
                    if (activity != null) {
                        PersonalIntroductionBean introductionBean = (PersonalIntroductionBean) msg.obj;
                        Log.d("test",introductionBean.toString());
                        // Codes "-3", "-4" and "-5" log the user out and open the login screen.
                        // "-998" clears login data without opening any screen. "0" and any other
                        // code change nothing.
                        if (!TextUtils.isEmpty(introductionBean.getCode())) {
                            switch (introductionBean.getCode()) {
                                case "0":
                                    break;
                                case "-3":
                                case "-4":
                                case "-5":
                                    activity.logoutAndRedirect(activity);
                                    break;
                                case "-998":
                                    activity.clearLoginData(activity);
                                    break;
                            }
                        }
                    }
                    break;
                case MSG_NEW_USER_SUBSIDY:
                    // The subsidy dialog shows only while the activity is resumed, and
                    // new_user_task_time is written only when it shows, so the once-per-day check
                    // counts only dialogs that were actually shown.
                    if (MainActivity.resumed) {

                        activity.addFragment(DialogReadSubsidyFragment.newInstance(1));
                        PrefsUtils.put("new_user_task_time", System.currentTimeMillis());
                    }
                    break;
            }
        }
    }

    private void logoutAndRedirect(Activity activity) {
        // Acts only while isLogin is true, so after the first logout, repeated logout codes do
        // nothing. It deletes all stored cookies, clears the user fields, revokes QQ, WeChat and
        // Sina authorization, clears the JPush alias and opens the login screen.
        if (PrefsUtils.get("isLogin", false)) {
            SharedPrefsCookiePersistor cookiePersistor = new SharedPrefsCookiePersistor(MyApplication.instance
                    .getApplicationContext());
            cookiePersistor.removeAll(cookiePersistor.loadAll());
            PrefsUtils.put("isLogOut", true);
            PrefsUtils.put("usersId", "");
            PrefsUtils.put("isLogin", false);
            PrefsUtils.put("myCoverFilePath", "");

            UMShareAPI.get(activity).deleteOauth(activity, SHARE_MEDIA.QQ, authListener);//QQ
            UMShareAPI.get(activity).deleteOauth(activity, SHARE_MEDIA.WEIXIN, authListener);
            UMShareAPI.get(activity).deleteOauth(activity, SHARE_MEDIA.SINA, authListener);
            String jpushAlias = null;
            JPushInterface.setAlias(activity, 123456, jpushAlias);//清除极光推送的别名
            CalendarNavigator.toLogin(activity);
        }
    }

    public void clearLoginData(Activity activity) {
        Log.d("test", "清除了数据");
        // Same clearing as logoutAndRedirect, but the login screen is not opened.
        if (PrefsUtils.get("isLogin", false)) {
            SharedPrefsCookiePersistor cookiePersistor = new SharedPrefsCookiePersistor(MyApplication.instance
                    .getApplicationContext());
            cookiePersistor.removeAll(cookiePersistor.loadAll());
            PrefsUtils.put("isLogOut", true);
            PrefsUtils.put("isLogin", false);
            PrefsUtils.put("usersId", "");
            PrefsUtils.put("myCoverFilePath", "");

            UMShareAPI.get(activity).deleteOauth(activity, SHARE_MEDIA.QQ, authListener);//QQ
            UMShareAPI.get(activity).deleteOauth(activity, SHARE_MEDIA.WEIXIN, authListener);
            UMShareAPI.get(activity).deleteOauth(activity, SHARE_MEDIA.SINA, authListener);
            String jpushAlias = null;
            JPushInterface.setAlias(activity, 123456, jpushAlias);//清除极光推送的别名
        }
    }

    /**
     * Passed to deleteOauth. Every callback is empty, so the results of revoking authorization are
     * ignored.
     */
    UMAuthListener authListener = new UMAuthListener() {
        /**
         * @desc 授权开始的回调
         * @param platform 平台名称
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        /**
         * @desc 授权成功的回调
         * @param platform 平台名称
         * @param action 行为序号，开发者用不上
         * @param data 用户资料返回
         */
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
        }
        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
        }
        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
        }
    };

    /**
     * Clamps the count to the last index, then moves counts in the middle range up by one file.
     * Example with six files: count 0 uses file 0, count 3 uses file 4, count 4 uses file 5, and
     * count 5 or anything above uses file 5. This method only sets the animation;
     * refreshAnimationFrame is the one that plays it.
     */
    public void updateFlowbookAnimation() {
        MyApplication.getInstance();
        flowbookCount = MyApplication.pushCount;
        flowbookCount = Math.min(flowbookCount, animationFiles.length - 1);
        Log.d("test", "tempNum:" + flowbookCount);
        if (flowbookCount != 0 && flowbookCount <= animationFiles.length - 2) {
            lottieView.setAnimation(animationFiles[flowbookCount + 1]);
        } else {
            lottieView.setAnimation(animationFiles[flowbookCount]);
        }
    }

    /**
     * tag is the preference key that marks the prompt as shown, and it is written before the
     * dialog is added. Forced prompts pass null and leave no mark.
     */
    public void showVersionUpdate(String tag, String info, boolean forceUpate) {//版本更新
        if (tag != null) {
            PrefsUtils.put(tag, true);
        }
        VersionUpdateFragment fragment = VersionUpdateFragment.newInstance(info, forceUpate);
        addFragment(fragment);
    }

    public void showInviteFriends() {//邀请好友
        addFragment(DialogInviteFriendsFragment.newInstance(1));
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // isShowMyFragment is reset before the message is sent, so each time the flag is set the
        // switch to the mine page happens once.
        if (PrefsUtils.get("isShowMyFragment", false)) {
            PrefsUtils.put("isShowMyFragment", false);
            Message msg = Message.obtain();
            msg.what = MSG_SHOW_MY_FRAGMENT;
            handler.sendMessage(msg);
        }
        // The receiver object is created once and reused. It is registered on each resume and
        // unregistered in onPause, so every registration has a matching unregistration.
        if (networkReceiver == null) {
            networkReceiver = new NetWorkStateReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, intentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        unregisterReceiver(networkReceiver);
    }

    /**
     * The result goes to MSG_USER_DETAIL. In this class it is requested only at startup for
     * logged-in users.
     */
    public void loadUserDetail() {//请求用户详情，为的缓存用户信息
        ApiClient.get(ApiClient.USER_DETAIL_URL, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                Gson gson = new Gson();
                if (handler != null) {
                    UserDetailBean bean = gson.fromJson(result, UserDetailBean.class);
                    Message message = Message.obtain();
                    message.what = MSG_USER_DETAIL;
                    message.obj = bean;
                    handler.sendMessage(message);
                }
            }
        }, RETRY_COUNT);
    }

    private void preloadData() {
        FormBody requestBody = new FormBody.Builder().build();
        ApiClient.post(ApiClient.PRELOAD_URL, requestBody, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                Gson gson = new Gson();
            }
        }, RETRY_COUNT);
    }

    /**
     * Posts an empty form at startup for logged-in users; the reply is ignored.
     */
    public void sendStartupReport() {
        FormBody requestBody = new FormBody.Builder().build();
        ApiClient.post(ApiClient.STARTUP_REPORT_URL, requestBody, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

            }
        }, RETRY_COUNT);
    }

    //注册华为推送
    private void registerHuaweiPush() {//注册华为推送
        // Paired with removeListener in onDestroy; pushes reach this class through onIntent.
        HuaweiPushRevicer.addListener(this);//注册华为推送监听
    }

    /*华为推送开始**/
    /**
     * 监听最新的Token。
     * @param intent 收到的intent。
     */
    String updateToken;
    /**
     * action.updateToken sends the new token with type set to pushChannel as text, for example "1"
     * when pushChannel is 1. action.updateUI only writes a log line.
     */
    @Override
    public void onIntent(final Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            Bundle bundle = intent.getExtras();
            if (bundle != null&&"action.updateToken".equals(action)) {
                updateToken = bundle.getString("action.updateToken");
                String usersId = PrefsUtils.get("usersId", "");
                if (!TextUtils.isEmpty(updateToken)) {
                    subscribePushToken(updateToken, usersId, "" + MyApplication.pushChannel);
                }
            } else if (bundle != null&& "action.updateUI".equals(action)) {
                Log.e("1111111111111111","点击通知栏");

            }
        }
    }

    private void getHmsToken() {
        LogUtils.e("get token: begin");
        // Only the result code is logged; this method does not read the token.
        HMSAgent.Push.getToken(new GetTokenHandler() {
            @Override
            public void onResult(int code) {
                LogUtils.e("get token: end code=" + code);
            }
        });
    }

    public void subscribePushToken(String token, String userId, String type) {//订阅推送者的Token
        FormBody requestBody;
        // Without a user id, the userId field is left out and only the token and type are sent.
        // subscribePushTokenForUser, by contrast, sends nothing in that case.
        if (TextUtils.isEmpty(userId)) {
            requestBody = new FormBody.Builder().add
                    ("token", token).add("type", type).build();
        } else {
            requestBody = new FormBody.Builder().add
                    ("token", token).add("userId", userId).add("type", type).build();
        }
        ApiClient.post(ApiClient.SUBSCRIBE_PUSH_TOKEN_URL, requestBody, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                Log.e("TAG", " subscribesBook onResponse  " + result);
            }
        }, RETRY_COUNT);
    }

    //羽毛数量查询
    public void loadFlowbookNum() {
        // Called at startup and on each requestFlowbookNum event; the count is handled in
        // MSG_FLOWBOOK_COUNT.
        ApiClient.get(ApiClient.FLOWS_BOOK_COUNT_URL, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("TAG", "错误 MyFragment 获取到羽毛条数 onResponse  " + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                Log.e("TAG", "正确 MyFragment 获取到羽毛条数 onResponse  " + result);
                FlowsBookCountBean countBean = new Gson().fromJson(result, FlowsBookCountBean.class);
                if (countBean != null) {
                    Message message = Message.obtain();
                    message.what = MSG_FLOWBOOK_COUNT;
                    message.obj = countBean;
                    handler.sendMessage(message);
                }
            }
        }, RETRY_COUNT);
    }

    public void subscribePushTokenForUser(String token, String userId, String type) {//订阅推送者的Token
        if (!TextUtils.isEmpty(userId)) {
            FormBody requestBody = new FormBody.Builder().add
                    ("token", token).add("userId", userId).add("type", type).build();
            ApiClient.post(ApiClient.SUBSCRIBE_PUSH_TOKEN_URL, requestBody, new ApiClient.ApiCallback() {
                @Override
                public void onFailure(Call call, IOException e) {

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String result = response.body().string();
                    Log.e("TAG", " subscribesBook onResponse  " + result);
                }
            }, RETRY_COUNT);
        }
    }

    @Override
    public void setStatusBarColor2() {

    }

    @Override
    public boolean usesEventBus() {
        return true;
    }

    /**
     * Counts detailCreateBookBack events for this instance only, because the field is not static
     * and starts at 0. The first event can show the long-press hint; the second and later ones
     * dismiss it for good.
     */
    private int createBookBackCount = 0;

    /**
     * EventBus delivers this on the main thread because of ThreadMode.MAIN, so views can be
     * changed directly. Tags are matched in an else-if chain, and sendImage is checked separately
     * afterwards.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final MessageEvent event) {//刷新划流列表控件，执行方法
        if (event != null) {
            if (EventTag.refreshFlowbookNum.equals(event.getEventTag())) {
                updateFlowbookAnimation();//更新羽毛数量动画
            } else if (EventTag.detailCreateBookBack.equals(event.getEventTag())) {//创建完成返回
                // Example: the first return makes the count 1 and, if norvevia_longclick_time is
                // false, marks the hint as pending. The second return makes it 2 and, if the hint
                // is still pending, saves norvevia_longclick_time as true and hides it. Each
                // return reloads the mine page's read plan 2 s later.
                createBookBackCount++;
                if (createBookBackCount >= 2) {//创建2次之后取消提醒
                    if (longClickHintShown) {
                        PrefsUtils.put("norvevia_longclick_time", true);
                        longClickHintShown = false;
                        hintLayout.setVisibility(View.GONE);
                    }
                }
                boolean norvevia_longclick_time = PrefsUtils.get("norvevia_longclick_time", false);//是否显示长按提示
                if (!norvevia_longclick_time) {
                    // Only the first return after creating shows the long-press hint. It is
                    // skipped once norvevia_longclick_time is true, and the layout is made visible
                    // only while the desk page is current.
                    if(createBookBackCount==1){
                        longClickHintShown = true;
                        if (currentFragment == bookDeskFragment) {
                            hintText.setText("长按可直接识别文字");
                            hintLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
                if (myFragment != null) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (myFragment != null) {
                                myFragment.loadReadPlan();
                            }
                        }
                    }, 2000L);
                }
            } else if (EventTag.requestFlowbookNum.equals(event.getEventTag())) {//刷新羽毛的数量
                loadFlowbookNum();
            } else if (EventTag.commentAttention.equals(event.getEventTag())) {//关注页面评论的点击事件
                replyComment = (NewMainAttentionBean.DataBean.ListBean.CommentListBean) event.getObject();
                    // replyComment is set at once, but isReplyingComment is set only when the
                    // runnable runs 200 ms later, so a send tap in between still takes the
                    // new-comment branch.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //显示评论布局
                            commentLayout.setVisibility(View.VISIBLE);
                            KeyboardUtils.showSoftInput(MainActivity.this, commentInput);
                            isReplyingComment=true;
                            commentInput.setHint("回复: "+replyComment.getNickname());
                        }
                    }, 200L);
            } else if (EventTag.refreshReadPlan.equals(event.getEventTag())) {
                if (myFragment != null) {
                    myFragment.loadReadPlan();
                }
            } else if (EventTag.readPlanAdd.equals(event.getEventTag())) {
                if (myFragment != null) {
                    myFragment.loadReadPlan();
                }
            } else if (EventTag.taskCenterAttention.equals(event.getEventTag())) {//任务中心点击跳转关注事件
                switchFragment(norveviaFragment, 1);
            } else if (EventTag.goldDiaogShow.equals(event.getEventTag())) {
                // The payload must be an Integer; 10 is shown as "+10".
                int num = (int) event.getObject();
                LoadingUtils.getInstance().showReward(context, null, "+" + num);
            } else if (EventTag.remindShow.equals(event.getEventTag())) {
                showRemindTip();
            }
            // On page 0 the bitmap flies into the lottie button, and the frame is updated when
            // that animation ends. On the other pages the frame is updated at once.
            if(EventTag.sendImage.equals(event.getEventTag())){
                if(viewPager.getCurrentItem()==0){
                    annularView.setVisibility(View.VISIBLE);
                    startBitmapAnimation((Bitmap)event.getObject());
                } else{
                    refreshAnimationFrame();//刷新羽毛图片
                }
            }
        }
    }

    private void startBitmapAnimation(Bitmap bitmap) {
        annularView.setVisibility(View.VISIBLE);
        // The integer halves of width and height are added to the float positions, and the status
        // bar height is added to Y. Example: x 900 and width 161 give 900 + 80 = 980.
        bitmapCenterX=animationLayout.getX()+animationLayout.getWidth()/2;
        bitmapCenterY=animationLayout.getY()+animationLayout.getHeight()/2+ScreenUtils.getInstance(this).getStatusBarHeight(this);
        annularView.startAnimation(bitmap, bitmapCenterX, bitmapCenterY, animationLayout,new AnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                refreshAnimationFrame();//刷新羽毛图片
            }
        });

    }

    /**
     * Does nothing once pushCount reaches the number of files. Otherwise it sets file pushCount
     * and plays it, unless it is the last file. Example with six files: 3 sets and plays file 3, 5
     * sets file 5 without playing it, and 6 leaves the current animation as it is.
     */
    private void refreshAnimationFrame() {
        MyApplication.getInstance();
        int pushCount=MyApplication.pushCount;
        if(pushCount<animationFiles.length){
            int num=Math.min(animationFiles.length-1,pushCount);
            lottieView.setAnimation(animationFiles[num]);
            if(num<animationFiles.length-1){
                lottieView.playAnimation();
            }
        }
    }

    public void showRemindTip() {
        // Shows the remind tip 2 s later, using the application context.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LoadingUtils.getInstance().showRemind(getApplicationContext(), null);
            }
        }, 2000L);
    }

    public void setAttentionAdapter(NewAttentionAdapter attentionAdapter) {
        // MSG_COMMENT_RESULT reads attentionAdapter, so either this method or setReplyTarget must
        // have run before a comment result arrives.
        this.attentionAdapter=attentionAdapter;
    }

    public void checkHotfixPatch() {
        // The result goes to MSG_PATCH_CHECK, which uses the returned number to decide whether to
        // load a patch.
        ApiClient.post(ApiClient.HOTFIX_CHECK_URL, new FormBody.Builder().build(), new ApiClient
                .ApiCallback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                FlowsBookCountBean countBean = new Gson().fromJson(result, FlowsBookCountBean.class);
                if (countBean != null) {
                    Message message = Message.obtain();
                    message.what = MSG_PATCH_CHECK;
                    message.obj = countBean;
                    handler.sendMessage(message);
                }
            }
        }, RETRY_COUNT);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Restores the long-press wording each time the activity returns from being stopped.
        hintText.setText("长按可直接识别文字");
    }

    public void loadPersonalInfo() {//查询本人信息
        // Called from initViews and on each tap of tabs 1 and 2. MSG_PERSONAL_INTRO uses the
        // returned code to decide whether to log the user out.
        ApiClient.get(ApiClient.PERSONAL_INTRODUCTION_URL, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                LogUtils.e(result);
                PersonalIntroductionBean bean = new Gson().fromJson(result, PersonalIntroductionBean.class);
                Message message = Message.obtain();
                message.what = MSG_PERSONAL_INTRO;
                message.obj = bean;
                handler.sendMessage(message);
            }
        }, RETRY_COUNT);
    }

    /**
     * Checks only the first page, whichever page is showing. If it is a BaseFragment with
     * isLazyLoadEnabled true, the back press is taken and nothing is done. Otherwise, if the
     * "restart" preference is true, SophixManager ends the process; if not, the normal back
     * handling runs.
     */
    @Override
    public void onBackPressed() {
        // 先交给第一个Fragment处理返回键
        Fragment fragment = this.fragments.get(0);
        if (fragment instanceof BaseFragment) {
            if (!((BaseFragment) fragment).isLazyLoadEnabled()) {
                // Fragment未处理返回键
                boolean isHotFix = PrefsUtils.get("restart", false);//是不是热修复
                if (isHotFix) {
                    SophixManager.getInstance().killProcessSafely();
                } else {
                    super.onBackPressed();
                }
            }
        } else {
            boolean isHotFix = PrefsUtils.get("restart", false);
            if (isHotFix) {
                SophixManager.getInstance().killProcessSafely();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onLongClick(View v) {

    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                // A tap on the hint dismisses it for good by saving norvevia_longclick_time as
                // true, so later create returns do not show it again.
                case R.id.ll_hint:
                    Animation animationLoginBg = AnimationUtils.loadAnimation(MainActivity.this, R.anim.out_anim_loginbg);
                    hintLayout.setAnimation(animationLoginBg);
                    longClickHintShown = false;
                    hintLayout.setVisibility(View.GONE);
                    PrefsUtils.put("norvevia_longclick_time", true);
                    break;
                case R.id.tv_save:
                    // A logged-out user goes to login. Empty input shows a warning and stops with
                    // the keyboard still up. A new comment needs selectedItem and clears the input
                    // at once. If neither selectedItem nor replyComment applies, nothing is sent,
                    // but the keyboard is still hidden.
                    if (isLoggedIn) {
                        String s = commentInput.getText().toString();
                        if (TextUtils.isEmpty(s)) {
                            ToastUtils.showWarning(MainActivity.this, "评论内容不能为空!");
                            return;
                        }
                        KeyboardUtils.hideSoftInput(v);
                        if(!isReplyingComment){
                            if(selectedItem!=null){
                                commentInput.setText("");
                                postComment(selectedItem.getId(), s);
                            }
                        }else{
                            // isReplyingComment is cleared when a reply is sent or the keyboard closes.
                            // Unlike a new comment, the input is not cleared here; the success
                            // message clears it.
                            if(replyComment!=null){
                                postReply(replyComment.getBookFlowId(),s,replyComment.getId());
                                isReplyingComment=false;
                            }
                        }
                    } else {
                        //跳登录
                        CalendarNavigator.toLogin(MainActivity.this);
                    }
                    break;
            }
        }
    };
}
