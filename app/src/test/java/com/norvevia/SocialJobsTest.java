package com.norvevia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norvevia.activity.homepage.MainActivity;
import com.norvevia.activity.homepage.UserRecommendActivity;
import com.norvevia.activity.mySet.BookFlowDetailActivity;
import com.norvevia.activity.mySet.PersonalHomepageActivity;
import com.norvevia.activity.mySet.ReportActivity;
import com.norvevia.bean.event.EventTag;
import com.norvevia.bean.event.MessageEvent;
import com.norvevia.fragment.AttentionFragment;
import com.norvevia.fragment.CommmentFragment;
import com.norvevia.fragment.DianZanFragment;
import com.norvevia.fragment.MyFragment;
import com.norvevia.fragment.NewsFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubserver.StubServer;
import unnamed.ApiClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** G. Social: homepages, follows, fans, recommended users, grade, medals, messages. */
public class SocialJobsTest extends AppTest {

    /** My homepage from the mine tab: my flows, the flows I liked, my medals; its fan count opens my fans. */
    @Test
    public void ownHomepageShowsFlowsAndMedals() throws Exception {
        StubServer.User me = login("14712340001");
        Reader.flow(ApiClient.httpClient, "福贵的一生56");
        Reader b = new Reader("14712340101", "书友乙56");
        Reader.call(ApiClient.httpClient, "flow/thumbup", "bookFlowId", b.flow("家珍56"));
        mineTab(main()).findViewById(R.id.rl_editor_userInfo).performClick();
        Activity home = next();
        RecyclerView list = home.findViewById(R.id.recycler_view);
        rowShown(list, "福贵的一生56");
        // My detail and my flows are asked for at once: the flow rows, which show my nickname too, may come before the header.
        assertNotNull(text(rowShown(list, "关注 0"), "书友" + me.id));
        row(list, "收藏").findViewById(R.id.rl_second_tab).performClick();
        rowShown(list, "家珍56");
        row(list, "勋章").findViewById(R.id.rl_third_tab).performClick();
        rowShown(list, "流书勋章");
        assertEquals("共2枚", ((TextView) row(list, "社交勋章").findViewById(R.id.tv_medal_count)).getText().toString()); // 账号达人 (a bound phone), 热心点赞 (a like given)
        text(row(list, "书友" + me.id), "粉丝 0").performClick();
        assertNotNull(text(next(), "我的粉丝"));
    }

    /** The action sheet on my own flow: report opens the report screen for the flow (type 2), share shows the share popup. */
    @Test
    public void ownFlowSheetReportsAndShares() throws Exception {
        StubServer.User me = login("14712340010");
        String flow = Reader.flow(ApiClient.httpClient, "福贵的一生56b");
        Activity home = homepage(me.id);
        RecyclerView list = home.findViewById(R.id.recycler_view);
        sheet(home, rowShown(list, "福贵的一生56b")).findViewById(R.id.ll_report).performClick();
        Intent report = started();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("2", report.getStringExtra("report_object"));
        assertEquals(flow, report.getStringExtra("report_id"));
        sheet(home, row(list, "福贵的一生56b")).findViewById(R.id.ll_share).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(text(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "微信"));
    }

    /** Deleting from my homepage's sheet takes only that flow off the list, a middle row and then the last row. */
    @Test
    public void ownFlowSheetDeletes() throws Exception {
        StubServer.User me = login("14712340011");
        for (String s : new String[]{"甲52", "乙52", "丙52"}) Reader.flow(ApiClient.httpClient, s);
        Activity home = homepage(me.id);
        RecyclerView list = home.findViewById(R.id.recycler_view);
        for (String s : new String[]{"乙52", "甲52"}) { // newest first: 乙52 is a middle row, then 甲52 the last
            sheet(home, rowShown(list, s)).findViewById(R.id.ll_delete).performClick();
            ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            TestServer.idleUntil(() -> rowOrNull(list, s) == null);
        }
        row(list, "丙52");
    }

    /** Taps the row's "..." (ll_comment) and answers the action sheet it shows. */
    private static Dialog sheet(Activity home, View row) {
        row.findViewById(R.id.ll_comment).performClick();
        ShadowLooper.idleMainLooper();
        return ((DialogFragment) ((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag("DialogPersonalFragment")).getDialog();
    }

    /** The follow button on another reader's homepage follows him, and again unfollows. */
    @Test
    public void followAndUnfollowFromHomepage() throws Exception {
        StubServer.User me = login("14712340002");
        Reader b = new Reader("14712340102", "书友乙57");
        Activity home = homepage(b.user.id);
        TestServer.idleUntil(() -> text(home, "书友乙57") != null);
        TextView follow = home.findViewById(R.id.attention);
        assertEquals("加关注", follow.getText().toString());
        follow.performClick();
        TestServer.idleUntil(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("取消关注", follow.getText().toString());
        assertEquals("" + me.id, b.get("user/fans?userId=" + b.user.id).getAsJsonObject("data")
                .getAsJsonArray("list").get(0).getAsJsonObject().get("fansUserId").getAsString());
        follow.performClick();
        TestServer.idleUntil(() -> "取消关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("加关注", follow.getText().toString());
        assertEquals(0, fans(b));
    }

    /** From the mine tab, my follows (unfollowed after the popup's confirm) and my fans (followed back; a row opens his homepage). */
    @Test
    public void myFollowsAndFans() throws Exception {
        StubServer.User me = login("14712340003");
        Reader b = new Reader("14712340103", "书友乙58"), c = new Reader("14712340104", "书友丙58");
        Reader.call(ApiClient.httpClient, "user/follow", "starUserId", "" + b.user.id);
        c.post("user/follow", "starUserId", "" + me.id);
        View mine = mineTab(main());
        mine.findViewById(R.id.ll_my_follow).performClick();
        Activity follows = next();
        assertNotNull(text(follows, "我的关注"));
        RecyclerView list = follows.findViewById(R.id.list_view);
        TextView button = rowShown(list, "书友乙58").findViewById(R.id.attention_button_follow);
        assertEquals("已关注", button.getText().toString());
        button.performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_tv_unfollow).performClick();
        TestServer.idleUntil(() -> "取消关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(text(row(list, "书友乙58"), "加关注"));
        assertEquals(0, fans(b));

        mine.findViewById(R.id.ll_user_fans).performClick();
        Activity fans = next();
        assertNotNull(text(fans, "我的粉丝"));
        RecyclerView fanList = fans.findViewById(R.id.list_view);
        rowShown(fanList, "书友丙58").findViewById(R.id.attention_button).performClick();
        TestServer.idleUntil(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(text(row(fanList, "书友丙58"), "相互关注"));
        assertEquals(1, fans(c));
        row(fanList, "书友丙58").findViewById(R.id.high_avatar).performClick();
        assertEquals("" + c.user.id, started().getStringExtra("usersId"));
    }

    /** Recommended users from the flow tab; following one of my fans counts him a fan, no popup asked. */
    @Test
    public void recommendedUserFollowed() throws Exception {
        StubServer.User me = login("14712340005");
        Reader b = new Reader("14712340105", "书友乙59");
        for (int i = 0; i < 3; i++) b.flow("黑暗森林" + i);
        b.post("user/follow", "starUserId", "" + me.id);
        Activity main = main();
        ((ViewPager) find(main.getWindow().getDecorView(), ViewPager.class)).setCurrentItem(1, false);
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.recommend_button).performClick();
        Activity users = next();
        RecyclerView list = users.findViewById(R.id.rv_layout);
        View row = rowShown(list, "书友乙59");
        assertEquals("0", ((TextView) row.findViewById(R.id.fans_count_text)).getText().toString());
        ((TextView) row.findViewById(R.id.attention_btn)).performClick();
        TestServer.idleUntil(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        row = row(list, "书友乙59");
        assertEquals("已关注", ((TextView) row.findViewById(R.id.attention_btn)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.fans_count_text)).getText().toString());
        assertEquals(1, fans(b));
        users.findViewById(R.id.back).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(users).getResultCode());
    }

    /** My grade from the mine tab, from experience earned in the app: on a flow's detail a like, a comment, a follow and a share, then a flow on its book (the day's first, it checks in too). */
    @Test
    public void gradeShowsLevelAndExperience() throws Exception {
        login("14712340007");
        Reader b = new Reader("14712340107", "书友乙60");
        Activity a = Robolectric.buildActivity(BookFlowDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                BookFlowDetailActivity.class).putExtra("id", b.flow("家珍60"))).setup().get();
        TestServer.idleUntil(() -> ((TextView) a.findViewById(R.id.tv_book_name)).length() > 0);
        a.findViewById(R.id.ll_share).performClick(); // the like
        TestServer.idleUntil(() -> ShadowToast.showedToast("点赞成功"));
        ((TextView) a.findViewById(R.id.et_comment_input)).setText("写得真好60");
        a.findViewById(R.id.tv_comment).performClick();
        TestServer.idleUntil(() -> ShadowToast.showedToast("评论发布成功"));
        a.findViewById(R.id.tv_attention).performClick();
        TestServer.idleUntil(() -> ShadowToast.showedToast("关注成功"));
        a.findViewById(R.id.ll_share_entry).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_share_wechat).performClick();
        TestServer.idleUntil(() -> text(a.findViewById(R.id.tv_share_count), "1") != null);
        a.findViewById(R.id.ll_book_container).performClick();
        Activity book = next();
        TestServer.idleUntil(() -> text(book, "作者/余华") != null);
        book.findViewById(R.id.add_book_to_shelf).performClick();
        Activity create = next();
        ((TextView) create.findViewById(R.id.activity_creatbookcontent)).setText("福贵的一生60");
        create.findViewById(R.id.activity_setting).performClick();
        BookJobsTest.until(create::isFinishing); // it closes 300 ms after the answer
        mineTab(main()).findViewById(R.id.rl_user_grade).performClick();
        Activity grade = next();
        TestServer.idleUntil(() -> text(grade, "60") != null); // 10 for each action, the flow's twice
        assertNotNull(text(grade, "LV0"));
        assertNotNull(text(grade, "/100"));
    }

    /** Passing 100 experience brings a level notice to my messages; tapping it opens my grade at LV1. */
    @Test
    public void levelNoticeOpensGrade() throws Exception {
        login("14712340012");
        for (int i = 0; i < 9; i++) Reader.flow(ApiClient.httpClient, "福贵" + i); // the day's first 20, then 10 each
        mineTab(main()).findViewById(R.id.rl_my_message).performClick();
        Activity news = next();
        View notice = rowShown(fragment(news, NewsFragment.class).findViewById(R.id.rv_book), "恭喜你升级到LV1，点击查看等级详情");
        assertNotNull(text(notice, "等级提升"));
        notice.findViewById(R.id.ll_go_detail).performClick();
        Activity grade = next();
        TestServer.idleUntil(() -> text(grade, "LV1") != null);
    }

    /** A medal I own opens its detail; sharing it to WeChat reports the share and pays gold. */
    @Test
    public void medalDetailSharedForGold() throws Exception {
        StubServer.User me = login("14712340008");
        Reader.flow(ApiClient.httpClient, "活着61");
        mineTab(main()).findViewById(R.id.rl_my_medal).performClick();
        Activity wall = next();
        RecyclerView list = wall.findViewById(R.id.rv_medal);
        View medals = rowShown(list, "发布1条流书获取");
        assertTrue(((TextView) wall.findViewById(R.id.tv_medal_count)).getText().toString().matches("已获得\\d+枚勋章"));
        medals.findViewById(R.id.mymedia_item_layout1).performClick();
        Activity detail = next();
        assertNotNull(text(detail, "已获得"));
        assertNotNull(text(detail, "流书作者 铜"));
        int gold = me.gold;
        GoldEvents events = new GoldEvents();
        EventBus.getDefault().register(events);
        try {
            detail.findViewById(R.id.tv_share).performClick();
            ShadowLooper.idleMainLooper();
            DialogFragment dialog = null;
            for (Fragment f : ((FragmentActivity) detail).getSupportFragmentManager().getFragments()) {
                if (f instanceof DialogFragment) dialog = (DialogFragment) f;
            }
            assertNotNull(dialog);
            assertNotNull(text(dialog.getDialog().getWindow().getDecorView(), "流书作者 铜 勋章"));
            dialog.getDialog().findViewById(R.id.ll_share_weixin).performClick();
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            TestServer.idleUntil(() -> events.gold > 0);
        } finally {
            EventBus.getDefault().unregister(events);
        }
        assertEquals(60, events.gold);
        assertEquals(gold + 60, me.gold);
    }

    /** A like, a comment, a follow and a notice for each medal reached show as unread on the mine tab, then in the message tabs; the medal notice opens the medal wall. */
    @Test
    public void messagesShowLikesCommentsAndFollows() throws Exception {
        StubServer.User me = login("14712340009");
        String flow = Reader.flow(ApiClient.httpClient, "活着62");
        Reader b = new Reader("14712340109", "书友乙62");
        b.post("flow/thumbup", "bookFlowId", flow);
        b.post("comment/add", "bookFlowId", flow, "content", "写得真好62");
        b.post("user/follow", "starUserId", "" + me.id);
        Reader.call(ApiClient.httpClient, "task/newuser/rewards"); // its gold reaches a medal; the reward itself sends no notice
        int medals = 0;
        for (JsonElement m : Reader.call(ApiClient.httpClient, "user/medals?userId=" + me.id).getAsJsonArray("data")) {
            if ("0".equals(m.getAsJsonObject().get("isHasType").getAsString())) medals++;
        }
        String count = "" + (3 + medals); // a like, a comment, a follow and a notice for each medal
        View mine = mineTab(main());
        TestServer.idleUntil(() -> count.equals(((TextView) mine.findViewById(R.id.tv_tab_left_unRead)).getText().toString()));
        mine.findViewById(R.id.rl_my_message).performClick();
        Activity news = next();
        ViewPager pager = news.findViewById(R.id.view_pager);
        View notice = rowShown(fragment(news, NewsFragment.class).findViewById(R.id.rv_book), "恭喜你获得「流书作者 铜」勋章，点击查看我的勋章墙");
        assertNotNull(text(notice, "勋章获取"));
        notice.findViewById(R.id.ll_go_detail).performClick();
        rowShown(next().findViewById(R.id.rv_medal), "发布1条流书获取");
        rowShown(fragment(news, DianZanFragment.class).findViewById(R.id.id_recyclerview), "书友乙62");
        rowShown(fragment(news, CommmentFragment.class).findViewById(R.id.id_recyclerview), "写得真好62");
        pager.setCurrentItem(1);
        pager.setCurrentItem(2);
        pager.setCurrentItem(3);
        ShadowLooper.idleMainLooper();
        RecyclerView follows = news.findViewById(R.id.rv_news);
        View row = rowShown(follows, "书友乙62");
        row.findViewById(R.id.followButton).performClick();
        TestServer.idleUntil(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(text(row(follows, "书友乙62"), "相互关注"));
        assertEquals(1, fans(b));
        JsonObject unread = Reader.call(ApiClient.httpClient, "message/unread").getAsJsonObject("data");
        for (String kind : new String[]{"ThumbUp", "Comment", "Attention"}) assertEquals(kind, 0, unread.get("unRead" + kind + "Count").getAsInt());
        assertEquals(1, unread.get("unReadSystemMessageCount").getAsInt()); // following back reached a medal
    }

    /** A load-more of my likes that fails (no network) closes its footer, and the next pull asks for the same page again. */
    @Test
    public void likesTabRecoversFromFailedLoadMore() throws Exception {
        login("14712340013");
        Reader b = new Reader("14712340113", "书友乙63");
        for (int i = 0; i < 11; i++) b.post("flow/thumbup", "bookFlowId", Reader.flow(ApiClient.httpClient, "活着63-" + i));
        mineTab(main()).findViewById(R.id.rl_my_message).performClick();
        View likes = fragment(next(), DianZanFragment.class);
        RecyclerView list = likes.findViewById(R.id.id_recyclerview);
        TestServer.idleUntil(() -> list.getAdapter().getItemCount() == 10); // the first page
        ViewGroup layout = likes.findViewById(R.id.refreshLayout);
        list.scrollToPosition(9);
        try (AutoCloseable offline = TestServer.breakCalls(false, "message/likes")) {
            pull(layout, false);
            assertFalse("the footer shows loading", atRest(layout));
            MainTabsJobsTest.settle();
        }
        assertTrue("the footer is closed", atRest(layout));
        pull(layout, false);
        TestServer.idleUntil(() -> list.getAdapter().getItemCount() == 11); // page 2, not page 3
    }

    /** An empty reply to the follow-news tab's load does not crash the screen; a refresh with no network closes its header. */
    @Test
    public void followNewsTabSurvivesEmptyReplyAndFailedRefresh() throws Exception {
        login("14712340014");
        View mine = mineTab(main());
        Activity news;
        try (AutoCloseable empty = TestServer.breakCalls(true, "attention/list")) {
            mine.findViewById(R.id.rl_my_message).performClick();
            news = next();
            MainTabsJobsTest.settle();
        }
        assertTrue("the failed load is told", ShadowToast.showedToast("网络错误"));
        refreshOffline(fragment(news, AttentionFragment.class).findViewById(R.id.refreshLayout), "attention/list");
    }

    /** A refresh of the notices tab with no network closes its header and says so. */
    @Test
    public void noticesTabSurvivesFailedRefresh() throws Exception {
        login("14712340015");
        mineTab(main()).findViewById(R.id.rl_my_message).performClick();
        Activity news = next();
        MainTabsJobsTest.settle();
        refreshOffline(fragment(news, NewsFragment.class).findViewById(R.id.refreshLayout), "message/news");
        assertTrue(ShadowToast.showedToast("网络错误"));
    }

    /** Pulls the refresh layout down while calls to the path fail (no network); its header must close again. */
    static void refreshOffline(ViewGroup layout, String path) throws Exception {
        try (AutoCloseable offline = TestServer.breakCalls(false, path)) {
            pull(layout, true);
            assertFalse("the header shows refreshing", atRest(layout));
            MainTabsJobsTest.settle();
        }
        assertTrue("the header is closed", atRest(layout));
    }

    /** Drags a refresh layout down (refresh) or up past its list's end (load more), as a finger does. */
    static void pull(ViewGroup layout, boolean down) {
        layout.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 360, 640);
        float[] ys = down ? new float[]{100, 300, 500, 500} : new float[]{500, 300, 100, 100};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, actions[i], 100, ys[i], 0));
    }

    /** Whether the refresh layout's list is back in place: no header or footer held open. */
    private static boolean atRest(ViewGroup layout) {
        for (int i = 0; i < layout.getChildCount(); i++) if (layout.getChildAt(i).getTranslationY() != 0) return false;
        return true;
    }

    public static class GoldEvents {
        int gold;

        @Subscribe
        public void on(MessageEvent e) {
            if (EventTag.goldDiaogShow.equals(e.getEventTag())) gold += (Integer) e.getObject();
        }
    }

    private static int fans(Reader r) throws IOException {
        return r.get("user/fans?userId=" + r.user.id).getAsJsonObject("data").getAsJsonArray("list").size();
    }

    private static Activity homepage(int usersId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalHomepageActivity.class)
                .putExtra("usersId", "" + usersId).putExtra("isMyId", false);
        return Robolectric.buildActivity(PersonalHomepageActivity.class, intent).setup().get();
    }

    static Activity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The main screen's "mine" tab, shown and loaded. */
    static View mineTab(Activity main) throws Exception {
        ViewPager pager = find(main.getWindow().getDecorView(), ViewPager.class);
        pager.setCurrentItem(2, false);
        TestServer.idleUntil(() -> true);
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        return fragment(main, MyFragment.class);
    }

    /** The view of the activity's fragment of this class. */
    static View fragment(Activity a, Class<? extends Fragment> type) {
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The next screen the app starts (waiting for it), past the system settings the main screen opens. */
    static Intent started() throws Exception {
        Intent[] i = new Intent[1];
        TestServer.idleUntil(() -> {
            do {
                i[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            } while (i[0] != null && i[0].getComponent() == null);
            return i[0] != null;
        });
        return i[0];
    }

    /** Builds the next screen the app starts. */
    static Activity next() throws Exception {
        Intent i = started();
        return Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
    }

    /** The shown TextView with exactly this text, or null. */
    static TextView text(Activity a, String s) {
        return text(a.getWindow().getDecorView(), s);
    }

    static TextView text(View v, String s) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && s.equals(((TextView) v).getText().toString())) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = text(((ViewGroup) v).getChildAt(i), s);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** The row of the list that shows this text, scrolled into view. */
    static View row(RecyclerView list, String s) {
        View row = rowOrNull(list, s);
        if (row == null) throw new AssertionError("no row shows " + s);
        return row;
    }

    /** Waits for a row of the list that shows this text. */
    static View rowShown(RecyclerView list, String s) throws Exception {
        TestServer.idleUntil(() -> rowOrNull(list, s) != null);
        return row(list, s);
    }

    static View rowOrNull(RecyclerView list, String s) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            list.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 360, 640);
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
            if (h != null && text(h.itemView, s) != null) return h.itemView;
        }
        return null;
    }

    static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }
}

/** Another person using the server stand-in over HTTP, with his own cookies. */
class Reader {
    final StubServer.User user;
    private final Map<String, List<Cookie>> cookies = new HashMap<>();
    private final OkHttpClient http = new OkHttpClient.Builder().cookieJar(new CookieJar() {
        @Override
        public void saveFromResponse(HttpUrl url, List<Cookie> list) {
            cookies.put(url.host(), list);
        }

        @Override
        public List<Cookie> loadForRequest(HttpUrl url) {
            return cookies.getOrDefault(url.host(), new ArrayList<>());
        }
    }).build();

    /** Logs in by SMS code and takes the nickname. */
    Reader(String phone, String nickname) throws IOException {
        get("user/login/sms?telephone=" + phone);
        post("user/login/code", "telephone", phone, "telePhoneCode", TestServer.get().outbox.get(phone));
        StubServer.User u = null;
        for (StubServer.User x : TestServer.get().users.values()) if (phone.equals(x.phone)) u = x;
        user = u;
        post("user/nickname", "nickname", nickname);
    }

    /** Posts the form to the path; answers the JSON reply, which must have code "0". */
    JsonObject post(String path, String... form) throws IOException {
        return call(http, path, form);
    }

    JsonObject get(String pathAndQuery) throws IOException {
        return send(http, new Request.Builder().url(ApiClient.BASE_URL + pathAndQuery).build());
    }

    /** As post, through the given client (the app's own for the logged-in user); no form: a GET. */
    static JsonObject call(OkHttpClient http, String path, String... form) throws IOException {
        Request.Builder request = new Request.Builder().url(ApiClient.BASE_URL + path);
        if (form.length > 0) {
            FormBody.Builder body = new FormBody.Builder();
            for (int i = 0; i < form.length; i += 2) body.add(form[i], form[i + 1]);
            request.post(body.build());
        }
        JsonObject reply = send(http, request.build());
        assertEquals(reply.toString(), "0", reply.get("code").getAsString());
        return reply;
    }

    /** Publishes a flow on a catalogue book; answers its id. */
    String flow(String snippe) throws IOException {
        return flow(http, snippe);
    }

    static String flow(OkHttpClient http, String snippe) throws IOException {
        return call(http, "flow/create", "bookName", "活着", "author", "余华", "isbn", "", "snippe", snippe, "idea", "")
                .getAsJsonObject("data").get("id").getAsString();
    }

    private static JsonObject send(OkHttpClient http, Request request) throws IOException {
        try (Response r = http.newCall(request).execute()) {
            return new JsonParser().parse(r.body().string()).getAsJsonObject();
        }
    }
}
