package com.norvevia;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.norvevia.activity.ReadCalendar.HuoDongActivity;
import com.norvevia.activity.ReadCalendar.WelcomReadCalendarActivity;
import com.norvevia.activity.homepage.MainActivity;
import com.norvevia.activity.login.LoginActivity;
import com.norvevia.adapter.MainFragmentAdapter;
import com.norvevia.fragment.HuodonFragment;
import com.norvevia.fragment.WelcomeReadCalendarFragment;
import com.norvevia.huaweiPush.HWPushTranslateActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;
import unnamed.ApiClient;
import unnamed.PrefsUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launch path: splash, consent, the activity ad, the read-calendar welcome, the Huawei deep link. */
public class StartJobsTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Launch path: a later launch with no switched-on advert goes straight to the main screen, no dialog. */
    @Test
    public void laterLaunchWithoutAdvertsOpensMain() throws Exception {
        PrefsUtils.put("is_consent_agreement", true);
        PrefsUtils.put("isShowWelcomReadCalendarActivity", true);
        TestServer.get().on("advertise/all", r -> StubServer.ok(new ArrayList<>()));
        try {
            WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            settle(splash);
            assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
            assertNull(dialog(splash));
        } finally {
            TestServer.fresh();
        }
    }

    /** Refuse branch: refusing closes the splash (and so the app); nothing opens, nothing is stored. */
    @Test
    public void refusingConsentClosesTheApp() throws Exception {
        WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        settle(splash);
        DialogFragment consent = dialog(splash);
        consent.getDialog().findViewById(R.id.tv_disagree).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(PrefsUtils.getBoolean("is_consent_agreement", false));
    }

    /** A launch after the welcome shows the server's two switched-on adverts; 查看活动 on page 2 opens the main screen, which opens that advert's page. */
    @Test
    public void activityAdTapOpensMainThenItsPage() throws Exception {
        PrefsUtils.put("is_consent_agreement", true);
        PrefsUtils.put("isShowWelcomReadCalendarActivity", true);
        ActivityController<HuoDongActivity> c = launch(HuoDongActivity.class);
        ViewPager pager = c.get().findViewById(R.id.huodon_pager);
        assertEquals(3, pager.getAdapter().getCount());
        TestServer.snap(c.get().getWindow().getDecorView(), "huodong");
        pager.setCurrentItem(1, false);
        HuodonFragment second = (HuodonFragment) ((MainFragmentAdapter) pager.getAdapter()).getItem(1);
        second.clickArea.performClick();
        assertTrue(c.get().isFinishing());
        Intent main = next();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        ActivityController<MainActivity> m = Robolectric.buildActivity(MainActivity.class, main).setup();
        Intent view = next();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(ApiClient.BASE_URL + "page/rank?days=30", view.getDataString());
        assertEquals("", PrefsUtils.get("huodonUrl", ""));
        m.pause().stop().destroy();
        c.pause().stop().destroy();
    }

    /** The countdown runs out after five seconds and the main screen opens, as skipping does. */
    @Test
    public void activityAdCountdownOpensMain() throws Exception {
        PrefsUtils.put("is_consent_agreement", true);
        PrefsUtils.put("isShowWelcomReadCalendarActivity", true);
        ActivityController<HuoDongActivity> c = launch(HuoDongActivity.class);
        TestServer.idleUntil(() -> c.get().isFinishing());
        assertEquals("跳过 | 0", ((android.widget.TextView) c.get().findViewById(R.id.tv_skip_time)).getText().toString());
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
    }

    /** The launch after consent shows the read-calendar welcome once, with login over it; swiping on opens the main screen and marks it seen. */
    @Test
    public void readCalendarWelcomeAsksLoginThenSwipeOpensMain() throws Exception {
        PrefsUtils.put("is_consent_agreement", true);
        ActivityController<WelcomReadCalendarActivity> c = launch(WelcomReadCalendarActivity.class);
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        TestServer.snap(c.get().getWindow().getDecorView(), "welcome-read-calendar");
        ShadowLooper.idleMainLooper();
        ViewPager pager = c.get().findViewById(R.id.viewpager);
        WelcomeReadCalendarFragment last = (WelcomeReadCalendarFragment) ((MainFragmentAdapter) pager.getAdapter()).getItem(1);
        assertEquals(View.INVISIBLE, last.mLlCalendarBg.getVisibility());
        pager.setCurrentItem(1);
        Intent main = next();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        c.pause().stop().destroy();
        assertTrue(PrefsUtils.getBoolean("isShowWelcomReadCalendarActivity", false));
    }

    /** A Huawei push opens the splash, with or without a deep link, and the screen closes. */
    @Test
    public void huaweiPushLinkOpensSplash() {
        HWPushTranslateActivity a = Robolectric.buildActivity(HWPushTranslateActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("norvevia://push?action=open"))).setup().get();
        assertEquals(WelcomeActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(a.isFinishing());

        HWPushTranslateActivity bare = Robolectric.buildActivity(HWPushTranslateActivity.class).setup().get();
        assertEquals(WelcomeActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(bare.isFinishing());
    }

    private Intent next() {
        Intent i = shadowOf(app).getNextStartedActivity();
        assertNotNull("a screen opens", i);
        return i;
    }

    /** Starts the launcher as a reader does and builds the screen that the splash opens. */
    private <T extends Activity> ActivityController<T> launch(Class<T> screen) throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<WelcomeActivity> splash = Robolectric.buildActivity(WelcomeActivity.class, launch).setup();
        settle(splash.get());
        Intent open = next();
        assertEquals(screen.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(screen, open).setup();
    }

    /** Runs the splash until it shows the consent dialog or opens a screen (the adverts load from the server first). */
    static void settle(FragmentActivity splash) throws Exception {
        TestServer.idleUntil(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return splash.isFinishing() || dialog(splash) != null;
        });
    }

    static DialogFragment dialog(FragmentActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) return (DialogFragment) f;
        }
        return null;
    }
}
