/*
 * Exercises MainActivity on Robolectric against the stub server: the three bottom tabs, the
 * feather button, the follow, recommend and channel feeds, the mine tab, and the dialogs these
 * open. Most tests sign in with login(), which returns the server's user, and then call
 * startMain(), which stores the controller in main so that closeMain() can tear it down after each
 * test and reset the version property and foreground flag. Server data is seeded and checked
 * through the nested Api class, which makes real HTTP calls either on the app's own OkHttp client,
 * sharing its session, or on a new client signed in by QQ as another reader. settle() is the sync
 * point used throughout: it steps the main looper in 20 ms slices until the app's dispatcher has
 * had no calls for three checks in a row. fragment, findText, toasted and settle are
 * package-visible and are used by other tests.
 */
package com.norvevia;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norvevia.activity.ReadCalendar.MyNewReadCalendarActivity;
import com.norvevia.activity.createBook.CreateBookNewActivity;
import com.norvevia.activity.homepage.MainActivity;
import com.norvevia.activity.homepage.UserRecommendActivity;
import com.norvevia.activity.login.LoginActivity;
import com.norvevia.activity.mySet.BookFlowDetailActivity;
import com.norvevia.activity.mySet.MyFollowActivity;
import com.norvevia.activity.mySet.TaskCenterActivity;
import com.norvevia.activity.search.SearchActivity;
import com.norvevia.adapter.MyMainBookHomePagerAdapter;
import com.norvevia.adapter.NewAttentionAdapter;
import com.norvevia.adapter.RecommendAdapter;
import com.norvevia.application.MyApplication;
import com.norvevia.bean.BookHomeBean;
import com.norvevia.dialog.DialogInviteFriendsFragment;
import com.norvevia.dialog.DialogReadSubsidyFragment;
import com.norvevia.dialog.NewPeopleAwardFragment;
import com.norvevia.dialog.VersionUpdateFragment;
import com.norvevia.fragment.BookHomepageFragment;
import com.norvevia.fragment.MainAttentionFragment;
import com.norvevia.fragment.MyFragment;
import com.norvevia.fragment.NorveviaFragment;
import com.norvevia.fragment.RecommendFragment;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.Dispatcher;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubserver.StubServer;
import unnamed.ApiClient;
import unnamed.PrefsUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's tabs, the feather button, the feeds, the mine tab and their dialogs. */
public class MainTabsJobsTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set only by startMain. channelLoadWithoutNetworkEndsLoading destroys it itself and clears it
     * to null, so that closeMain does not destroy the same activity twice.
     */
    private ActivityController<MainActivity> main;

    @After
    public void closeMain() {
        // The activity is destroyed in lifecycle order, so anything it started in onResume or
        // onStart is stopped before the next test.
        if (main != null) main.pause().stop().destroy();
        // The version override would otherwise leak into later tests and make each of them show
        // the update dialog.
        System.clearProperty("stub.appVersion");
        // The flag is static and guestSubsidyAsksLogin leaves it true, so it is reset for the next
        // test.
        MyApplication.isForeground = false;
    }

    /** The tabs switch pages; with unread news the mine tab shows its dot and asks for notifications once a day. */
    @Test
    public void tabsSwitchAndMineAsksForNotifications() throws Exception {
        login("13500000005");
        // The app's reader writes a flow and another reader likes it, which gives the mine tab
        // unread news to mark.
        String flow = Api.app().write("第五条", "9787506365437");
        Api.qq("job5", "读者五").post("flow/thumbup", "bookFlowId", flow);
        // With notifications turned off, opening the mine tab makes the app ask for them.
        shadowOf((android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        MainActivity a = startMain();
        // The check reads pixels from a real picture of the screen, so the first dot is only
        // counted when it is drawn blue.
        assertEquals("●○○", selectedDots(a, "5-main-desk"));
        ViewPager pager = a.findViewById(R.id.viewpager);
        tab(a, 1);
        assertEquals(1, pager.getCurrentItem());
        // The feather button is hidden, but still takes its space, while the book-flow tab shows.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.rl_lottie).getVisibility());
        tab(a, 2);
        assertEquals(2, pager.getCurrentItem());
        assertEquals("○○●", selectedDots(a, "5-main-mine"));
        assertEquals(View.VISIBLE, a.tabView.currentIcon.getVisibility());
        // The newest alert is the notification prompt that the mine tab raised.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("还没有开启通知权限，点击去开启", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The positive button opens the system's notification settings for the app.
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", next().getAction());
        // The prompt records when it was shown in NOTICE_TIME, and that time is what limits it to
        // once a day.
        assertTrue(PrefsUtils.get("NOTICE_TIME", 0L) > 0);
        tab(a, 0);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_lottie).getVisibility());
    }

    /** The feather button opens the create screen (request 56) for a signed-in reader. */
    @Test
    public void featherTapOpensCreate() throws Exception {
        login("13500000006");
        MainActivity a = startMain();
        a.findViewById(R.id.rl_lottie).performClick();
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(CreateBookNewActivity.class.getName(), r.intent.getComponent().getClassName());
        // Request code 56 is the one the app later checks when the create screen returns;
        // bookFlowTabChannelsAndButtons sends its result back under it.
        assertEquals(56, r.requestCode);
    }

    /** A long press opens the camera; the photo goes on to the create screen to be cropped. */
    @Test
    public void longPressPhotographsText() throws Exception {
        login("13500000007");
        // With storage and camera already granted, the long press goes straight to the photo
        // picker without a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        MainActivity a = startMain();
        a.findViewById(R.id.rl_lottie).performLongClick();
        settle();
        ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
        assertTrue(camera.intent.getBooleanExtra("OPEN_CAMERA", false));
        ArrayList<String> photos = new ArrayList<>();
        photos.add("/sdcard/DCIM/page.jpg");
        // This hands the picker's result back as if the camera had returned one photo path. The
        // app passes it on to the create screen as "filepath".
        shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", photos));
        ShadowActivity.IntentForResult create = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(CreateBookNewActivity.class.getName(), create.intent.getComponent().getClassName());
        assertEquals("/sdcard/DCIM/page.jpg", create.intent.getStringExtra("filepath"));
    }

    /** A comment typed in the follow feed's bar is posted, shown on top of the card, and earns gold. */
    @Test
    public void commentInFollowFeed() throws Exception {
        login("13500000008");
        Api writer = Api.qq("job8", "作者八");
        String flow = writer.write("第八条摘抄", "9787020002207");
        Api.app().post("user/follow", "starUserId", writer.userId());
        MainActivity a = startMain();
        // followCard opens the follow page and scrolls the flow's card into view, so its comment
        // button can be clicked.
        View card = followCard(a, flow);
        card.findViewById(R.id.comment_layout).performClick();
        // The clock moves 300 ms before the check, giving the comment bar time to show.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, a.commentLayout.getVisibility());
        ((EditText) a.findViewById(R.id.et_comment)).setText("写得真好");
        a.findViewById(R.id.tv_save).performClick();
        settle();
        assertTrue(ShadowToast.showedToast("评论发布成功"));
        // toasted also looks at toasts built from a custom view, which ShadowToast.showedToast
        // alone would miss.
        assertTrue(toasted("金币 +5"));
        NewAttentionAdapter adapter = (NewAttentionAdapter) ((RecyclerView) fragment(a, MainAttentionFragment.class).getView().findViewById(R.id.recyclerView)).getAdapter();
        boolean shown = false;
        // If the flow appeared more than once, only its last row would count. It passes only when
        // the new comment is first on the card and the comment count is 1.
        for (com.norvevia.bean.NewMainAttentionBean.DataBean.ListBean item : adapter.getItems()) {
            if (flow.equals(item.getId())) shown = "写得真好".equals(item.getCommentList().get(0).getContent()) && item.getCommentCount() == 1;
        }
        assertTrue(shown);
        // The comment must be stored on the server as well as drawn on the card.
        assertTrue(Api.app().get("flow/comments", "id", flow).toString().contains("写得真好"));
    }

    /** A newer version on the server prompts an update; the button opens its download in the browser. */
    @Test
    public void newVersionPromptsUpdate() throws Exception {
        // The property is set before the activity starts, so the version check the app makes on
        // start gets 2.0. closeMain clears it again.
        System.setProperty("stub.appVersion", "2.0");
        MainActivity a = startMain();
        VersionUpdateFragment update = fragment(a, VersionUpdateFragment.class);
        assertNotNull("update dialog", update);
        View box = update.getDialog().getWindow().getDecorView();
        assertEquals("新版本 2.0 已发布", ((TextView) box.findViewById(R.id.dialog_version_info)).getText().toString());
        // The app records that it showed the dialog and which version was offered, under its own
        // preference keys.
        assertTrue(PrefsUtils.get("isShowUpdate0", false));
        assertEquals("2.0", PrefsUtils.get("app_sersion", ""));
        box.findViewById(R.id.dialog_update_version_button).performClick();
        settle();
        Intent view = next();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The download link is built from the API's base URL and the version number.
        assertEquals(ApiClient.BASE_URL + "files/norvevia-2.0.apk", view.getDataString());
    }

    /** The daily read subsidy on the mine tab; claiming it adds the gold and opens the task centre. */
    @Test
    public void readSubsidyClaimed() throws Exception {
        StubServer.User me = login("13500000010");
        MainActivity a = startMain();
        tab(a, 2);
        DialogReadSubsidyFragment subsidy = fragment(a, DialogReadSubsidyFragment.class);
        assertNotNull("subsidy dialog", subsidy);
        // Gold is read from the server's user object before and after, so the difference of 30 is
        // exactly what the claim added.
        int gold = me.gold;
        subsidy.getDialog().findViewById(R.id.text_get_reward).performClick();
        settle();
        assertEquals(gold + 30, me.gold);
        Intent task = next();
        assertEquals(TaskCenterActivity.class.getName(), task.getComponent().getClassName());
        // Claiming closes the dialog, so the fragment is no longer in the manager.
        assertTrue(fragment(a, DialogReadSubsidyFragment.class) == null);
    }

    /** A guest gets the subsidy offer after 10 s on the main screen; claiming it asks for login first. */
    @Test
    public void guestSubsidyAsksLogin() throws Exception {
        MainActivity a = startMain();
        // No one is logged in. The offer appears only after ten seconds on the clock, which this
        // line moves forward in one step.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        DialogReadSubsidyFragment subsidy = fragment(a, DialogReadSubsidyFragment.class);
        assertNotNull("subsidy dialog", subsidy);
        subsidy.getDialog().findViewById(R.id.text_get_reward).performClick();
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        // Claiming as a guest also leaves the static foreground flag set, which closeMain resets.
        assertTrue(MyApplication.isForeground);
    }

    /** The invite card shows the reader; sharing it to WeChat is reported and earns gold. */
    @Test
    public void inviteFriendsShareEarnsGold() throws Exception {
        StubServer.User me = login("13500000012");
        MainActivity a = startMain();
        tab(a, 2);
        // The mine tab's root entry opens the invite card, after tapMine has scrolled it fully
        // above the tab bar.
        tapMine(a, R.id.rl_mine_rootView);
        ShadowLooper.idleMainLooper();
        DialogInviteFriendsFragment invite = fragment(a, DialogInviteFriendsFragment.class);
        View card = invite.getDialog().getWindow().getDecorView();
        assertEquals(me.nickName, ((TextView) card.findViewById(R.id.tv_nick_name)).getText().toString());
        int gold = me.gold;
        card.findViewById(R.id.ll_share_wx).performClick();
        // The share is reported after a short delay, so the clock moves 100 ms before the report's
        // call is settled.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        settle();
        // A WeChat share adds 60 gold on the server, and the app shows the same amount in its
        // toast.
        assertEquals(gold + 60, me.gold);
        assertTrue(toasted("金币 +60"));
        assertTrue(fragment(a, DialogInviteFriendsFragment.class) == null);
    }

    /** The book-flow tab lists follow, recommend and the server's channels; its buttons open their screens. */
    @Test
    public void bookFlowTabChannelsAndButtons() throws Exception {
        login("13500000013");
        MainActivity a = startMain();
        tab(a, 1);
        View page = fragment(a, NorveviaFragment.class).getView();
        TabLayout tabs = page.findViewById(R.id.tab_layout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) titles.add(tabs.getTabAt(i).getText().toString());
        List<String> expected = new ArrayList<>();
        expected.add("关注");
        expected.add("推荐");
        // The expected titles are the two fixed pages followed by the server's channels, in the
        // server's order, so a channel that is missing or moved fails the check.
        for (com.google.gson.JsonElement c : Api.app().get("channel/list").getAsJsonArray("data")) expected.add(c.getAsJsonObject().get("name").getAsString());
        assertEquals(expected, titles);
        // The tab opens on the recommend page, at index 1, and not on follow.
        assertEquals(1, ((ViewPager) page.findViewById(R.id.view_pager)).getCurrentItem());

        page.findViewById(R.id.norvevia_search_icon).performClick();
        assertEquals(SearchActivity.class.getName(), next().getComponent().getClassName());
        page.findViewById(R.id.norvevia_calendar_icon).performClick();
        assertEquals(MyNewReadCalendarActivity.class.getName(), next().getComponent().getClassName());
        // The read reminder dot stays hidden for this reader.
        assertEquals(View.GONE, page.findViewById(R.id.read_point_icon).getVisibility());
        page.findViewById(R.id.recommend_button).performClick();
        assertEquals(UserRecommendActivity.class.getName(), next().getComponent().getClassName());
        page.findViewById(R.id.create_book_button).performClick();
        ShadowActivity.IntentForResult create = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(56, create.requestCode);
        // A successful return from the create screen, even with no data, switches the pager to the
        // follow page at index 0.
        shadowOf(a).receiveResult(create.intent, Activity.RESULT_OK, null);
        settle();
        assertEquals(0, ((ViewPager) page.findViewById(R.id.view_pager)).getCurrentItem());
    }

    /** The recommended feed shows flows from the server; a like is stored and earns gold. */
    @Test
    public void recommendFeedLike() throws Exception {
        login("13500000014");
        Api.qq("job14", "作者十四").write("第十四条", "9787536692930");
        // The reader has been served every recommended flow: the server's next answer is the empty batch, the one after a fresh start.
        int pool = 0, batch;
        while ((batch = Api.app().get("home/recommend").getAsJsonArray("data").size()) > 0) pool += batch;
        // This asks again once for every ten flows in pool; with a pool of 23, the loop asks three
        // times, at served 0, 10 and 20.
        for (int served = 0; served < pool; served += 10) Api.app().get("home/recommend");
        MainActivity a = startMain();
        tab(a, 1);
        RecyclerView list = fragment(a, RecommendFragment.class).getView().findViewById(R.id.recycler_view);
        assertEquals(View.VISIBLE, list.getVisibility());
        RecommendAdapter adapter = (RecommendAdapter) list.getAdapter();
        // The first item in the adapter and the first card on screen must be the same flow, which
        // is checked through its snippet.
        String flow = adapter.getItems().get(0).getId();
        View card = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(adapter.getItems().get(0).getSnippe(), ((TextView) card.findViewById(R.id.tv_snippet)).getText().toString());
        card.findViewById(R.id.ll_thumbCount).performClick();
        settle();
        // The state endpoint answers "0" once the like is stored for this reader.
        assertEquals("0", Api.app().get("flow/thumbup/state", "bookFlowId", flow).get("data").getAsString());
        assertTrue(toasted("金币 +5"));
    }

    /** The follow feed shows the followed writer's flow; a like on it is stored. */
    @Test
    public void followFeedLike() throws Exception {
        login("13500000025");
        Api writer = Api.qq("job15", "作者十五");
        String flow = writer.write("第十五条摘抄", "9787108009821");
        Api.app().post("user/follow", "starUserId", writer.userId());
        MainActivity a = startMain();
        View card = followCard(a, flow);
        // The card shows the writer's nickname, so it is the followed reader's flow and not one
        // from elsewhere.
        assertEquals("作者十五", ((TextView) card.findViewById(R.id.user_nickname)).getText().toString());
        card.findViewById(R.id.thumb_layout).performClick();
        settle();
        assertEquals("0", Api.app().get("flow/thumbup/state", "bookFlowId", flow).get("data").getAsString());
        // A liked flow shows its count in red.
        assertEquals(ContextCompat.getColor(a, R.color.red), ((TextView) followCard(a, flow).findViewById(R.id.thumb_count)).getCurrentTextColor());
    }

    /** After the follow feed's last page, a pull to refresh that finds more flows lets the feed load its next page again. */
    @Test
    public void followFeedRefreshLoadsMoreAgain() throws Exception {
        login("13500000034");
        Api writer = Api.qq("job15c", "作者十五丙");
        String flow = writer.write("第十五条之零摘抄", "9787108009821");
        Api.app().post("user/follow", "starUserId", writer.userId());
        MainActivity a = startMain();
        followCard(a, flow); // one page, the last
        // Ten more flows appear after the feed has already loaded its last page, so there are
        // eleven in all.
        for (int i = 1; i <= 10; i++) writer.write("第十五条之" + i + "摘抄", "9787108009821");
        View feed = fragment(a, MainAttentionFragment.class).getView();
        // Passing true pulls to refresh, and passing false below loads more. Here the refresh
        // brings a first page of ten.
        SocialJobsTest.pull(feed.findViewById(R.id.refreshLayout), true);
        settle();
        RecyclerView list = feed.findViewById(R.id.recyclerView);
        NewAttentionAdapter adapter = (NewAttentionAdapter) list.getAdapter();
        assertEquals(10, adapter.getItems().size());
        list.scrollToPosition(adapter.getItemCount() - 1);
        SocialJobsTest.pull(feed.findViewById(R.id.refreshLayout), false);
        settle();
        // Loading more after the refresh brings in the eleventh flow, so the refresh must have
        // turned loading more back on.
        assertEquals(11, adapter.getItems().size());
    }

    /** Closing the follow feed's advert takes its row away: each row then shows its own flow. */
    @Test
    public void followFeedAdvertCloses() throws Exception {
        login("13500000031");
        Api writer = Api.qq("job15b", "作者十五乙");
        writer.write("第十五条之一摘抄", "9787108009821");
        String flow = writer.write("第十五条之二摘抄", "9787108009821");
        Api.app().post("user/follow", "starUserId", writer.userId());
        MainActivity a = startMain();
        followCard(a, flow);
        RecyclerView list = fragment(a, MainAttentionFragment.class).getView().findViewById(R.id.recyclerView);
        NewAttentionAdapter adapter = (NewAttentionAdapter) list.getAdapter();
        // The advert sits at the top of the list, so the list is scrolled there and laid out
        // before its close button is clicked.
        list.scrollToPosition(0);
        PlanJobsTest.layout(list);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.advertise_tv).performClick();
        PlanJobsTest.layout(list);
        int rows = 0;
        // Only rows that are laid out are checked. Each one must be a flow row whose snippet
        // matches the item at the same position, which fails if the advert row is still taking up
        // a place.
        for (int p = 0; p < adapter.getItemCount(); p++) {
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(p);
            if (row == null) continue;
            TextView snippet = row.itemView.findViewById(R.id.flow_snippe);
            assertNotNull("row " + p + " is a flow", snippet);
            assertEquals(adapter.getItems().get(p).getSnippe(), snippet.getText().toString());
            rows++;
        }
        assertTrue(rows >= 2);
    }

    /** A channel page lists that channel's flows in its own list, and a tap opens one; an empty channel shows its empty view. */
    @Test
    public void channelFeedOpensDetail() throws Exception {
        // Both flows are written before the reader logs in, so they are already waiting when the
        // channel page first loads.
        String one = Api.qq("job16", "作者十六").write("第十六条摘抄", "9787508647357");
        String two = Api.qq("job16b", "作者十六乙").write("第十六条又一摘抄", "9787208061644");
        login("13500000016");
        MainActivity a = startMain();
        tab(a, 1);
        RecyclerView rows = channel(a, "历史").findViewById(R.id.rv_pager);
        MyMainBookHomePagerAdapter adapter = (MyMainBookHomePagerAdapter) rows.getAdapter();
        List<String> ids = new ArrayList<>();
        for (BookHomeBean.DataBean b : adapter.getDataList()) ids.add(b.getId());
        assertTrue(ids.toString(), ids.contains(one) && ids.contains(two));
        // The click goes to the visible text of the first row's snippet, as a reader's tap would.
        findText(rows, adapter.getDataList().get(0).getSnippe()).performClick();
        Intent detail = next();
        assertEquals(BookFlowDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen gets the id of the flow that was tapped, which is the first one in the
        // adapter.
        assertEquals(ids.get(0), detail.getStringExtra("id"));
        String history = null;
        // The channel's id is looked up by its name in the server's list, because the home/book
        // call needs the id.
        for (JsonElement c : Api.app().get("channel/list").getAsJsonArray("data")) {
            if ("历史".equals(c.getAsJsonObject().get("name").getAsString())) history = c.getAsJsonObject().get("id").getAsString();
        }
        assertEquals("the page asked once, so the server has given these flows to it", 0, Api.app().get("home/book", "channelId", history).getAsJsonArray("data").size());
        // The philosophy channel has no flows here, so its page shows the empty view.
        assertEquals(View.VISIBLE, channel(a, "哲学").findViewById(R.id.rl_empty).getVisibility());
    }

    /** Tapping the book-flow tab again refreshes the channel page showing; a flow written since it loaded appears in it. */
    @Test
    public void channelRefreshShowsNewFlow() throws Exception {
        Api writer = Api.qq("job16c", "作者十六丙");
        writer.write("第十六条旧摘抄", "9787508647357");
        login("13500000029");
        MainActivity a = startMain();
        tab(a, 1);
        RecyclerView rows = channel(a, "历史").findViewById(R.id.rv_pager);
        // This flow is written after the page has loaded, so it can only appear through a refresh.
        String fresh = writer.write("第十六条新摘抄", "9787208061644");
        // Tapping the tab that is already selected refreshes the channel page that is showing.
        tab(a, 1);
        List<String> ids = new ArrayList<>();
        for (BookHomeBean.DataBean b : ((MyMainBookHomePagerAdapter) rows.getAdapter()).getDataList()) ids.add(b.getId());
        assertTrue(ids.toString(), ids.contains(fresh));
    }

    /** Reaching the bottom of a channel page again after the server has no more flows keeps the flows shown, not the empty view. */
    @Test
    public void channelBottomAfterLastBatchKeepsFlows() throws Exception {
        Api.qq("job16e", "作者十六戊").write("第十六条到底摘抄", "9787508647357");
        login("13500000033");
        MainActivity a = startMain();
        tab(a, 1);
        View page = channel(a, "历史");
        RecyclerView rows = page.findViewById(R.id.rv_pager);
        // The page is scrolled to its last flow, so each pass below ends a swipe at the bottom and
        // asks for more.
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        for (int i = 0; i < 4; i++) { // the server's empty and full answers take turns
            PlanJobsTest.layout(rows);
            rows.getLayoutManager().onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE); // a swipe ends on the last flow
            // Whether the server answers full or empty, the list stays visible and the empty view
            // stays hidden after every pass.
            assertEquals(View.VISIBLE, rows.getVisibility());
            assertEquals(View.GONE, page.findViewById(R.id.rl_empty).getVisibility());
            settle();
        }
    }

    /** A channel page whose first load fails (no network) ends its loading, as a guest and logged in; the tab's refresh then loads it. */
    @Test
    public void channelLoadWithoutNetworkEndsLoading() throws Exception {
        String flow = Api.qq("job16f", "作者十六己").write("第十六条断网摘抄", "9787508647357");
        // The same steps run first as a guest and then logged in. Each run starts its own
        // activity, because the two runs use different endpoints.
        for (boolean loggedIn : new boolean[]{false, true}) {
            if (loggedIn) login("13500000032");
            MainActivity a = startMain();
            tab(a, 1);
            View page;
            // While the block runs, both the guest and the logged-in book calls fail. The count
            // shows that the page did try one of them.
            try (TestServer.Broken offline = TestServer.breakCalls(false, "home/book", "home/book/guest")) {
                page = channel(a, "历史");
                assertTrue(offline.calls.get() > 0);
            }
            // The loading view must be hidden after the failure, or the page would show the
            // spinner forever.
            assertEquals(View.GONE, page.findViewById(R.id.ll_loading).getVisibility());
            // Once the network is back, tapping the tab again must load the flow into the same
            // page.
            tab(a, 1);
            List<String> ids = new ArrayList<>();
            for (BookHomeBean.DataBean b : ((MyMainBookHomePagerAdapter) ((RecyclerView) page.findViewById(R.id.rv_pager)).getAdapter()).getDataList()) ids.add(b.getId());
            assertTrue(ids.toString(), ids.contains(flow));
            // The activity is destroyed here and the field cleared, so the next run starts clean
            // and closeMain finds nothing left to destroy.
            main.pause().stop().destroy();
            main = null;
        }
    }

    /** Selects the book-flow tab's channel page of this name and answers its view once its answers are in. */
    private static View channel(MainActivity a, String name) throws Exception {
        TabLayout tabs = fragment(a, NorveviaFragment.class).getView().findViewById(R.id.tab_layout);
        // Every tab with a matching title is selected, so if two matched, the last one would end
        // up shown.
        for (int i = 0; i < tabs.getTabCount(); i++) if (name.equals(tabs.getTabAt(i).getText().toString())) tabs.getTabAt(i).select();
        settle();
        // The page is found among the activity's fragments by the "type" argument, which holds the
        // channel's name.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof BookHomepageFragment && name.equals(f.getArguments().getString("type"))) return f.getView();
        }
        throw new AssertionError("no channel " + name);
    }

    /** The mine tab shows the reader from the server; its entries open their screens. */
    @Test
    public void mineTabShowsReaderAndOpensEntries() throws Exception {
        StubServer.User me = login("13500000017");
        MainActivity a = startMain();
        tab(a, 2);
        View mine = fragment(a, MyFragment.class).getView();
        assertEquals(me.nickName, ((TextView) mine.findViewById(R.id.tv_user_name)).getText().toString());
        // The bind-phone entry is hidden because this account already has a phone.
        assertEquals(View.GONE, mine.findViewById(R.id.rl_bind_phone).getVisibility());
        tapMine(a, R.id.ll_my_follow);
        Intent follow = next();
        assertEquals(MyFollowActivity.class.getName(), follow.getComponent().getClassName());
        // The follow list is opened for this reader, and the id is passed as a string extra.
        assertEquals("" + me.id, follow.getStringExtra("usersId"));
        tapMine(a, R.id.tv_go_make_book);
        assertEquals(com.norvevia.activity.ReadCalendar.EditReadPlanActivity.class.getName(), next().getComponent().getClassName());
        tapMine(a, R.id.ll_mine_vip);
        assertEquals(com.norvevia.activity.homepage.SetUpActivity.class.getName(), next().getComponent().getClassName());
    }

    /** Scrolls the mine tab down, as a reader does, until the entry shows whole above the tab bar; then taps it. */
    private static void tapMine(MainActivity a, int id) {
        ScrollView scroll = fragment(a, MyFragment.class).getView().findViewById(R.id.my_scrollView);
        View entry = scroll.findViewById(id);
        Rect seen = new Rect(), bar = new Rect();
        a.tabView.getGlobalVisibleRect(bar);
        // The loop keeps scrolling while the entry cannot be seen, is partly clipped, or runs
        // below the top of the tab bar that covers the bottom of the screen.
        while (!entry.getGlobalVisibleRect(seen) || seen.height() < entry.getHeight() || seen.bottom > bar.top) {
            int y = scroll.getScrollY();
            scroll.scrollBy(0, 100);
            // Every step has to move the view; if it stops, the entry cannot be reached and the
            // test fails instead of looping forever.
            assertTrue("the mine tab scrolls to the entry", scroll.getScrollY() > y);
        }
        entry.performClick();
    }

    /** A new reader is offered the new-user reward with three days to claim it; claiming adds the gold and opens the task centre. */
    @Test
    public void newUserRewardClaimed() throws Exception {
        StubServer.User me = login("13500000027");
        MainActivity a = startMain();
        tab(a, 2);
        View box = fragment(a, NewPeopleAwardFragment.class).getDialog().getWindow().getDecorView();
        String left = ((TextView) box.findViewById(R.id.countdown_txt_view)).getText().toString();
        // The countdown is split on the day mark and the colons. For example, 2天23:59:58 gives 2,
        // 23, 59 and 58, which is ((2*24+23)*60+59)*60+58 = 259198 seconds, within an hour of
        // three days (259200).
        String[] d = left.split("[天:]");
        long seconds = ((Long.parseLong(d[0]) * 24 + Long.parseLong(d[1])) * 60 + Long.parseLong(d[2])) * 60 + Long.parseLong(d[3]);
        assertTrue(left, Math.abs(seconds - 3 * 86400) < 3600);
        int gold = me.gold;
        box.findViewById(R.id.dialog_claim_btn).performClick();
        settle();
        // Claiming adds 200 gold on the server and then opens the task centre.
        assertEquals(gold + 200, me.gold);
        assertEquals(TaskCenterActivity.class.getName(), next().getComponent().getClassName());
    }

    // ---- helpers ----

    private MainActivity startMain() throws Exception {
        // setup() creates and resumes the activity, and settle then lets its first calls to the
        // server finish.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        while (shadowOf(app).getNextStartedActivity() != null) ; // the start's permission request
        // The drain has emptied the started list, so a later next() sees only screens opened by
        // the test.
        return main.get();
    }

    /** Which tab dots show the selected blue (●) in a picture of the screen, saved under the name. */
    private static String selectedDots(MainActivity a, String picture) throws Exception {
        // TestServer.snap draws the window into a file saved under the given name, and the file is
        // read back as a bitmap.
        byte[] png = Files.readAllBytes(TestServer.snap(a.getWindow().getDecorView(), picture).toPath());
        Bitmap shot = BitmapFactory.decodeByteArray(png, 0, png.length);
        StringBuilder dots = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            View icon = ((ViewGroup) a.tabView).getChildAt(i).findViewById(R.id.tab_icon);
            int[] at = new int[2];
            icon.getLocationInWindow(at);
            // The colour is sampled at the centre of each icon, using its position within the
            // window.
            int color = shot.getPixel(at[0] + icon.getWidth() / 2, at[1] + icon.getHeight() / 2);
            // A dot counts as selected when its blue is more than 100 above its red: pure blue
            // (0,0,255) gives 255 and is ●, while grey (128,128,128) gives 0 and is ○.
            dots.append(Color.blue(color) - Color.red(color) > 100 ? '●' : '○');
        }
        return dots.toString();
    }

    private static void tab(MainActivity a, int i) throws Exception {
        ((ViewGroup) a.tabView).getChildAt(i).performClick();
        // Every tab switch is settled, so the pages the switch loads have their data before the
        // test looks at them.
        settle();
    }

    /** Opens the book-flow tab's follow page and answers the card of the flow, scrolled into view. */
    private static View followCard(MainActivity a, String flow) throws Exception {
        tab(a, 1);
        TabLayout tabs = fragment(a, NorveviaFragment.class).getView().findViewById(R.id.tab_layout);
        tabs.getTabAt(0).select();
        settle();
        RecyclerView list = fragment(a, MainAttentionFragment.class).getView().findViewById(R.id.recyclerView);
        NewAttentionAdapter adapter = (NewAttentionAdapter) list.getAdapter();
        int at = -1;
        // If the flow appears more than once, its last position is used.
        for (int i = 0; i < adapter.getItems().size(); i++) if (flow.equals(adapter.getItems().get(i).getId())) at = i;
        assertTrue("the follow feed shows the flow", at >= 0);
        // Rows in the adapter that are not items, such as the advert, come first, so the position
        // is shifted by their count. For example, with 3 items and 4 rows, item 1 is at row 2.
        at += adapter.getItemCount() - adapter.getItems().size();
        list.scrollToPosition(at);
        settle();
        // Scrolling and settling first means the row's view holder exists; without that, this
        // would throw on a null holder.
        return list.findViewHolderForAdapterPosition(at).itemView;
    }

    private Intent next() {
        Intent i = shadowOf(app).getNextStartedActivity();
        // This fails, rather than returning null, when no screen has started.
        assertNotNull("a screen opens", i);
        return i;
    }

    static <T extends Fragment> T fragment(android.support.v4.app.FragmentActivity a, Class<T> type) {
        // Only fragments of the activity's own manager are searched, and the first fragment of the
        // type is returned; if there is none, the result is null.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    static View findText(View v, String text) {
        // The search is depth-first, and only text views that are shown count. contentEquals also
        // matches styled text such as a Spanned.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Whether a toast (plain, or a view with this text) was shown. */
    static boolean toasted(String text) {
        // Toasts built from a text view are matched by that view's text. Plain toasts are left to
        // ShadowToast.
        for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            if (t.getView() instanceof TextView && text.contentEquals(((TextView) t.getView()).getText())) return true;
        }
        return ShadowToast.showedToast(text);
    }

    /** Runs the main looper (with short steps of the clock) until the app's HTTP calls are done. */
    static void settle() throws Exception {
        int[] quiet = {0};
        TestServer.idleUntil(() -> {
            // Each check moves the clock 20 ms, so timers the app posts can fire while the test
            // waits for its calls.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Dispatcher d = ApiClient.httpClient.dispatcher();
            // Any running or queued call on the app's client resets the count. Three quiet checks
            // in a row, about 60 ms of clock, end the wait.
            quiet[0] = d.runningCallsCount() + d.queuedCallsCount() == 0 ? quiet[0] + 1 : 0;
            return quiet[0] >= 3;
        });
    }

    /** The server's API as another client sees it: the app's session, or another reader signed in by QQ. */
    static final class Api {
        /**
         * Calls are made synchronously on this client, and the tests use it only from the test
         * thread.
         */
        private final OkHttpClient http;

        private Api(OkHttpClient http) {
            this.http = http;
        }

        static Api app() {
            // The app's own client carries the app's session, so calls made through it act as the
            // signed-in reader.
            return new Api(ApiClient.httpClient);
        }

        static Api qq(String openid, String nick) throws IOException {
            // The jar keeps every cookie it receives and sends all of them with each request,
            // which is enough to keep this client's QQ session.
            List<Cookie> jar = new ArrayList<>();
            Api api = new Api(new OkHttpClient.Builder().cookieJar(new CookieJar() {
                @Override
                public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                    jar.addAll(cookies);
                }

                @Override
                public List<Cookie> loadForRequest(HttpUrl url) {
                    return jar;
                }
            }).build());
            // The nano time is added to the openid, so every call signs in a new reader even when
            // a test reuses an openid.
            api.get("user/login/qq", "openid", openid + System.nanoTime(), "qqNickName", nick);
            return api;
        }

        /** Writes a flow on the catalogue book with this ISBN; answers its id. */
        String write(String snippe, String isbn) throws IOException {
            // The server answers with the new flow in its data object, and this returns that
            // object's id as a string.
            return post("flow/create", "snippe", snippe, "isbn", isbn).getAsJsonObject("data").get("id").getAsString();
        }

        String userId() throws IOException {
            return get("user/detail").getAsJsonObject("data").get("id").getAsString();
        }

        JsonObject get(String path, String... kv) throws IOException {
            HttpUrl.Builder url = HttpUrl.parse(ApiClient.BASE_URL + path).newBuilder();
            // Arguments are read as name and value pairs; an odd count throws on its last name.
            for (int i = 0; i < kv.length; i += 2) url.addQueryParameter(kv[i], kv[i + 1]);
            return call(new Request.Builder().url(url.build()));
        }

        JsonObject post(String path, String... kv) throws IOException {
            FormBody.Builder form = new FormBody.Builder();
            for (int i = 0; i < kv.length; i += 2) form.add(kv[i], kv[i + 1]);
            return call(new Request.Builder().url(ApiClient.BASE_URL + path).post(form.build()));
        }

        private JsonObject call(Request.Builder request) throws IOException {
            // The call runs synchronously, and the response is always closed after its body has
            // been read.
            try (Response r = http.newCall(request.build()).execute()) {
                JsonObject answer = new JsonParser().parse(r.body().string()).getAsJsonObject();
                // Any answer whose code is not "0" fails the test, with the whole answer as the
                // message, so callers never see a failed reply.
                assertEquals(answer.toString(), "0", answer.get("code").getAsString());
                return answer;
            }
        }
    }
}
