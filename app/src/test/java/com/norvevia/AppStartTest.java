/*
 * Finds the launcher activity through the package manager instead of naming it, builds it with
 * that launch intent, and then follows the chain of started intents. It settles the splash, finds
 * the consent DialogFragment, clicks agree, and builds whichever activity was started next with
 * its own intent. On the main screen the ViewPager is located by walking the view tree, and each
 * of its three pages is selected and snapped in turn.
 */
package com.norvevia;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.norvevia.activity.homepage.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start, as a person sees it: the launcher from the manifest, the splash, the consent dialog on a
 * first launch, and after agreeing the main screen with its tabs filled from the server stand-in.
 * Pictures of each screen go to app/target/screens/; README.md names the command that runs this start.
 */
public class AppStartTest extends AppTest {
    @Test
    public void firstLaunchAsksConsentThenOpensMainTabs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<? extends Activity> splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
        TestServer.snap(splash.get().getWindow().getDecorView(), "1-splash");

        StartJobsTest.settle((FragmentActivity) splash.get());
        DialogFragment consent = null;
        // The loop keeps the last DialogFragment in the fragment manager's list; if none is found,
        // consent stays null and the next assertion fails.
        for (android.support.v4.app.Fragment f : ((FragmentActivity) splash.get()).getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) consent = (DialogFragment) f;
        }
        assertNotNull("consent dialog shows", consent);
        TestServer.snap(consent.getDialog().getWindow().getDecorView(), "2-consent");
        consent.getDialog().findViewById(R.id.tv_agree).performClick();
        // Idling the main looper runs what the agree click posted, so the next started activity is
        // there to read.
        ShadowLooper.idleMainLooper();

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals("no advert on a first launch", MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
        final Activity main = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        final ViewPager pager = findPager(main.getWindow().getDecorView());
        assertNotNull(pager);
        assertEquals(3, pager.getAdapter().getCount());
        // Each page is selected without animation and queued work is drained. A 300 ms sleep then
        // gives background loads time, and the looper is idled again so their results reach the
        // views before the snapshot.
        for (int tab = 0; tab < 3; tab++) {
            pager.setCurrentItem(tab, false);
            TestServer.idleUntil(() -> true);
            Thread.sleep(300);
            ShadowLooper.idleMainLooper();
            TestServer.snap(main.getWindow().getDecorView(), "3-main-tab" + tab);
        }
    }

    /**
     * Depth-first search that returns the first ViewPager it meets, or null when the tree has
     * none.
     */
    private static ViewPager findPager(android.view.View v) {
        if (v instanceof ViewPager) return (ViewPager) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                ViewPager p = findPager(g.getChildAt(i));
                if (p != null) return p;
            }
        }
        return null;
    }
}
