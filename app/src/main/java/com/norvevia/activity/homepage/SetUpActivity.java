/*
 * Runs the account settings screen. It shows the phone number and the QQ, WeChat and Weibo binding
 * state passed in through the launching Intent, and lets the user bind or unbind each social
 * account, bind a phone, set or change a password, check for a newer app version and log out.
 * Every network call goes through ApiClient, parses the reply with Gson and posts the parsed bean
 * as a Message whose what code selects a branch in ResultHandler, so screen changes happen there
 * rather than inside the request callback. Social binding takes two steps: authorize asks the
 * share SDK for the platform profile, and its completion callback reads bindType, which was set
 * just before, to choose which bind request to send. The bound flags, nicknames, phoneNumber and
 * hasPassword are shared by the click handler, the handler branches and EventBus events, which
 * together keep them in step with the labels on screen.
 */
package com.norvevia.activity.homepage;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.google.gson.Gson;
import com.norvevia.R;
import com.norvevia.activity.base.BaseActivity;
import com.norvevia.activity.login.BindPhoneActivity;
import com.norvevia.activity.login.IdentifyActivity;
import com.norvevia.activity.login.LoginActivity;
import com.norvevia.activity.login.LoginBindPhoneActivity;
import com.norvevia.application.MyApplication;
import com.norvevia.bean.BangBean;
import com.norvevia.bean.LoginGetCodeBean;
import com.norvevia.bean.LogoutBean;
import com.norvevia.bean.MyReadPlanBean;
import com.norvevia.bean.MyReadPlanDaoBean;
import com.norvevia.bean.RemindRuleConfigBean;
import com.norvevia.bean.VersionManagmentBean;
import com.norvevia.bean.event.EventTag;
import com.norvevia.bean.event.MessageEvent;
import com.norvevia.dao.BookDeatilHeadBeanDao;
import com.norvevia.dao.BookflowDescListBeanDao;
import com.norvevia.dao.MyReadPlanDaoBeanDao;
import com.norvevia.dao.PublishBookSaveBeanDao;
import com.norvevia.dao.UserDetailDaoBeanDao;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.ApiClient;
import unnamed.DaoHolder;
import unnamed.EventBusHelper;
import unnamed.LogUtils;
import unnamed.CalendarUtils;
import unnamed.PrefsUtils;
import unnamed.ToastUtils;
import unnamed.VersionUtils;
import unnamed.DialogUtils;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Response;
import org.greenrobot.eventbus.Subscribe;

/**
 * The bound flags and their labels are filled from Intent extras at startup. After that they
 * change only in ResultHandler, and only when a bind or unbind reply carries code "0".
 */
public class SetUpActivity extends BaseActivity implements View.OnClickListener {


    private TextView titleView;

    private LinearLayout backLayout;

    private RelativeLayout bindPhoneLayout;

    private RelativeLayout passwordLayout;

    private RelativeLayout updateLayout;

    /**
     * Empty or null means no phone is bound, which selects the branches taken by the bind-phone
     * and change-password rows in onClick. onEvent replaces it when a bindPhone event arrives.
     */
    private String phoneNumber;
    /**
     * Only ever compared with "0". A value of "0" with a phone present means no password is set
     * yet, so onClick requests a verification code instead of opening the editor. Null or any
     * other value opens the editor. onEvent sets it to "1" on an addPassword event.
     */
    private String hasPassword;

    /**
     * Each flag decides whether a tap on its row offers binding or unbinding. It is flipped only
     * after the server answers code "0".
     */
    private boolean qqBound;
    private boolean weixinBound;
    private boolean weiboBound;

    private TextView phoneText;


    private TextView weixinText;

    private TextView weiboText;

    private TextView qqText;


    private Button logoutButton;

    private RelativeLayout qqLayout;

    private RelativeLayout weixinLayout;

    private RelativeLayout weiboLayout;

    /**
     * Labels shown once an account is bound. authorize overwrites the matching one with the
     * platform's "name" before sending the bind request, so the success branch can display it.
     */
    private String qqNickName;
    private String weixinNickName;
    private String weiboNickName;

    /**
     * 退出登录标识
     */
    private static final int LOGOUT_WHAT = 101;
    /**
     * qq账号绑定标识
     */
    private static final int QQ_BIND_WHAT = 102;
    /**
     * 微信账号绑定标识
     */
    private static final int WEIXIN_BIND_WHAT = 103;
    /**
     * qq账号解绑标识
     */
    private static final int QQ_UNBIND_WHAT = 104;
    /**
     * 微信账号解绑标识
     */
    private static final int WEIXIN_UNBIND_WHAT = 105;
    /**
     * 新浪微博绑定标识
     */
    private static final int WEIBO_BIND_WHAT = 106;
    /**
     * 新浪微博解绑标识
     */
    private static final int WEIBO_UNBIND_WHAT = 107;
    /**
     * 检查App版本规则
     */
    private static final int REMIND_RULE_WHAT = 108;
    /**
     * 获取版本下载地址
     */
    private static final int VERSION_WHAT = 109;

    /**
     * 我的阅读计划标识
     */
    private static final int READ_PLAN_WHAT = 110;

    /**
     * 重设密码标识
     */
    private static final int LOGIN_CODE_WHAT = 111;

    /**
     * 绑定的类型：1表示qq；2表示微信；3表示新浪微博
     */
    private int bindType = 0;


    @Override
    public int getLayoutId() {
        return R.layout.activity_account_setting;
    }

    @Override
    public void initData() {
        // Clears the window background, so only the layout's own background is drawn.
        getWindow().setBackgroundDrawable(null);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initAfterCreate() {
        // Views are looked up and listeners attached before the labels are filled from the extras,
        // because those label updates need the TextViews already found.
        titleView = findViewById(R.id.title_txt);
        titleView.setText("设置");

        // 手机绑定
        bindPhoneLayout = findViewById(R.id.rl_bind_phone);
        bindPhoneLayout.setOnClickListener(this);

        // 修改密码
        passwordLayout = findViewById(R.id.change_psw);
        passwordLayout.setOnClickListener(this);

        // 检查更新
        updateLayout = findViewById(R.id.check_update_LL);
        updateLayout.setOnClickListener(this);

        // 手机号
        phoneText = findViewById(R.id.user_phone);
        // 微信账号
        weixinText = findViewById(R.id.weixin_account);

        // 微博账号
        weiboText = findViewById(R.id.weibo_account);
        // QQ账号
        qqText = findViewById(R.id.qq_account);


        logoutButton = findViewById(R.id.logoff_account);
        logoutButton.setOnClickListener(this);

        backLayout = findViewById(R.id.back_LL);
        backLayout.setOnClickListener(this);

        // These three rows, with ids language_without_flag, language_without_switch and
        // language_with_switch, are the QQ, WeChat and Weibo rows. onClick matches on the same
        // ids, so a change to an id has to be made in both places.
        qqLayout = findViewById(R.id.language_without_flag);
        qqLayout.setOnClickListener(this);

        weixinLayout = findViewById(R.id.language_without_switch);
        weixinLayout.setOnClickListener(this);

        weiboLayout = findViewById(R.id.language_with_switch);
        weiboLayout.setOnClickListener(this);

        Intent intent = getIntent();
        // Extras read here: telephone, hasPassword, and for each platform a HasBang boolean plus a
        // NickName string. An absent boolean counts as unbound.
        phoneNumber = intent.getStringExtra("telephone");
        hasPassword = intent.getStringExtra("hasPassword");
        // An absent or empty number shows the unbound label instead of a blank.
        if (TextUtils.isEmpty(phoneNumber)) {
            phoneText.setText("未绑定");
        } else {
            phoneText.setText(phoneNumber);
        }

        // QQ账号绑定状态
        qqBound = intent.getBooleanExtra("qqHasBang", false);
        qqNickName = intent.getStringExtra("qqNickName");
        // QQ falls back to the generic bound label when no nickname was passed. The WeChat and
        // Weibo rows below set their nickname exactly as it came in.
        if (qqBound) {
            if (TextUtils.isEmpty(qqNickName)) {
                qqText.setText("已绑定");
            } else {
                qqText.setText(qqNickName);
            }
        } else {
            qqText.setText("未绑定");
        }

        // 微信账号绑定状态
        weixinBound = intent.getBooleanExtra("weixinHasBang", false);
        weixinNickName = intent.getStringExtra("weixinNickName");
        if (weixinBound) {
            weixinText.setText(weixinNickName);
        } else {
            weixinText.setText("未绑定");
        }

        // 微博账号绑定状态
        weiboBound = intent.getBooleanExtra("weiboHasBang", false);
        weiboNickName = intent.getStringExtra("weiboNickName");
        if (weiboBound) {
            weiboText.setText(weiboNickName);
        } else {
            weiboText.setText("未绑定");
        }

        // Fetches the reading plan now so that readPlan is ready if the user logs out. If logout
        // finishes before this reply arrives, readPlan is still null and the calendar cleanup is
        // skipped.
        loadReadPlan();

        // Registered last, after the views exist, because onEvent writes to phoneText. It is
        // paired with the unregister call in onDestroy.
        EventBusHelper.register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics session timing expects onResume and onPause to be reported in pairs, mirrored
        // in onPause below.
        MobclickAgent.onResume(SetUpActivity.this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(SetUpActivity.this);
    }

    @Override
    public boolean usesEventBus() {
        return true;
    }


    @Override
    public void onClick(View v) {
        // Each social row opens a confirmation dialog, and the dialog's positive button does the
        // actual work. The row's bound flag at the moment of the tap decides whether the dialog
        // offers bind or unbind.
        switch (v.getId()) {
            // 返回
            case R.id.back_LL:
                finish();
                break;
            // QQ绑定/解绑
            case R.id.language_without_flag:
                if (!qqBound) {
                    DialogUtils.showDialog(SetUpActivity.this, "提示", "是否立即绑定QQ", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // bindType has to be set before qqLogin, because the authorize
                            // completion callback reads it to pick the bind request. The WeChat
                            // and Weibo rows keep the same order, with values 2 and 3.
                            bindType = 1;
                            qqLogin(qqLayout);
                            dialog.dismiss();
                        }
                    }, "绑定");
                } else {
                    DialogUtils.showDialog(SetUpActivity.this, "提示", "是否立即解绑QQ", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Unbinding needs no platform authorization. It calls the server
                            // directly, and the row's label changes only when the reply succeeds.
                            unbindQQAccount();
                            dialog.dismiss();
                        }
                    }, "解绑");
                }
                break;
            // 微信绑定/解绑
            case R.id.language_without_switch:
                if (!weixinBound) {
                    DialogUtils.showDialog(SetUpActivity.this, "提示", "是否立即绑定微信", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            bindType = 2;
                            weiXinLogin(weixinLayout);
                            dialog.dismiss();
                        }
                    }, "绑定");
                } else {
                    DialogUtils.showDialog(SetUpActivity.this, "提示", "是否立即解绑微信", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            unbindWeixinAccount();
                            dialog.dismiss();
                        }
                    }, "解绑");
                }
                break;
            // 微博绑定/解绑
            case R.id.language_with_switch:
                if (!weiboBound) {
                    DialogUtils.showDialog(SetUpActivity.this, "提示", "是否立即绑定微博", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            bindType = 3;
                            sinaLogin(weiboLayout);
                            dialog.dismiss();
                        }
                    }, "绑定");
                } else {
                    DialogUtils.showDialog(SetUpActivity.this, "提示", "是否立即解绑微博", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            unbindWeiboAccount();
                            dialog.dismiss();
                        }
                    }, "解绑");
                }
                break;
            // 退出登录
            case R.id.logoff_account:
                // Confirming calls logout, which marks the user as logged out locally before the
                // server has answered.
                DialogUtils.showDialog(SetUpActivity.this, "", "确定要注销账号", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        logout();
                        dialog.dismiss();
                    }
                });
                break;
            // 绑定手机号
            case R.id.rl_bind_phone:
                // Opens the bind screen only when no phone is bound. With a phone present, the tap
                // does nothing.
                if (TextUtils.isEmpty(phoneNumber)) {
                    startActivity(new Intent(this, BindPhoneActivity.class));
                }
                break;
            // 修改密码
            case R.id.change_psw:
                // Three outcomes. With no phone, LoginBindPhoneActivity opens with go_pwd set to
                // true. With a phone and hasPassword "0", a verification code is requested, and on
                // success the flow continues in IdentifyActivity. In every other case, for example
                // a phone with hasPassword "1" or null, PasswordEditActivity opens.
                if (TextUtils.isEmpty(phoneNumber) || "0".equals(hasPassword)) {
                    if (TextUtils.isEmpty(phoneNumber)) {
                        Intent intent = new Intent(this, LoginBindPhoneActivity.class);
                        intent.putExtra("go_pwd", true);
                        startActivity(intent);
                    } else {
                        if ("0".equals(hasPassword)) {
                            requestLoginCode(phoneNumber);
                        }
                    }

                } else {
                    startActivity(new Intent(this, PasswordEditActivity.class));
                }
                break;
            // 检查更新
            case R.id.check_update_LL:
                // The update check makes two requests. This one fetches the version rule, and
                // openVersionUrl fetches the download link only if the user accepts the update
                // dialog.
                checkAppVersion();
                break;
            default:
                break;
        }

    }


    /**
     * isLogin is cleared before the request is sent, so a failed or unanswered request still
     * leaves the local flag false. All other cleanup happens in the LOGOUT_WHAT branch, and only
     * when the server answers code "0".
     */
    private void logout() {
        PrefsUtils.putBoolean("isLogin", false);

        //调用注销登录接口
        ApiClient.get(ApiClient.logoutUrl, new ApiClient.ApiCallback() {

            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Reads the whole reply body. The parsed LogoutBean goes to the handler, so that
                // cleanup and navigation run there rather than in this callback.
                String strLogout = response.body().string();
                Log.e("TAG", " SetUpActivity onResponse  " + strLogout);
                Gson gson = new Gson();
                LogoutBean logoutBean = gson.fromJson(strLogout, LogoutBean.class);
                Message message = Message.obtain();
                message.what = LOGOUT_WHAT;
                message.obj = logoutBean;
                handler.sendMessage(message);
            }
        }, 5);
    }

    /**
     * 清除缓存数据
     */
    private void clearDaoData() {
        // Deletes every row from five cached tables reached through DaoHolder. Only the logout
        // success branch calls it, after that branch has already cleared the account and account
        // cache tables.
        BookDeatilHeadBeanDao bookDeatilHeadBeanDao = DaoHolder.Companion.getInstance().getBookDeatilHeadBeanDao();
        BookflowDescListBeanDao bookflowDescListBeanDao = DaoHolder.Companion.getInstance().getBookflowDescListBeanDao();


        PublishBookSaveBeanDao publishBookSaveBeanDao = DaoHolder.Companion.getInstance().getPublishBookSaveBeanDao();
        MyReadPlanDaoBeanDao myReadPlanDaoBeanDao = DaoHolder.Companion.getInstance().getMyReadPlanDaoBeanDao();
        UserDetailDaoBeanDao userDetailDaoBeanDao = DaoHolder.Companion.getInstance().getUserDetailDaoBeanDao();
        bookDeatilHeadBeanDao.deleteAll();
        bookflowDescListBeanDao.deleteAll();
        publishBookSaveBeanDao.deleteAll();
        myReadPlanDaoBeanDao.deleteAll();
        userDetailDaoBeanDao.deleteAll();


    }


    /**
     * Static, so every instance of this screen shares it. The REMIND_RULE_WHAT branch sets it to
     * null on each successful reply before searching, so a rule from an earlier reply is not
     * reused.
     */
    private static RemindRuleConfigBean.DataBean remindRule;


    /**
     * Handles every network result on the thread whose Looper it was built with. That is the main
     * thread, because the field is initialized while the activity is constructed. Each branch
     * casts msg.obj to the bean type its what code was posted with, so any new request must post a
     * matching bean type.
     */
    class ResultHandler extends Handler {

        private final WeakReference<Activity> activityRef;

        ResultHandler(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // get() returns null once the activity has been collected, and most branches check for
            // that before touching views or starting screens.
            final SetUpActivity activity = (SetUpActivity) activityRef.get();
            switch (msg.what) {
                // 注销
                case LOGOUT_WHAT:
                    if (activity != null) {
                        LogoutBean logoutBean = (LogoutBean) msg.obj;
                        // Code "0" is the success value in every reply this handler processes.
                        if ("0".equals(logoutBean.getCode())) {
                            // Removes all persisted cookies, so later requests carry no session
                            // cookies.
                            SharedPrefsCookiePersistor cookiePersistor = new SharedPrefsCookiePersistor(MyApplication.instance.getApplicationContext());
                            cookiePersistor.removeAll(cookiePersistor.loadAll());
                            PrefsUtils.putBoolean("isLogOut", true);
                            // 清空用户标识
                            PrefsUtils.putString("usersId", "");
                            // 清空首页用户头像地址
                            PrefsUtils.putString("myCoverFilePath", "");

                            // Clears the stored account rows, then asks the share SDK to delete
                            // its authorization for QQ, WeChat and Weibo. The results of those
                            // calls go to authListener, which ignores them.
                            DaoHolder.Companion.getInstance().getAccountDao().deleteAll();
                            DaoHolder.Companion.getInstance().getAccountCacheDao().deleteAll();
                            UMShareAPI.get(SetUpActivity.this).deleteOauth(SetUpActivity.this, SHARE_MEDIA.QQ, authListener);
                            UMShareAPI.get(SetUpActivity.this).deleteOauth(SetUpActivity.this, SHARE_MEDIA.WEIXIN, authListener);
                            UMShareAPI.get(SetUpActivity.this).deleteOauth(SetUpActivity.this, SHARE_MEDIA.SINA, authListener);
                            clearDaoData();
                            //注销极光推送的别名
                            JPushInterface.setAlias(SetUpActivity.this, 123456, null);
                            // Calendar entries are removed only when WRITE_CALENDAR is granted, a
                            // plan has been loaded by loadReadPlan, and the plan's status is "0".
                            if (ContextCompat.checkSelfPermission(SetUpActivity.this, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED && readPlan != null) {
                                if (TextUtils.equals(readPlan.getStatus(), "0")) {
                                    //删除系统日历提醒
                                    String eventRemindTime = readPlan.getEventRemindTime();
                                    if (!TextUtils.isEmpty(eventRemindTime)) {
                                        // eventRemindTime is comma-separated. For example,
                                        // "08:00,21:00" splits into two items, so the loop runs
                                        // twice, and each pass calls deleteCalendarEvent with the
                                        // plan's content.
                                        String[] split = eventRemindTime.split(",");
                                        List<String> reminderList = Arrays.asList(split);
                                        List<String> list = new ArrayList<>(reminderList);
                                        for (int i = 0; i < list.size(); i++) {
                                            CalendarUtils.deleteCalendarEvent(SetUpActivity.this, readPlan.getContent());
                                        }
                                    }
                                }
                            }
                            // FLAG_ACTIVITY_NEW_TASK together with FLAG_ACTIVITY_CLEAR_TASK
                            // removes this screen and every other activity in the task, leaving
                            // only the login screen.
                            Intent intent = new Intent(activity, LoginActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            activity.startActivity(intent);
                        } else {
                            // On a non-zero code, nothing is undone: isLogin stays false and the
                            // user remains on this screen.
                            ToastUtils.show(activity, logoutBean.getMsg());
                        }
                    }
                    break;
                // QQ绑定
                case QQ_BIND_WHAT:
                    if (activity != null) {
                        BangBean bangBean = (BangBean) msg.obj;
                        // On success, the label, the bound flag and the shared isRefresh
                        // preference change together. In both outcomes the toast shows the
                        // server's own message. The WeChat and Weibo bind branches follow the same
                        // pattern.
                        if ("0".equals(bangBean.getCode())) {
                            activity.qqText.setText(activity.qqNickName);
                            PrefsUtils.putBoolean("isRefresh", true);
                            activity.qqBound = true;
                            ToastUtils.show(activity, bangBean.getMsg());
                        } else {
                            ToastUtils.show(activity, bangBean.getMsg());
                        }
                    }
                    break;
                // 微信绑定
                case WEIXIN_BIND_WHAT:
                    if (activity != null) {
                        BangBean bangBean = (BangBean) msg.obj;
                        if ("0".equals(bangBean.getCode())) {
                            activity.weixinText.setText(activity.weixinNickName);
                            PrefsUtils.putBoolean("isRefresh", true);
                            activity.weixinBound = true;
                            ToastUtils.show(activity, bangBean.getMsg());
                        } else {
                            ToastUtils.show(activity, bangBean.getMsg());
                        }
                    }
                    break;
                // QQ解绑
                case QQ_UNBIND_WHAT:
                    if (activity != null) {
                        BangBean bangBean = (BangBean) msg.obj;
                        // Unbinding mirrors binding: the label returns to the unbound text, the
                        // flag becomes false and isRefresh is set. The row's next tap therefore
                        // offers binding again.
                        if ("0".equals(bangBean.getCode())) {
                            activity.qqText.setText("未绑定");
                            PrefsUtils.putBoolean("isRefresh", true);
                            ToastUtils.show(activity, bangBean.getMsg());
                            activity.qqBound = false;
                        } else {
                            ToastUtils.show(activity, bangBean.getMsg());
                        }
                    }
                    break;
                // 微信解绑
                case WEIXIN_UNBIND_WHAT:
                    if (activity != null) {
                        BangBean bangBean = (BangBean) msg.obj;
                        if ("0".equals(bangBean.getCode())) {
                            activity.weixinText.setText("未绑定");
                            PrefsUtils.putBoolean("isRefresh", true);
                            ToastUtils.show(activity, bangBean.getMsg());
                            activity.weixinBound = false;
                        } else {
                            ToastUtils.show(activity, bangBean.getMsg());
                        }
                    }
                    break;
                // 新浪微博绑定
                case WEIBO_BIND_WHAT:
                    if (activity != null) {
                        BangBean bangBean = (BangBean) msg.obj;
                        if ("0".equals(bangBean.getCode())) {
                            activity.weiboText.setText(activity.weiboNickName);
                            PrefsUtils.putBoolean("isRefresh", true);
                            activity.weiboBound = true;
                            ToastUtils.show(activity, bangBean.getMsg());
                        } else {
                            ToastUtils.show(activity, bangBean.getMsg());
                        }
                    }
                    break;
                // 新浪微博解绑
                case WEIBO_UNBIND_WHAT:
                    if (activity != null) {
                        BangBean bangBean = (BangBean) msg.obj;
                        if ("0".equals(bangBean.getCode())) {
                            activity.weiboText.setText("未绑定");
                            PrefsUtils.putBoolean("isRefresh", true);
                            ToastUtils.show(activity, bangBean.getMsg());
                            activity.weiboBound = false;
                        } else {
                            ToastUtils.show(activity, bangBean.getMsg());
                        }
                    }
                    break;
                // 检查版本规则
                case REMIND_RULE_WHAT:
                    if (activity != null) {
                        RemindRuleConfigBean remindRuleConfigBean = (RemindRuleConfigBean) msg.obj;
                        if ("0".equals(remindRuleConfigBean.getCode())) {
                            // Picks the first rule whose clientType is "0". If no rule matches,
                            // remindRule stays null and neither a dialog nor a toast appears.
                            List<RemindRuleConfigBean.DataBean> data = remindRuleConfigBean.getData();
                            remindRule = null;
                            for (RemindRuleConfigBean.DataBean dataBean : data) {
                                // 取 clientType 为 0 的版本更新规则
                                if ("0".equals(dataBean.getClientType())) {
                                    remindRule = dataBean;
                                    break;
                                }
                            }
                            if (remindRule != null) {
                                // 比较大小
                                String version = VersionUtils.getVersionName(activity);
                                // An empty remote version returns from handleMessage at once, with
                                // no dialog and no toast.
                                if (TextUtils.isEmpty(remindRule.getVersion())) {
                                    return;
                                }
                                // The remote version is passed first and the installed version
                                // name second. Only a positive result counts as a newer release,
                                // so equal versions lead to the up-to-date toast.
                                int compareVersion = VersionUtils.compareVersion(remindRule.getVersion(), version);
                                if (compareVersion > 0) {
                                    // The download button dismisses the dialog and calls
                                    // openVersionUrl, whose reply is handled under VERSION_WHAT.
                                    DialogUtils.showDialog(activity, "有新版本", remindRule == null ? "版本更新提醒" : remindRule.getInfo(), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            activity.openVersionUrl();
                                        }
                                    }, "下载最新安装包", "稍后更新", ContextCompat.getColor(activity, R.color.admin_color));
                                } else {
                                    ToastUtils.show(activity, "您的软件包已经是最新版本");
                                }
                            }
                        } else {
                            ToastUtils.show(activity, remindRuleConfigBean.getMsg());
                        }
                    }
                    break;
                // 获取版本下载地址
                case VERSION_WHAT:
                    if (activity != null) {
                        VersionManagmentBean versionManagmentBean = (VersionManagmentBean) msg.obj;
                        if ("0".equals(versionManagmentBean.getCode())) {
                            VersionManagmentBean.DataBean data = versionManagmentBean.getData();
                            // The relative versionUrl is appended to ApiClient.baseUrl and opened
                            // with ACTION_VIEW. The download is left to whichever app handles that
                            // URI.
                            Uri uri = Uri.parse(ApiClient.baseUrl + data.getVersionUrl());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            activity.startActivity(intent);
                        } else {
                            ToastUtils.show(activity, versionManagmentBean.getMsg());
                        }
                    }
                    break;
                case READ_PLAN_WHAT:
                    // The plan is stored only for a non-null reply with code "0". Otherwise
                    // readPlan keeps its earlier value, which is null at first.
                    MyReadPlanBean myReadPlanBean = (MyReadPlanBean) msg.obj;
                    if (myReadPlanBean != null && TextUtils.equals("0", myReadPlanBean.getCode())) {
                        readPlan = myReadPlanBean.getData();
                    }
                    break;

                case LOGIN_CODE_WHAT:
                    if (activity != null) {
                        LoginGetCodeBean registerGetCodeBean = (LoginGetCodeBean) msg.obj;
                        if ("0".equals(registerGetCodeBean.getCode())) {
                            // On success the flow continues in IdentifyActivity with the phone
                            // number and go_pwd set to true. The number is read from the field,
                            // which onClick also passed to requestLoginCode.
                            Intent intent = new Intent(SetUpActivity.this, IdentifyActivity.class);
                            intent.putExtra("phoneNumber", phoneNumber);
                            intent.putExtra("go_pwd", true);
                            startActivity(intent);

                        } else {
                            ToastUtils.showText(registerGetCodeBean.getMsg());
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Listener passed to the deleteOauth calls in the logout branch. Every callback is left empty.
     */
    UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {

        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {

        }
    };


    /**
     * Created during activity construction, so it is bound to the main thread's Looper. Every
     * request callback in this class posts to it.
     */
    private ResultHandler handler = new ResultHandler(this);

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes every queued message and callback, because a null token matches all of them.
        // Results already waiting are therefore not handled after the screen is destroyed.
        handler.removeCallbacksAndMessages(null);

        EventBusHelper.unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the share SDK, which needs it to finish the authorization that
        // authorize started.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The three login methods differ only in the platform passed to authorize. The View argument
     * is not read.
     */
    public void qqLogin(View view) {
        authorize(SHARE_MEDIA.QQ);
    }

    public void weiXinLogin(View view) {
        authorize(SHARE_MEDIA.WEIXIN);
    }

    /**
     * 新浪微博登录
     */
    public void sinaLogin(View view) {
        authorize(SHARE_MEDIA.SINA);
    }

    private void authorize(SHARE_MEDIA share_media) {
        // getPlatformInfo authorizes with the platform and returns its profile, which onComplete
        // receives as a map of strings.
        UMShareAPI.get(this).getPlatformInfo(SetUpActivity.this, share_media, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
                Log.d("TAG", "onStart 授权开始");
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                Log.d("TAG", "onComplete 授权完成");

                String uid = data.get("uid");
                String openid = data.get("openid");
                String unionid = data.get("unionid");
                String access_token = data.get("access_token");
                String refresh_token = data.get("refresh_token");
                String expires_in = data.get("expires_in");
                String name = data.get("name");
                String gender = data.get("gender");
                String iconurl = data.get("iconurl");

                // bindType 1 sends QQ's openid and bindType 2 sends WeChat's openid. Any other
                // value, including 3, sends Weibo's uid. The name is stored before the request so
                // that the success branch can show it.
                if (bindType == 1) {
                    //绑定QQ
                    qqNickName = name;
                    bindQQAccount(openid, name);
                } else if (bindType == 2) {
                    //绑定微信
                    weixinNickName = name;
                    bindWeixinAccount(openid, name);
                } else {
                    //绑定新浪微博
                    weiboNickName = name;
                    bindWeiboAccount(uid, name);
                }
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                // Errors and cancellations are only logged. No bind request is sent and the screen
                // stays unchanged.
                Log.d("TAG", "onError 授权失败");

            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                Log.d("TAG", "onCancel 授权取消");

            }
        });
    }

    /**
     * Plan loaded by loadReadPlan and read at logout to find calendar reminders to delete. It
     * stays null until a reply succeeds.
     */
    MyReadPlanDaoBean readPlan;

    /**
     * 获取我的阅读计划
     */
    public void loadReadPlan() {
        ApiClient.get(ApiClient.readPlanUrl, new ApiClient.ApiCallback() {

            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Reading and parsing sit inside try, so a failure is printed and no message is
                // posted, leaving readPlan as it was.
                try {
                    String myPlanStr = response.body().string();
                    Gson gson = new Gson();
                    MyReadPlanBean myPlan = gson.fromJson(myPlanStr, MyReadPlanBean.class);
                    Message message = Message.obtain();
                    message.what = READ_PLAN_WHAT;
                    message.obj = myPlan;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, 5);
    }

    /**
     * qq绑定
     */
    public void bindQQAccount(String openId, String nickName) {
        // The openid and nickname are sent as form fields. If Gson returns null, for example for
        // an empty body, nothing is posted and the screen keeps its current state.
        FormBody body = new FormBody.Builder()
                .add("openid", openId)
                .add("qqNickName", nickName)
                .build();
        ApiClient.post(ApiClient.bindQqUrl, body, new ApiClient.ApiCallback() {

            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String bangQQAccount = response.body().string();
                Log.e("TAG", " bangQQAccount onResponse  " + bangQQAccount);
                Gson gson = new Gson();
                BangBean bangBean = gson.fromJson(bangQQAccount, BangBean.class);
                if (bangBean != null) {
                    Message message = Message.obtain();
                    message.what = QQ_BIND_WHAT;
                    message.obj = bangBean;
                    handler.sendMessage(message);
                }
            }
        }, 5);
    }

    /**
     * qq解绑
     */
    public void unbindQQAccount() {
        // Sends an empty form body in a DELETE request. The reply is parsed and null-checked the
        // same way as for binding, then posted under QQ_UNBIND_WHAT.
        FormBody body = new FormBody.Builder()
                .build();
        ApiClient.delete(ApiClient.unbindQqUrl, body, new ApiClient.ApiCallback() {

            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String jiebangQQAccount = response.body().string();
                Log.e("TAG", " jiebangQQAccount onResponse  " + jiebangQQAccount);
                Gson gson = new Gson();
                BangBean bangBean = gson.fromJson(jiebangQQAccount, BangBean.class);
                if (bangBean != null) {
                    Message message = Message.obtain();
                    message.what = QQ_UNBIND_WHAT;
                    message.obj = bangBean;
                    handler.sendMessage(message);
                }
            }
        }, 5);
    }

    /**
     * 微信绑定
     */
    public void bindWeixinAccount(String openId, String nickName) {
        // Same shape as the QQ bind request, with the nickname in the weixinNickName field and the
        // reply posted under WEIXIN_BIND_WHAT.
        FormBody body = new FormBody.Builder()
                .add("openid", openId)
                .add("weixinNickName", nickName)
                .build();
        ApiClient.post(ApiClient.bindWeixinUrl, body, new ApiClient.ApiCallback() {

            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String bangWeixinAccount = response.body().string();
                Log.e("TAG", " bangWeixinAccount onResponse  " + bangWeixinAccount);
                Gson gson = new Gson();
                BangBean bangBean = gson.fromJson(bangWeixinAccount, BangBean.class);
                if (bangBean != null) {
                    Message message = Message.obtain();
                    message.what = WEIXIN_BIND_WHAT;
                    message.obj = bangBean;
                    handler.sendMessage(message);
                }
            }
        }, 5);
    }

    /**
     * 微信解绑
     */
    public void unbindWeixinAccount() {
        // Same empty-body DELETE as the QQ unbind, posting WEIXIN_UNBIND_WHAT when a reply parses.
        FormBody body = new FormBody.Builder()
                .build();
        ApiClient.delete(ApiClient.unbindWeixinUrl, body, new ApiClient.ApiCallback() {

            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String jiebangWeixinAccount = response.body().string();
                Log.e("TAG", " jiebangWeixinAccount onResponse  " + jiebangWeixinAccount);
                Gson gson = new Gson();
                BangBean bangBean = gson.fromJson(jiebangWeixinAccount, BangBean.class);
                if (bangBean != null) {
                    Message message = Message.obtain();
                    message.what = WEIXIN_UNBIND_WHAT;
                    message.obj = bangBean;
                    handler.sendMessage(message);
                }
            }
        }, 5);
    }

    /**
     * 新浪微博绑定
     */
    public void bindWeiboAccount(String userId, String nickName) {
        // Weibo is identified by the platform uid, sent in the usid field, where QQ and WeChat
        // send an openid.
        FormBody body = new FormBody.Builder()
                .add("usid", userId)
                .add("weiboNickName", nickName)
                .build();
        ApiClient.post(ApiClient.bindWeiboUrl, body, new ApiClient.ApiCallback() {

            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String bangWeixinAccount = response.body().string();
                Log.e("TAG", " bangWeixinAccount onResponse  " + bangWeixinAccount);
                Gson gson = new Gson();
                BangBean bangBean = gson.fromJson(bangWeixinAccount, BangBean.class);
                if (bangBean != null) {
                    Message message = Message.obtain();
                    message.what = WEIBO_BIND_WHAT;
                    message.obj = bangBean;
                    handler.sendMessage(message);
                }
            }
        }, 5);
    }

    /**
     * 新浪微博解绑
     */
    public void unbindWeiboAccount() {
        // Empty-body DELETE, with its reply posted under WEIBO_UNBIND_WHAT, where success resets
        // the Weibo label and flag.
        FormBody body = new FormBody.Builder()
                .build();
        ApiClient.delete(ApiClient.unbindWeiboUrl, body, new ApiClient.ApiCallback() {

            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String jiebangWeixinAccount = response.body().string();
                Log.e("TAG", " jiebangWeixinAccount onResponse  " + jiebangWeixinAccount);
                Gson gson = new Gson();
                BangBean bangBean = gson.fromJson(jiebangWeixinAccount, BangBean.class);
                if (bangBean != null) {
                    Message message = Message.obtain();
                    message.what = WEIBO_UNBIND_WHAT;
                    message.obj = bangBean;
                    handler.sendMessage(message);
                }
            }
        }, 5);
    }

    /**
     * 检查版本更新
     */
    public void checkAppVersion() {

        // Fetches the rule list and posts it under REMIND_RULE_WHAT. The update decision and any
        // dialog are made there.
        ApiClient.get(ApiClient.remindRuleConfigUrl, new ApiClient.ApiCallback() {

            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String versionRuleStr = response.body().string();
                LogUtils.e(versionRuleStr);
                Gson gson = new Gson();
                RemindRuleConfigBean versionRuleBean = gson.fromJson(versionRuleStr, RemindRuleConfigBean.class);
                Message message = Message.obtain();
                message.what = REMIND_RULE_WHAT;
                message.obj = versionRuleBean;
                handler.sendMessage(message);

            }
        }, 5);
    }

    /**
     * Delivered on the main thread, so it can update phoneText directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent registerMsgEvent) {
        if (registerMsgEvent != null) {
            // bindPhone carries the new number as its object. Storing it makes later taps on the
            // bind-phone row do nothing, and sends change-password taps down the verification-code
            // path or to the editor.
            if (EventTag.bindPhone.equals(registerMsgEvent.getEventTag())) {
                //绑定手机成功
                phoneNumber = (String) registerMsgEvent.getObject();
                phoneText.setText(phoneNumber);
            } else if (EventTag.addPassword.equals(registerMsgEvent.getEventTag())) {
                // Marks a password as set, so the next change-password tap, with a phone bound,
                // opens PasswordEditActivity.
                hasPassword = "1";
            }

        }
    }

    /**
     * 获取新版本下载地址
     */
    public void openVersionUrl() {
        // Called only from the update dialog's download button. The reply is posted under
        // VERSION_WHAT, which opens the link.
        ApiClient.get(ApiClient.versionManagementUrl, new ApiClient.ApiCallback() {

            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String versionStr = response.body().string();
                LogUtils.e(versionStr);
                Gson gson = new Gson();
                VersionManagmentBean VersionBean = gson.fromJson(versionStr, VersionManagmentBean.class);
                Message message = Message.obtain();
                message.what = VERSION_WHAT;
                message.obj = VersionBean;
                handler.sendMessage(message);
            }
        }, 5);
    }

    /**
     * 请求验证码
     */
    public void requestLoginCode(String phoneNumber) {
        // The number is passed to buildUrl under the telephone key. A LinkedHashMap keeps the
        // parameters in insertion order.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("telephone", phoneNumber);
        ApiClient.get(ApiClient.buildUrl(ApiClient.loginCodeUrl, params), new ApiClient.ApiCallback() {

            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String strCode = response.body().string();
                Log.e("TAG", " RegisterActivity onResponse  " + strCode);
                Gson gson = new Gson();
                LoginGetCodeBean registerGetCodeBean = gson.fromJson(strCode, LoginGetCodeBean.class);
                Message message = Message.obtain();
                message.what = LOGIN_CODE_WHAT;
                message.obj = registerGetCodeBean;
                handler.sendMessage(message);
            }

        }, 5);
    }


}
