/*
 * Shows the activity advert pages handed over by the splash screen with a five-second skip
 * countdown, then opens MainActivity. initPages turns each advert bean with switchX 0 into a
 * HuodonFragment page and appends one blank page. Reaching that last page, tapping skip, tapping
 * an advert, or the countdown reaching zero each stop the timer, finish this screen and open the
 * main screen. A java.util.Timer thread posts ticks to SkipHandler, which updates the label on the
 * main thread. Tapping an advert also stores its url under "huodonUrl".
 */
package com.norvevia.activity.ReadCalendar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvevia.R;
import com.norvevia.activity.homepage.MainActivity;
import com.norvevia.adapter.MainFragmentAdapter;
import com.norvevia.bean.HuodonBean;
import com.norvevia.fragment.HuodonFragment;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.PrefsUtils;

/**
 * 活动页面
 */
public class HuoDongActivity extends FragmentActivity implements ViewPager.OnPageChangeListener,View.OnClickListener, HuodonFragment.ActionListener {

    private static final int MSG_SKIP_TICK = 102;


    /**
     * Built on the main thread during construction, so ticks posted from the timer thread are
     * handled there.
     */
    private SkipHandler handler = new SkipHandler(this);
    private List<Fragment> fragments;
    private MainFragmentAdapter pagerAdapter;
    private TextView skipText;
    private RelativeLayout skipLayout;
    /**
     * Started in onCreate; every exit path cancels it and sets it to null, and the null check
     * skips a second cancel.
     */
    private Timer countdownTimer;
    /**
     * Seconds left; each tick lowers it by one before showing it, so the first tick shows 4.
     */
    private int countdown = 5;

    /**
     * Beans with switchX 0 in page order, so a page index is also an index into this list.
     */
    private List<HuodonBean.DataBean> adBeans;

    private ViewPager viewPager;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huodon_ib);
        skipText = findViewById(R.id.tv_skip_time);
        skipText.setOnClickListener(this);
        skipLayout = findViewById(R.id.rl_skip);
        skipLayout.setOnClickListener(this);
        countdownTimer = new Timer();
        // The first tick comes after one second and then one per second, so five ticks bring the
        // countdown to 0.
        countdownTimer.schedule(new SkipTimerTask(this), 1000, 1000);
        viewPager = findViewById(R.id.huodon_pager);
        initPages();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_skip_time:
            case R.id.rl_skip:
                // Clears queued ticks so none can run the countdown exit after this one.
                handler.removeCallbacksAndMessages(null);
                if (countdownTimer != null) {
                    countdownTimer.cancel();
                    countdownTimer = null;
                }
                finish();
                startActivity(new Intent(this, MainActivity.class));
                overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    private static class SkipTimerTask extends TimerTask {

        private final WeakReference<Activity> activityRef;

        SkipTimerTask(Activity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            final HuoDongActivity welcomeActivity = (HuoDongActivity) activityRef.get();
            if (welcomeActivity != null) {
                Message msg = Message.obtain();
                msg.what = MSG_SKIP_TICK;
                // Posted for the current uptime, so the tick runs as soon as the main thread
                // reaches it.
                welcomeActivity.handler.sendMessageAtTime(msg, SystemClock.uptimeMillis());
            }
        }
    }

    private static class SkipHandler extends Handler {

        private final WeakReference<Activity> activityRef;

        SkipHandler(Activity welcomeActivity) {
            this.activityRef = new WeakReference<>(welcomeActivity);
        }

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            final HuoDongActivity activity = (HuoDongActivity) activityRef.get();

            switch (msg.what) {
                case MSG_SKIP_TICK:
                    // The activity can be collected while a tick is queued; the tick is then
                    // dropped.
                    if (activity != null) {
                        activity.countdown--;
                        activity.skipText.setText("跳过 | " + activity.countdown);

                        // At zero the page exits to MainActivity, as the skip and swipe paths do.
                        if (activity.countdown <= 0) {
                            activity.handler.removeCallbacksAndMessages(null);
                            if (activity.countdownTimer != null) {
                                activity.countdownTimer.cancel();
                                activity.countdownTimer = null;
                            }
                            activity.finish();
                            MainActivity.startMainNewTask(activity);
                            activity.overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
                        }
                    }
                    break;
            }
        }

    }

    /**
     * 初始化页面，添加fragment
     */
    private void initPages() {
        fragments = new ArrayList<>();
        Intent intent = getIntent();
        if(intent!=null){
            // This is the list WelcomeActivity put in the intent; a missing or empty list leaves
            // only the blank page.
            List<HuodonBean.DataBean> allAds = (List<HuodonBean.DataBean>) intent.getSerializableExtra("dataBeans");
            adBeans = new ArrayList<>();
            if(allAds!=null && allAds.size()>0){
                for(HuodonBean.DataBean dataBean:allAds){
                    // Only beans with switchX 0 get a page, built from their picture path;
                    // adBeans keeps them in page order for the tap.
                    if(dataBean.getSwitchX() == 0){
                        adBeans.add(dataBean);
                        HuodonFragment fragmentOne = new HuodonFragment();
                        fragmentOne.imageUrl = dataBean.getPictureFdfsPath();
                        fragmentOne.setListener(this);
                        fragments.add(fragmentOne);
                    }

                }
            }
        }

        // The trailing page has no image and no listener; selecting it counts as swiping past the
        // adverts.
        HuodonFragment fragmentThree = new HuodonFragment();
        fragments.add(fragmentThree);

        FragmentManager fragmentManager = getSupportFragmentManager();
        //绑定当前Fragment和Adapter
        pagerAdapter = new MainFragmentAdapter(fragmentManager, fragments);
        //监听滑动事件
        viewPager.addOnPageChangeListener(this);
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * With n advert pages the blank page sits at index n: two adverts give three fragments, and
     * selecting page 2 exits. With no adverts the blank page is the first one, so the exit comes
     * from the countdown or the skip tap.
     */
    @Override
    public void onPageSelected(int position) {

        //当滑动到最后一页时，跳转到主界面
        if(position == (fragments.size() - 1)){
            handler.removeCallbacksAndMessages(null);
            if (countdownTimer != null) {
                countdownTimer.cancel();
                countdownTimer = null;
            }
            finish();
            startActivity(new Intent(this, MainActivity.class));
            overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
        }


    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onAction() {

        //获取页面
        int position = viewPager.getCurrentItem();
        // A position beyond adBeans, such as the blank page, has no bean, so the tap does nothing.
        if(adBeans == null || adBeans.size()<=position){
            return;
        }
        HuodonBean.DataBean dataBean = adBeans.get(position);
        handler.removeCallbacksAndMessages(null);
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        finish();
        startActivity(new Intent(this, MainActivity.class));
        overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
        // The url is saved after MainActivity is started; concatenation stores a null url as the
        // text "null".
        PrefsUtils.putString("huodonUrl",dataBean.getUrl()+"");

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
}
