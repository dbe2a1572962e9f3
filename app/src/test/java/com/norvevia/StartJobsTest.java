package com.norvevia;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.google.gson.Gson;
import com.norvevia.activity.ReadCalendar.HuoDongActivity;
import com.norvevia.activity.ReadCalendar.WelcomReadCalendarActivity;
import com.norvevia.activity.homepage.MainActivity;
import com.norvevia.activity.login.LoginActivity;
import com.norvevia.bean.HuodonBean;
import com.norvevia.fragment.HuodonFragment;
import com.norvevia.huaweiPush.HWPushTranslateActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import unnamed.PrefsUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs A 1-4 and the launch path: splash, consent, the activity ad, the read-calendar welcome, the Huawei deep link. */
public class StartJobsTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Launch path: once consent is recorded the splash goes straight to the main screen, no dialog. */
    @Test
    public void consentGivenSplashOpensMain() {
        PrefsUtils.put("is_consent_agreement", true);
        WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertNull(dialog(splash));
    }

    /** Job 1, refuse branch: refusing closes the splash (and so the app); nothing opens, nothing is stored. */
    @Test
    public void refusingConsentClosesTheApp() {
        WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        DialogFragment consent = dialog(splash);
        consent.getDialog().findViewById(R.id.tv_disagree).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(PrefsUtils.getBoolean("is_consent_agreement", false));
    }

    /** Job 2: the activity ad (a switched-off ad gets no page); tapping the picture opens the main screen, which opens that ad's page in the browser. */
    @Test
    public void activityAdTapOpensMainThenItsPage() {
        String page = "http://localhost:" + TestServer.get().port() + "/huodong";
        ArrayList<HuodonBean.DataBean> ads = new ArrayList<>();
        ads.add(new Gson().fromJson("{switchX:1,pictureFdfsPath:'files/off.png',url:'" + page + "/off'}", HuodonBean.DataBean.class));
        ads.add(new Gson().fromJson("{switchX:0,pictureFdfsPath:'files/ad.png',url:'" + page + "'}", HuodonBean.DataBean.class));
        ActivityController<HuoDongActivity> c = Robolectric.buildActivity(HuoDongActivity.class,
                new Intent(app, HuoDongActivity.class).putExtra("dataBeans", ads)).setup();
        ViewPager pager = c.get().findViewById(R.id.huodon_pager);
        assertEquals(2, pager.getAdapter().getCount());
        HuodonFragment first = (HuodonFragment) c.get().getSupportFragmentManager().getFragments().get(0);
        first.clickArea.performClick();
        assertTrue(c.get().isFinishing());
        Intent main = next();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        ActivityController<MainActivity> m = Robolectric.buildActivity(MainActivity.class, main).setup();
        Intent view = next();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(page, view.getDataString());
        assertEquals("", PrefsUtils.get("huodonUrl", ""));
        m.pause().stop().destroy();
        c.pause().stop().destroy();
    }

    /** Job 2: the countdown runs out after five seconds and the main screen opens, as skipping does. */
    @Test
    public void activityAdCountdownOpensMain() throws Exception {
        ActivityController<HuoDongActivity> c = Robolectric.buildActivity(HuoDongActivity.class).setup();
        TestServer.idleUntil(() -> c.get().isFinishing());
        assertEquals("跳过 | 0", ((android.widget.TextView) c.get().findViewById(R.id.tv_skip_time)).getText().toString());
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
    }

    /** Job 3: the read-calendar welcome sends a guest to login; back goes on to the main screen and marks it seen. */
    @Test
    public void readCalendarWelcomeAsksLoginThenBackOpensMain() {
        ActivityController<WelcomReadCalendarActivity> c = Robolectric.buildActivity(WelcomReadCalendarActivity.class).setup();
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        c.get().onBackPressed();
        Intent main = next();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        c.pause().stop().destroy();
        assertTrue(PrefsUtils.getBoolean("isShowWelcomReadCalendarActivity", false));
    }

    /** Job 4: a Huawei push deep link opens the splash; without a link the screen only closes. */
    @Test
    public void huaweiPushLinkOpensSplash() {
        HWPushTranslateActivity a = Robolectric.buildActivity(HWPushTranslateActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("norvevia://push?action=open"))).setup().get();
        assertEquals(WelcomeActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(a.isFinishing());

        HWPushTranslateActivity bare = Robolectric.buildActivity(HWPushTranslateActivity.class).setup().get();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(bare.isFinishing());
    }

    private Intent next() {
        Intent i = shadowOf(app).getNextStartedActivity();
        assertNotNull("a screen opens", i);
        return i;
    }

    static DialogFragment dialog(FragmentActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) return (DialogFragment) f;
        }
        return null;
    }
}
