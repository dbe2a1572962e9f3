/*
 * Runs the splash screen: it requests the advert list, waits, then sends the user to the privacy
 * dialog, the one-time read-calendar welcome, the activity advert page or the main screen. Every
 * step goes through WelcomeHandler messages handled on the main thread, so the network callback
 * never starts activities itself. A parsed advert response becomes MSG_SHOW_AD, which either
 * forwards the advert data to MSG_OPEN_HUODONG or falls back to MSG_OPEN_CALENDAR. There the
 * consent and welcome flags stored in PrefsUtils pick the next screen. Each navigating branch
 * clears pending messages first so only one route fires, and the destroyed flag stops late
 * messages after onDestroy.
 */
package com.norvevia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.gson.Gson;
import com.huawei.android.hms.agent.HMSAgent;
import com.norvevia.activity.ReadCalendar.HuoDongActivity;
import com.norvevia.activity.ReadCalendar.WelcomReadCalendarActivity;
import com.norvevia.activity.base.BaseActivity;
import com.norvevia.activity.homepage.MainActivity;
import com.norvevia.application.MyApplication;
import com.norvevia.bean.HuodonBean;
import com.norvevia.bean.event.EventTag;
import com.norvevia.bean.event.MessageEvent;
import com.norvevia.dialog.DiallogUserRemindFragment;

import java.io.IOException;
import java.io.Serializable;
import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.ApiClient;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import okhttp3.Call;
import okhttp3.Response;
import unnamed.LogUtils;
import unnamed.PrefsUtils;
import unnamed.StatusBarUtils;
import org.greenrobot.eventbus.Subscribe;

/**
 * Splash screen. Once the adverts have loaded it shows the privacy dialog until consent is recorded;
 * then it opens the read-calendar welcome once, the activity ad when one is switched on, or MainActivity.
 */
public class WelcomeActivity extends BaseActivity{

    private static final int MSG_SKIP_TICK = 102;

    private static final int MSG_OPEN_HUODONG = 103;

    private static final int MSG_SHOW_AD = 104;

    private static final int MSG_OPEN_CALENDAR = 101;

    /**
     * Built during construction on the main thread, so its messages are handled there even when
     * the network callback posts them from another thread.
     */
    private WelcomeHandler handler = new WelcomeHandler(this);

    /**
     * Set in onDestroy and checked first in handleMessage, so a message that reaches the handler
     * after destruction cannot open a screen.
     */
    private boolean destroyed;

    @Override
    public int getLayoutId() {
        return R.layout.activity_welcome_ib;
    }

    @Override
    public boolean usesEventBus() {
        return true;
    }

    @Override
    public void initViews() {
    }

    @Override
    public void initData() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // HMS connects only when pushChannel is 0; the result is only logged and does not change
        // the splash flow.
        if(MyApplication.pushChannel == 0){
            HMSAgent.connect(this, new ConnectHandler() {
                @Override
                public void onResult(int rst) {
                    LogUtils.e("HMS connect end:" + rst);
                }
            });
        }

        // The advert load posts the next step with a delay, the minimum time the splash stays on
        // screen before the consent check runs.
        loadAdvertisement();
    }

    @Override
    public void initAfterCreate() {
        //设置状态栏样式
        StatusBarUtils.setStatusBarMode(WelcomeActivity.this,true);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
        // Drops any step still queued, such as the 500 or 1000 ms posts from loadAdvertisement.
        handler.removeCallbacksAndMessages(null);
    }

    public void loadAdvertisement(){
        ApiClient.get(ApiClient.ADVERTISES_ALL, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed request skips the advert check and goes straight to the consent step
                // after 500 ms.
                handler.sendEmptyMessageDelayed(MSG_OPEN_CALENDAR,500);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // With a body, the JSON is parsed into HuodonBean and carried in the message,
                // handled after 1000 ms; without one, the consent step runs after 500 ms.
                if(response.body() != null){
                    String results = response.body().string();
                    Log.e("TAG"," getAdvertisesAll "+results);
                    HuodonBean huodonBean = new Gson().fromJson(results,HuodonBean.class);
                    Message message = Message.obtain();
                    message.what = MSG_SHOW_AD;
                    message.obj = huodonBean;
                    handler.sendMessageDelayed(message,1000);
                }else{
                    Message message = Message.obtain();
                    message.what = MSG_OPEN_CALENDAR;
                    handler.sendMessageDelayed(message,500);
                }
            }
        },5);
    }

    /**
     * Received because usesEventBus returns true; a userRemindFinish event closes the splash,
     * while a null event or any other tag is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        if(event != null){
            if(EventTag.userRemindFinish.equals(event.getEventTag())){
                finish();
            }
        }
    }

    private static class WelcomeHandler extends Handler {
        /**
         * Weak so a queued delayed message does not keep a finished activity reachable.
         */
        private final WeakReference<Activity> activityRef;

        WelcomeHandler(Activity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final WelcomeActivity activity = (WelcomeActivity) activityRef.get();
            // Late messages are ignored once the activity has been collected or destroyed.
            if (activity == null || activity.destroyed) {
                return;
            }


            switch (msg.what) {

                case MSG_OPEN_CALENDAR:
                {
                    // Consent is read on each pass, so every MSG_OPEN_CALENDAR re-checks it.
                    boolean userConsent = PrefsUtils.getBoolean("is_consent_agreement",false);
                    if(userConsent){
                        // Clears queued steps so nothing else navigates after this decision.
                        activity.handler.removeCallbacksAndMessages(null);
                        // The read-calendar welcome shows once, before the main screen.
                        if(!PrefsUtils.getBoolean("isShowWelcomReadCalendarActivity",false)){
                            // MSG_SKIP_TICK is the branch that opens WelcomReadCalendarActivity;
                            // the flag check comes before the main screen can open.
                            activity.handler.sendEmptyMessage(MSG_SKIP_TICK);
                            break;
                        }
                        activity.startActivity(new Intent(activity, MainActivity.class));
                        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        activity.finish();
                    }else{
                        //显示用户隐私权限弹窗
                        DiallogUserRemindFragment dialog = DiallogUserRemindFragment.newInstance("123");
                        // commitAllowingStateLoss lets the dialog be added even if the activity
                        // state was saved before the delayed message arrived.
                        activity.getSupportFragmentManager().beginTransaction().add(dialog,dialog.getClass().getSimpleName()).commitAllowingStateLoss();
                    }
                }
                break;

                case MSG_SKIP_TICK:
                {
                    activity.handler.removeCallbacksAndMessages(null);
                    activity.startActivity(new Intent(activity, WelcomReadCalendarActivity.class));
                    activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    activity.finish();
                }
                    break;
                case MSG_OPEN_HUODONG:
                {
                    activity.handler.removeCallbacksAndMessages(null);
                    activity.startActivity(new Intent(activity, HuoDongActivity.class).putExtra("dataBeans", (Serializable) msg.obj));
                    activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    activity.finish();
                }
                    break;
                case MSG_SHOW_AD:
                {
                    if(activity != null){
                        activity.handler.removeCallbacksAndMessages(null);
                        HuodonBean huodonBean = (HuodonBean)msg.obj;
                        // The activity ad follows consent and the welcome, when an advert is switched on.
                        boolean switchedOn = false;
                        if(huodonBean != null && huodonBean.getData() != null){
                            for(HuodonBean.DataBean dataBean : huodonBean.getData()){
                                // Any one bean with switchX 0 turns the advert on: switch values
                                // 1, 0, 1 give true, while a null or empty list gives false.
                                switchedOn |= dataBean.getSwitchX() == 0;
                            }
                        }
                        // The advert page needs both consent and the welcome already shown;
                        // otherwise the consent step decides, which may show the dialog or the
                        // welcome.
                        if(switchedOn && PrefsUtils.getBoolean("is_consent_agreement",false)
                                && PrefsUtils.getBoolean("isShowWelcomReadCalendarActivity",false)){
                            // The data list itself travels on, and MSG_OPEN_HUODONG puts it in the
                            // intent as a Serializable extra for HuoDongActivity to build its
                            // pages from.
                            activity.handler.obtainMessage(MSG_OPEN_HUODONG, huodonBean.getData()).sendToTarget();
                        }else{
                            activity.handler.sendEmptyMessage(MSG_OPEN_CALENDAR);
                        }
                    }

                }
                break;

            }
        }

    }
}
