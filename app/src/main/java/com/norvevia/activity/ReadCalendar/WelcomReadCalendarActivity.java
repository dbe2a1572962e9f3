/*
 * Shows a two-page welcome pager that leads into the main screen. Reaching the second page, or
 * pressing back, finishes this screen and starts MainActivity in a new task with a fade. A
 * fragment lifecycle callback spots when the second page's view is created and posts
 * MSG_HIDE_PROGRESS. WelcomeHandler then hides that page's mLlCalendarBg. onDestroy drops pending
 * messages and records in preferences that this screen was shown.
 */
package com.norvevia.activity.ReadCalendar;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.norvevia.R;
import com.norvevia.activity.homepage.MainActivity;
import com.norvevia.adapter.MainFragmentAdapter;
import com.norvevia.fragment.WelcomeReadCalendarFragment;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import unnamed.CalendarNavigator;
import unnamed.PrefsUtils;

public class WelcomReadCalendarActivity extends FragmentActivity implements ViewPager.OnPageChangeListener  {

    private ViewPager viewPager;
    private MainFragmentAdapter pagerAdapter;
    private List<Fragment> fragments;

    /**
     * Only message that WelcomeHandler acts on.
     */
    private static final int MSG_HIDE_PROGRESS = 100;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_read_calendar);
        viewPager = findViewById(R.id.viewpager);
        setupPager();


    }

    private void setupPager() {
        CalendarNavigator.toLogin(this);
        // Two welcome pages; the one at index 1 leads out, with its background hidden once its view exists.
        fragments = new ArrayList<>();
        fragments.add(new WelcomeReadCalendarFragment());
        fragments.add(new WelcomeReadCalendarFragment());
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Registered before the adapter is set, so view creation of both pages is seen; false
        // limits it to fragments held directly by this manager.
        fragmentManager.registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
                // Compared by identity with the instance placed in the list, not by type.
                if (f == fragments.get(1)) {
                    // Posting defers the hide to a later main-looper pass rather than acting
                    // inside the lifecycle callback.
                    handler.sendEmptyMessage(MSG_HIDE_PROGRESS);
                }
            }
        }, false);
        pagerAdapter = new MainFragmentAdapter(fragmentManager, fragments);
        // Listener added before the adapter is set, so no page selection is missed.
        viewPager.addOnPageChangeListener(this);
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Selecting index 1 exits the welcome screen; index 0 does nothing.
        if(position ==1){
            finish();
            MainActivity.startMainNewTask(this);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    /**
     * Static with a weak reference, so a queued message does not keep a finished activity alive.
     */
    static class WelcomeHandler extends Handler {
        private final WeakReference<Activity> activityRef;

        WelcomeHandler(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            WelcomReadCalendarActivity activity = (WelcomReadCalendarActivity) activityRef.get();

            // Messages that arrive after the activity has been collected are ignored.
            if (msg.what == MSG_HIDE_PROGRESS && activity != null) {
                ((WelcomeReadCalendarFragment)activity.fragments.get(1)).mLlCalendarBg.setVisibility(View.INVISIBLE);

            }
        }
    }

    private WelcomeHandler handler = new WelcomeHandler(this);



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any queued hide so it cannot run after the pages are gone.
        handler.removeCallbacksAndMessages(null);
        // Written on every destroy, whether the user swiped through or pressed back.
        PrefsUtils.putBoolean("isShowWelcomReadCalendarActivity", true);
    }

    @Override
    public void onBackPressed() {
        finish();
        MainActivity.startMainNewTask(this);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng session tracking needs onResume and onPause paired.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
