/*
 * Application class that sets up third-party services and process-wide static state when the
 * process starts. The constructor registers the share-platform keys, and attachBaseContext
 * initialises the device-identifier library. onCreate then publishes the instance and a
 * main-thread Handler, configures analytics and sharing, and resets stored book fields. It also
 * builds the cookie-keeping HTTP client, starts JPush plus Huawei or Xiaomi push depending on the
 * ROM, and opens the database. Other code reads static fields such as pendingId/pendingType,
 * bookCache and tagList; startPendingActivity consumes a deferred navigation once and then clears
 * it.
 */
package com.norvevia.application;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.bun.miitmdid.core.JLibrary;
import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.huawei.android.hms.agent.HMSAgent;
import com.norvevia.activity.mySet.BooKDetailActivity;
import com.norvevia.activity.mySet.BookFlowDetailActivity;
import com.norvevia.bean.NorveViaBean;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.huawei.android.hms.agent.push.handler.DeleteTokenHandler;
import unnamed.ApiClient;
import unnamed.DeviceUtils;
import unnamed.DaoHolder;
import unnamed.LogUtils;
import unnamed.MetaDataUtils;
import unnamed.RomUtils;
import unnamed.PrefsUtils;
import com.umeng.commonsdk.UMConfigure;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;
import okhttp3.OkHttpClient;
import com.bumptech.glide.request.target.ViewTarget;

public class MyApplication extends Application {

    public MyApplication() {
        // The system creates the Application object before calling attachBaseContext and onCreate,
        // so these platform keys are registered before UMShareAPI.get runs in onCreate.
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setSinaWeibo("YOUR_SINA_APP_KEY", "YOUR_SINA_APP_SECRET", "http://sns.whalecloud.com/sina2/callback");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
    }

    /**
     * Paired with pendingType; an empty id means nothing is pending, whatever the type.
     */
    public static String pendingId = "";
    // 0 无，1 书流详情，2 图书详情
    public static int pendingType = 0;

    /**
     * Does nothing if no type is set or the id is empty. For example, pendingType 2 with pendingId
     * "15" opens the book detail screen with bookId "15" and request code 6. Type 1 opens the
     * book-flow detail with extra "id" and code 2. Any other type starts nothing but still clears
     * both fields, so a second call is a no-op.
     */
    public static void startPendingActivity(Activity mActivity) {
        if(pendingType == 0) {
            return;
        }
        if(TextUtils.isEmpty(pendingId)) {
            return;
        }
        if(pendingType == 1) {
            Intent intentNostra = new Intent(mActivity, BookFlowDetailActivity.class);
            intentNostra.putExtra("id", "" + pendingId);
            mActivity.startActivityForResult(intentNostra, 2);
        } else if(pendingType == 2) {
            Intent intentNostra = new Intent(mActivity, BooKDetailActivity.class);
            intentNostra.putExtra("bookId", "" + pendingId);
            mActivity.startActivityForResult(intentNostra, 6);
        }
        pendingId = "";
        pendingType = 0;
    }

    /**
     * Returns null until onCreate has created the map.
     */
    public static Map<String, NorveViaBean> getBookCache() {
        return bookCache;
    }

    public static Handler mainHandler;
    /**
     * -1 marks "not yet measured"; getToolbarHeight substitutes a fallback for it.
     */
    public static int toolbarHeight = -1;
    public static MyApplication instance;
    public static final String logTag ="com.norvevia";

    public static final String xiaomiAppId = "YOUR_XIAOMI_APP_ID";
    public static final String xiaomiAppKey = "YOUR_XIAOMI_APP_KEY";

    //sophix分配的id
    public static final String sophixAppId = "YOUR_SOPHIX_APP_ID";
    //sophix密钥
    public static final String sophixAppSecret = "YOUR_SOPHIX_APP_SECRET";
    //sophix公钥
    public static final String sophixRsaSecret = "YOUR_SOPHIX_RSA_SECRET";

    public static int activityCount = 0;
    public static boolean isForeground = false;
    public static String channel = "";
    public static String deviceId = "";
    public static boolean initialized = false;
    public static int pushCount = 0;
    public static Map<String, NorveViaBean> bookCache;

    // 0 华为，1 小米
    public static int pushChannel = 0;
    public static List<String> tagList;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so this library is initialised before any
        // service set up below.
        JLibrary.InitEntry(base);
    }

    public static int getToolbarHeight() {
        // Returns 48 until setToolbarHeight stores a value; storing -1 again brings the fallback
        // back.
        if(toolbarHeight == -1) {
            return 48;
        }
        return toolbarHeight;
    }

    public static void setToolbarHeight(int toolbarHeight) {
        MyApplication.toolbarHeight = toolbarHeight;
    }

    /**
     * 获取app唯一实例
     * @return MyApplication
     */
    public static MyApplication getInstance() {
        if (instance == null) {
            instance = new MyApplication();
        }
        return instance;
    }

    /**
     * 应用程序生命周期
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so that getInstance and the PrefsUtils calls below, which pass instance,
        // see this object.
        instance = this;
        mainHandler = new Handler();
        UMConfigure.init(this, 1, "");
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.setCatchUncaughtExceptions(false);
        UMShareAPI.get(this);
        // 手动开启、关闭页面统计，此模式下所有页面都需要手动统计页面
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL);
        // 开启Log
        UMConfigure.setLogEnabled(true);
        // view tag key used by the image loader
        ViewTarget.setTagId(2131296489);
        // These book fields are blanked on every process start, so values saved in a previous run
        // do not carry over.
        PrefsUtils.putString(instance, "bookName", "");
        PrefsUtils.putString(instance, "snippe", "");
        PrefsUtils.putString(instance, "isbn", "");
        PrefsUtils.putString(instance, "imgUrl", "");
        PrefsUtils.putString(instance, "author", "");

        // Cleared on each start; SophixStubApplication's patch callback sets it to true when a
        // preloaded patch needs a restart.
        PrefsUtils.putBoolean("restart", false);
        // Cookies from responses are kept in SharedPreferences, so a session survives process
        // restarts. The client is shared through the static ApiClient.httpClient.
        PersistentCookieJar cookieJar = new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(getApplicationContext()));
        ApiClient.httpClient = new OkHttpClient.Builder()
                .cookieJar(cookieJar)  //存储网络返回的cookies
                .build();
        // 关闭debug模式
        JPushInterface.setDebugMode(false);
        // 初始化 JPush
        JPushInterface.init(this);
        Set<String> tags = new HashSet<String>();
        tags.add("andfixdemo");
        JPushInterface.setTags(this, tags, null);
        // The channel name comes from the manifest meta-data key and is kept in the static field
        // for other code.
        channel = MetaDataUtils.getMetaData(this, "UMENG_CHANNEL");
        // The result is only written to the debug log here; deviceId is fetched separately on the
        // next line.
        String[] deviceInfo = getDeviceInfo(this);
        Log.d("test11", "设备：" + deviceInfo[0] + " ," + deviceInfo[1]);
        deviceId = DeviceUtils.getDeviceId(this);
        // Both collections are created here, so any static access before onCreate sees null.
        bookCache = new HashMap<>();
        tagList = new ArrayList<>();

        // EMUI is checked first, so a device reporting both ROMs uses Huawei push. pushChannel
        // keeps its default 0 when neither ROM matches.
        if (RomUtils.isEmui()) {
            HMSAgent.init(this);
            pushChannel = 0;
        }  else if (RomUtils.isMiui()) {
            pushChannel = 1;
            // Application.onCreate runs once in every process of the app, so Xiaomi registration
            // is limited to the main process. The logger below is still installed in every process
            // on MIUI.
            if (isMainProcess()) {
                MiPushClient.registerPush(this, xiaomiAppId, xiaomiAppKey);
            }
            Logger.setLogger(this, new LoggerInterface() {
                @Override
                public void setTag(String s) {

                }

                @Override
                public void log(String s, Throwable throwable) {
                    Log.d("com.norvevia", s, throwable);

                }

                @Override
                public void log(String s) {
                    Log.d("com.norvevia", s);

                }
            });
        }

        // A database setup failure is only printed, and startup carries on without it.
        try {
            //初始化数据库
            DaoHolder.init(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Always returns a two-element array. Both entries stay null when context is null. Exceptions
     * are swallowed, so if the MAC lookup throws, [0] holds the device id and [1] stays null.
     */
    public static String[] getDeviceInfo(Context context) {
        String[] deviceInfo = new String[2];
        if (context != null) {
            try {
                deviceInfo[0] = DeviceUtils.getDeviceId(context);
                deviceInfo[1] = DeviceUtils.getMacAddress(context);
            } catch (Exception e) {
            }
        }
        return deviceInfo;
    }

    /**
     * The current process counts as main only when its pid matches and its process name equals the
     * package name. Otherwise, including when no entry matches, it returns false.
     */
    private boolean isMainProcess() {
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    private void checkHwIdVersion() {
        PackageManager packageManager = instance.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo("com.huawei.hwid", 0);
            if (packageInfo != null) {
                int versionCode = packageInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void deleteHmsToken(String appId) {
        LogUtils.e("deleteToken:begin");
        // The result code from the Huawei agent is only logged; nothing else reacts to it.
        HMSAgent.Push.deleteToken(appId, new DeleteTokenHandler() {

            @Override
            public void onResult(int rst) {
                LogUtils.e("deleteToken:end code=" + rst);
            }
        });
    }

    /**
     * Null until onCreate runs.
     */
    public static Handler getMainHandler() {
        return mainHandler;
    }
}
