/*
 * Robolectric tests that drive app screens in-process against a stub server reached through
 * ApiClient's HTTP client: a follow-feed advert opening a web page, the consent dialog's privacy
 * link, push token registration and click broadcasts, the share callback screen and the bookshelf.
 * The tests reuse static helpers from the other job test classes for settling, layout and fragment
 * lookup. The spy helper swaps a StubServer route by reflection and stores a Runnable in restore,
 * which the @After method runs to put the real handler back. A second spy call in one test would
 * overwrite restore, so call it at most once per test.
 */
package com.norvevia;

import android.app.Application;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.norvevia.activity.homepage.MainActivity;
import com.norvevia.activity.login.ProtocolActivity;
import com.norvevia.activity.mySet.BookshelvesActivity;
import com.norvevia.activity.webview.H5LoadActivity;
import com.norvevia.fragment.MainAttentionFragment;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Request;
import okhttp3.Response;
import stubserver.StubServer;
import unnamed.ApiClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Web pages, Huawei push, the Weibo share callback and bookshelves. */
public class OtherJobsTest extends AppTest {
    /**
     * The Robolectric application, used to read started-activity intents, send broadcasts and open
     * assets.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by spy to put the original route handler back; null when the test spied on nothing.
     */
    private Runnable restore;

    @After
    public void restoreRoute() {
        // Runs after every test, so a wrapped route does not stay in place for later tests.
        if (restore != null) restore.run();
    }

    /** The follow feed's H5 advert opens the server's page; reload loads it again; back with no history closes the page. */
    @Test
    public void h5PageLoadsAndBackCloses() throws Exception {
        login("13600000077");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clicks the second entry of the bottom tab bar, then selects the first inner tab, where
        // the test expects the follow feed.
        main.tabView.getChildAt(1).performClick();
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(0).select();
        MainTabsJobsTest.settle();
        while (shadowOf(app).getNextStartedActivity() != null) ; // the start's permission request
        RecyclerView feed = SocialJobsTest.fragment(main, MainAttentionFragment.class).findViewById(R.id.recyclerView);
        // A RecyclerView binds no view holders until it is measured and laid out, so the next line
        // would find no holder without this.
        PlanJobsTest.layout(feed);
        // Clicking the first row's advertise_close_iv view is what starts the page activity in
        // this test.
        feed.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.advertise_close_iv).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(H5LoadActivity.class.getName(), open.getComponent().getClassName());
        String url = open.getStringExtra("url");
        // The url must point at the stub server, so it can be fetched with the same client below.
        assertTrue(url, url.startsWith(ApiClient.BASE_URL));
        // Fetching the page directly checks that the server serves it, apart from the WebView,
        // whose shadow only records loaded URLs.
        try (Response page = ApiClient.httpClient.newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals(200, page.code());
        }
        H5LoadActivity a = Robolectric.buildActivity(H5LoadActivity.class, open).setup().get();
        WebView web = a.findViewById(R.id.webView);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // Loading another page first makes the next assertion prove that the reload link loads the
        // advert URL again.
        web.loadUrl("about:blank");
        a.findViewById(R.id.reloadText).performClick();
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // Calls onKeyDown directly; the page is expected to finish because the WebView has no
        // history to go back through.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
    }

    /** The consent dialog's privacy link opens the bundled privacy page under its title. */
    @Test
    public void protocolPageFromConsent() throws Exception {
        WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        StartJobsTest.settle(splash);
        StartJobsTest.dialog(splash).getDialog().findViewById(R.id.tv_privacy_policy).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(ProtocolActivity.class.getName(), open.getComponent().getClassName());
        ProtocolActivity page = Robolectric.buildActivity(ProtocolActivity.class, open).setup().get();
        assertEquals("隐私政策", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        String url = shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl();
        // Compared as an exact string, so the app's asset URL form, slashes included, is part of
        // what is checked.
        assertEquals("file:////android_asset/yinsizhengce.html", url);
        // Reading one byte proves the asset is bundled; read returns -1 only for an empty file.
        try (InputStream in = app.getAssets().open("yinsizhengce.html")) {
            assertTrue(in.read() >= 0);
        }
        page.findViewById(R.id.btn_back).performClick();
        assertTrue(page.isFinishing());
    }

    /** A Huawei push token reaches the main screen, which subscribes it for the reader; a notification click is told. */
    @Test
    public void huaweiPushTokenSubscribedAndClickTold() throws Exception {
        // Kept to compare its id with the userId sent with the token.
        StubServer.User me = login("13600000079");
        // Wrapped before MainActivity starts so each push/token call is recorded.
        List<Map<String, String>> subscribed = spy("push/token");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MainTabsJobsTest.settle();
        // setPackage makes this an explicit broadcast to the app's own receivers.
        app.sendBroadcast(new Intent("com.huawei.android.push.intent.REGISTRATION").setPackage(app.getPackageName()).putExtra("device_token", "token-79"));
        MainTabsJobsTest.settle();
        boolean sent = false;
        for (Map<String, String> p : subscribed) {
            // Any recorded call may match, so other subscriptions without this token do not fail
            // the test; type must be the string 0.
            sent |= "token-79".equals(p.get("token")) && ("" + me.id).equals(p.get("userId")) && "0".equals(p.get("type"));
        }
        assertTrue("token subscribed for the reader", sent);

        app.sendBroadcast(new Intent("com.huawei.android.push.intent.CLICK").setPackage(app.getPackageName()));
        // The toast is shown from the main looper, so it is drained before checking.
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowToast.showedToast("点击通知栏"));
        main.pause().stop().destroy();
    }

    /** The Weibo share callback screen is registered and opens. */
    @Test
    public void weiboShareCallbackOpens() {
        // resolveActivity returns null for a component the manifest does not declare.
        assertNotNull(app.getPackageManager().resolveActivity(new Intent(app, WBShareActivity.class), 0));
        assertNotNull(Robolectric.buildActivity(WBShareActivity.class).setup().get());
    }

    /** The bookshelf shows its title and five placeholder books; back closes it. */
    @Test
    public void bookshelvesShowsBooksAndBackCloses() {
        ActivityController<BookshelvesActivity> c = Robolectric.buildActivity(BookshelvesActivity.class).setup();
        BookshelvesActivity a = c.get();
        assertEquals("我的书架", ((TextView) a.findViewById(R.id.mi_title)).getText().toString());
        assertEquals(5, ((GridView) a.findViewById(R.id.mi_book_grid)).getAdapter().getCount());
        a.findViewById(R.id.mb_back).performClick();
        assertTrue(a.isFinishing());
        c.pause().stop().destroy();
    }

    /** Wraps a server route so the parameters of each call it answers are kept; restored after the test. */
    @SuppressWarnings("unchecked")
    private List<Map<String, String>> spy(String path) throws Exception {
        // The routes map is private to StubServer, so it is read by reflection from the running
        // TestServer instance; changes to it act on the live server.
        Field f = StubServer.class.getDeclaredField("routes");
        f.setAccessible(true);
        Map<String, StubServer.Handler> routes = (Map<String, StubServer.Handler>) f.get(TestServer.get());
        StubServer.Handler real = routes.get(path);
        // Copy-on-write so the handler can add entries while the test iterates the list.
        List<Map<String, String>> seen = new CopyOnWriteArrayList<>();
        routes.put(path, r -> {
            // Copies the params so later changes to the request do not alter what was recorded.
            seen.add(new HashMap<>(r.params));
            // Delegates to the original handler, so the app still gets the normal answer.
            return real.handle(r);
        });
        restore = () -> routes.put(path, real);
        return seen;
    }
}
