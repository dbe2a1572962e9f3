/*
 * Drives the book-flow screens (detail, likers, replies to a comment, report, liked flows and
 * browsing history) under Robolectric against the test server, and checks both what each screen
 * shows and what the server holds afterwards. Each test sets up its data by calling the server
 * directly through ApiClient.httpClient, the same client the screens use, and then builds the
 * screen with a Robolectric controller. Taps are simulated with performClick, and
 * TestServer.idleUntil waits for the asynchronous answers. settle() runs before and after every
 * test so that the dispatcher is empty at both ends of a test.
 */
package com.norvevia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norvevia.activity.createBook.CreateBookNewActivity;
import com.norvevia.activity.homepage.MainActivity;
import com.norvevia.activity.mySet.BooKDetailActivity;
import com.norvevia.activity.mySet.BookFlowDetailActivity;
import com.norvevia.activity.mySet.BookLikeActivity;
import com.norvevia.activity.mySet.BrowseActivity;
import com.norvevia.activity.mySet.MoreBookFlowCommentActivity;
import com.norvevia.activity.mySet.MoreThumbUpActivity;
import com.norvevia.activity.mySet.PersonalHomepageActivity;
import com.norvevia.activity.mySet.ReportActivity;
import com.norvevia.adapter.RecommendAdapter;
import com.norvevia.application.MyApplication;
import com.norvevia.fragment.RecommendFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

import okhttp3.Dispatcher;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import stubserver.StubServer;
import unnamed.ApiClient;
import unnamed.PrefsUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reading a book flow, likes, comments, shares, owner actions, reports, liked flows, browsing history. */
public class FlowJobsTest extends AppTest {
    /**
     * The Robolectric application. It is used to read the clipboard, and its shadow queues the
     * intents that screens start; getNextStartedActivity pops them oldest first and never builds
     * the target screen.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** A reader opens another user's flow, sees it, copies the idea, goes to the book; the read is recorded. */
    @Test
    public void readFlow() throws Exception {
        // publish logs the author in, and the next login makes a second user the reader, so the
        // flow being read belongs to someone else.
        String id = publish("15500460001", "人是为活着本身而活着", "读到这里停了很久");
        login("15500460002");
        BookFlowDetailActivity a = open(id);
        // publish sent the bare book name, and the screen wraps it in corner brackets.
        assertEquals("「活着」", text(a, R.id.tv_book_name));
        assertEquals("人是为活着本身而活着", text(a, R.id.tv_snippet));
        assertEquals("读到这里停了很久", text(a, R.id.tv_idea));

        // A long click on the idea copies it; the clipboard then holds the idea with a fixed
        // suffix appended, as the next assertion spells out.
        a.findViewById(R.id.tv_idea).performLongClick();
        assertEquals("想法复制成功", ShadowToast.getTextOfLatestToast());
        assertEquals("读到这里停了很久「流书App」",
                ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        // The book row only starts the book screen; the test checks the intent's target class and
        // does not build that screen.
        a.findViewById(R.id.ll_book_container).performClick();
        Intent book = shadowOf(app).getNextStartedActivity();
        assertEquals(BooKDetailActivity.class.getName(), book.getComponent().getClassName());

        // The read is recorded asynchronously, so the test waits until the flow's browse count is
        // exactly 1 and the reader's history has exactly one entry.
        TestServer.idleUntil(() -> api("flow/detail?id=" + id).getAsJsonObject("data").get("browseNumber").getAsInt() == 1
                && api("browse/list").getAsJsonObject("data").getAsJsonArray("list").size() == 1);
        // Leaving the screen sets RESULT_OK as its activity result.
        a.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    /** Like a flow, then take the like back; the server keeps the liker, the like row shows him. A second tap before the answer changes nothing. */
    @Test
    public void likeAndUnlikeFlow() throws Exception {
        // The idea is left empty because liking needs only the flow.
        String id = publish("15500470001", "世上只有一种英雄主义", "");
        StubServer.User reader = login("15500470002");
        BookFlowDetailActivity a = open(id);
        // ll_share toggles the like. The toast and the count change at once, but the summary row
        // waits for the server's answer, hence the idleUntil.
        a.findViewById(R.id.ll_share).performClick();
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", text(a, R.id.tv_thumb_up_count));
        TestServer.idleUntil(() -> "1人赞了TA".equals(text(a, R.id.tv_thumb_up_summary)));
        // The server's first liker must be the reader who just tapped.
        assertEquals(reader.id, likers(id).get(0).getAsJsonObject().get("userId").getAsInt());

        // The second tap takes the like back, and the whole like row hides once no likers remain.
        a.findViewById(R.id.ll_share).performClick();
        assertEquals("取消点赞", ShadowToast.getTextOfLatestToast());
        TestServer.idleUntil(() -> a.findViewById(R.id.ll_thumb_up).getVisibility() == View.GONE);
        assertEquals(0, likers(id).size());

        // The second of these two taps comes while the first request is still pending, so it must
        // be ignored. If it were handled it would undo the like, and the count would not end at 1
        // with a single liker.
        a.findViewById(R.id.ll_share).performClick();
        a.findViewById(R.id.ll_share).performClick();
        TestServer.idleUntil(() -> a.findViewById(R.id.ll_thumb_up).getVisibility() == View.VISIBLE);
        assertEquals("1", text(a, R.id.tv_thumb_up_count));
        assertEquals(1, likers(id).size());
    }

    /** Comment on a flow, reply to the comment, like it; an empty comment is refused. */
    @Test
    public void commentReplyAndLikeComment() throws Exception {
        String id = publish("15500480001", "万物皆有裂痕", "那是光照进来的地方");
        login("15500480002");
        BookFlowDetailActivity a = open(id);
        // The empty hint shows only after the comment load has finished with no comments, so the
        // input is used against a settled screen.
        TestServer.idleUntil(() -> a.findViewById(R.id.tv_empty_hint).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.ll_comment_entry).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_input_bar).getVisibility());
        // Sending with an empty input only shows a toast; nothing is posted.
        a.findViewById(R.id.tv_comment).performClick();
        assertEquals("评论内容不能为空!", ShadowToast.getTextOfLatestToast());

        // send waits for the success toast and then resets the toasts, so later showedToast checks
        // see only new toasts.
        send(a, "写得真好");
        assertTrue(has(row(a, 0), "写得真好"));
        // The comment counter follows the new comment without a reload.
        assertEquals("1", text(a, R.id.tv_comment_count));
        JsonObject comment = comments(id).get(0).getAsJsonObject();
        assertEquals("写得真好", comment.get("content").getAsString());

        // Tapping a comment row switches the input to reply mode, which shows up as a hint prefix.
        row(a, 0).performClick();
        assertTrue(((TextView) a.findViewById(R.id.et_comment_input)).getHint().toString().startsWith("回复："));
        send(a, "同感");
        // The reply is drawn inside its parent's row, after a name and a colon.
        assertTrue(has(row(a, 0), "：同感"));
        // The server nests replies under the top-level comment's secondCommentList, and their
        // parentId is the parent's id.
        JsonObject reply = comments(id).get(0).getAsJsonObject().getAsJsonArray("secondCommentList").get(0).getAsJsonObject();
        assertEquals("同感", reply.get("content").getAsString());
        assertEquals(comment.get("id").getAsString(), reply.get("parentId").getAsString());

        ViewGroup row = (ViewGroup) row(a, 0);
        // The like label is the row's last child, so this lookup depends on that layout order.
        TextView like = (TextView) row.getChildAt(row.getChildCount() - 1);
        assertEquals("赞 0", like.getText().toString());
        like.performClick();
        TestServer.idleUntil(() -> ShadowToast.showedToast("评论点赞成功"));
        // The row is fetched again because getView with a null convertView builds a new view from
        // the current data; the old view keeps the old label.
        row = (ViewGroup) row(a, 0);
        assertEquals("赞 1", ((TextView) row.getChildAt(row.getChildCount() - 1)).getText().toString());
        // commetLikeCount is the field name exactly as the server returns it.
        assertEquals(1, comments(id).get(0).getAsJsonObject().get("commetLikeCount").getAsInt());
    }

    /** From a comment's "all replies" the comment page lists its replies; like it, follow its writer, reply. */
    @Test
    public void allCommentsOfAComment() throws Exception {
        String id = publish("15500490001", "生活不是我们活过的日子", "");
        StubServer.User writer = login("15500490002");
        // The comment and its reply are made through the server as a second user. The reply is
        // tied to the comment by parentId.
        String comment = post("comment/add", new FormBody.Builder().add("bookFlowId", id).add("content", "第一条评论").build())
                .getAsJsonObject("data").get("id").getAsString();
        post("comment/add", new FormBody.Builder().add("bookFlowId", id).add("content", "补充一句").add("parentId", comment).build());
        StubServer.User reader = login("15500490003");
        BookFlowDetailActivity a = open(id);
        // The wait requires more than one adapter entry and the "all 1 reply" link, so the list
        // and its reply summary have both arrived.
        TestServer.idleUntil(() -> ((ListView) a.findViewById(R.id.lv_comment_list)).getAdapter().getCount() > 1 && has(row(a, 0), "全部1条回复"));
        find(row(a, 0), "全部1条回复").performClick();
        // The link starts the comment page for a result with request code 101. The test builds
        // that page itself from the recorded intent.
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(101, started.requestCode);
        MoreBookFlowCommentActivity m = Robolectric.buildActivity(MoreBookFlowCommentActivity.class, started.intent).setup().get();
        // The toolbar counts the comment's replies: one so far.
        TestServer.idleUntil(() -> "1条评论".equals(text(m, R.id.tv_toolbar_count)));
        ListView list = m.findViewById(R.id.comment_list);
        // The first list position after the headers holds the reply, while tv_content in the
        // header shows the parent comment.
        assertTrue(has(list.getAdapter().getView(list.getHeaderViewsCount(), null, list), "补充一句"));
        assertEquals("第一条评论", text(m, R.id.tv_content));

        // Liking here likes the parent comment; that like shows up on the detail screen at the end
        // of this test.
        m.findViewById(R.id.layout_like).performClick();
        TestServer.idleUntil(() -> ShadowToast.showedToast("评论点赞成功"));
        assertEquals("1", text(m, R.id.tv_like_count));
        m.findViewById(R.id.tv_follow).performClick();
        TestServer.idleUntil(() -> ShadowToast.showedToast("关注成功"));
        assertEquals("取消关注", text(m, R.id.tv_follow));
        // The first user that the reader follows, according to the server, must be the comment's
        // writer.
        assertEquals(writer.id, api("user/follows?userId=" + reader.id).getAsJsonObject("data").getAsJsonArray("list")
                .get(0).getAsJsonObject().get("id").getAsInt());

        // The bottom bar opens the input, and et_send posts a reply to the same comment.
        m.findViewById(R.id.layout_bottom_bar).performClick();
        ((TextView) m.findViewById(R.id.et_input)).setText("说得对");
        m.findViewById(R.id.et_send).performClick();
        TestServer.idleUntil(() -> ShadowToast.showedToast("评论发布成功"));
        assertTrue(has(list.getAdapter().getView(list.getHeaderViewsCount(), null, list), "说得对"));
        // Queried with a comment id, flow/comments lists that comment's replies: the earlier reply
        // plus this one, 2 in all.
        assertEquals(2, api("flow/comments?id=" + comment).getAsJsonObject("data").getAsJsonArray("list").size());

        m.onBackPressed();
        // Robolectric does not deliver results by itself, so the comment page's result is handed
        // back to the detail screen by hand. The row's label then reads 1 like.
        shadowOf(a).receiveResult(started.intent, shadowOf(m).getResultCode(), shadowOf(m).getResultIntent());
        ViewGroup row = (ViewGroup) row(a, 0);
        assertEquals("赞 1", ((TextView) row.getChildAt(row.getChildCount() - 1)).getText().toString());
    }

    /** The like row of a flow opens the list of who liked it; follow one of them from there. */
    @Test
    public void whoLikedAFlow() throws Exception {
        String id = publish("15500500001", "我们最终都要远行", "");
        StubServer.User fan = login("15500500002");
        // The fan likes first and a second user likes afterwards, both through the server. The
        // viewer is then a fourth user.
        post("flow/thumbup", new FormBody.Builder().add("bookFlowId", id).build());
        login("15500500003");
        post("flow/thumbup", new FormBody.Builder().add("bookFlowId", id).build());
        StubServer.User reader = login("15500500004");
        BookFlowDetailActivity a = open(id);
        TestServer.idleUntil(() -> "2人赞了TA".equals(text(a, R.id.tv_thumb_up_summary)));
        a.findViewById(R.id.tv_thumb_up_summary).performClick();
        // Tapping the summary starts the likers screen, which is built from the recorded intent.
        Intent next = shadowOf(app).getNextStartedActivity();
        MoreThumbUpActivity m = Robolectric.buildActivity(MoreThumbUpActivity.class, next).setup().get();
        ListView list = m.findViewById(R.id.lv_thumb_up_list);
        TestServer.idleUntil(() -> list.getAdapter().getCount() == 2);
        // The fan liked first and is expected at position 1, so the list puts the later liker
        // above.
        View fanRow = list.getAdapter().getView(1, null, list);
        assertTrue(has(fanRow, fan.nickName));
        // The follow button's label switches to the followed label after the server confirms.
        find(fanRow, "+关注").performClick();
        TestServer.idleUntil(() -> ShadowToast.showedToast("关注成功"));
        assertTrue(has(list.getAdapter().getView(1, null, list), "已关注"));
        assertEquals(fan.id, api("user/follows?userId=" + reader.id).getAsJsonObject("data").getAsJsonArray("list")
                .get(0).getAsJsonObject().get("id").getAsInt());
    }

    /** Share a flow to WeChat from its detail screen, twice; each share is counted once on screen and by the server, and rewarded with gold. */
    @Test
    public void shareFlow() throws Exception {
        String id = publish("15500510001", "凡是过去，皆为序章", "");
        login("15500510002");
        // The main screen is built and settled first because, per the note, the gold toast comes
        // from it.
        Robolectric.buildActivity(MainActivity.class).setup(); // the screen beneath, which shows the gold
        MainTabsJobsTest.settle();
        // While flow/detail is broken, the screen never gets its data. The share tap made then
        // must do nothing, and closing the try restores the call.
        try (AutoCloseable offline = TestServer.breakCalls(false, "flow/detail")) { // a tap before the flow has come does nothing
            Activity loading = Robolectric.buildActivity(BookFlowDetailActivity.class,
                    new Intent(app, BookFlowDetailActivity.class).putExtra("id", id)).setup().get();
            settle();
            loading.findViewById(R.id.ll_share_entry).performClick();
        }
        BookFlowDetailActivity a = open(id);
        // Shares the flow twice. The reward is 60 gold for the first share and 10 for the second,
        // and the server's shareCount must equal n after each.
        for (int n = 1; n <= 2; n++) {
            a.findViewById(R.id.ll_share_entry).performClick();
            View wechat = null;
            // The share panel is a window that the activity's view tree does not include. It is
            // found among all views attached to the window manager, as the one that holds the
            // share item.
            for (View v : ((ShadowWindowManagerImpl) Shadow.extract(a.getWindowManager())).getViews()) {
                if (v.findViewById(R.id.ll_share_wechat) != null) wechat = v.findViewById(R.id.ll_share_wechat);
            }
            wechat.performClick();
            // This copy is needed because the lambda can only capture an effectively final value.
            int shares = n;
            TestServer.idleUntil(() -> MainTabsJobsTest.toasted(shares == 1 ? "金币 +60" : "金币 +10")
                    && api("flow/detail?id=" + id).getAsJsonObject("data").get("shareCount").getAsInt() == shares);
        }
        MainTabsJobsTest.settle();
        // After both shares the on-screen counter reads 2 and is visible.
        assertEquals("2", text(a, R.id.tv_share_count));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_share_count).getVisibility());
    }

    /** The owner's menu makes the flow private, opens it for editing, and deletes it. */
    @Test
    public void ownerMakesPrivateEditsAndDeletes() throws Exception {
        String id = publish("15500520001", "时间是一切财富中最宝贵的财富", "");
        // With no second login, the author who published the flow is the viewer, so the menu
        // offers owner actions.
        BookFlowDetailActivity a = open(id);
        // The privacy item makes the flow private. The badge shows, and the server's privatePush
        // becomes "1".
        more(a).findViewById(R.id.fragment_detail_more_privacy_item).performClick();
        TestServer.idleUntil(() -> ShadowToast.showedToast("设置成功"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_private_badge).getVisibility());
        assertEquals("1", api("flow/detail?id=" + id).getAsJsonObject("data").get("privatePush").getAsString());

        Dialog menu = more(a);
        // Once the flow is private, the same menu entry offers to make it public again.
        assertEquals("设置公开", ((TextView) menu.findViewById(R.id.fragment_detail_more_private)).getText().toString());
        // For the owner this item opens the editor with request code 57. For another reader the
        // same id opens the report screen, as reportFlow shows.
        menu.findViewById(R.id.fragment_detail_more_action_item).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(CreateBookNewActivity.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals(57, edit.requestCode);

        // Deleting finishes the screen and sets the isRefresh preference. The server only flags
        // the flow with delFlag "1", so flow/detail still answers for it.
        more(a).findViewById(R.id.fragment_detail_more_action).performClick();
        TestServer.idleUntil(a::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(PrefsUtils.getBoolean("isRefresh", false));
        assertEquals("1", api("flow/detail?id=" + id).getAsJsonObject("data").get("delFlag").getAsString());
    }

    /** A reader reports a flow from its menu with a reason from the list (a try with no network fails and says so); the success page closes the screen. */
    @Test
    public void reportFlow() throws Exception {
        String id = publish("15500530001", "孤独是生命的礼物", "");
        login("15500530002");
        BookFlowDetailActivity a = open(id);
        // For a reader who is not the owner, the menu's action item opens the report screen.
        more(a).findViewById(R.id.fragment_detail_more_action_item).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        ReportActivity r = Robolectric.buildActivity(ReportActivity.class, next).setup().get();
        RecyclerView reasons = r.findViewById(R.id.recycleView);
        // The layout pass is needed before each item() lookup: without it the RecyclerView has
        // made no rows for find to reach.
        layout(r);
        item(reasons, "垃圾信息").performClick();
        layout(r);
        item(reasons, "广告信息").performClick();
        // With report broken, the loading dialog shows on submit. Once the calls settle and the
        // main looper idles, the dialog must be hidden and the error toast shown.
        try (AutoCloseable offline = TestServer.breakCalls(false, "report")) {
            // With no network the loading dialog goes away and an error is shown.
            r.findViewById(R.id.submit).performClick();
            Dialog loading = ShadowDialog.getLatestDialog();
            assertTrue(loading.isShowing());
            settle();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse("the loading dialog is hidden", loading.isShowing());
            assertEquals("offline", ShadowToast.getTextOfLatestToast());
        }
        // The retry, with the network back, succeeds; the done button on the success dialog
        // finishes the screen.
        r.findViewById(R.id.submit).performClick();
        TestServer.idleUntil(() -> ShadowToast.showedToast("举报成功"));
        r.findViewById(R.id.dialog_done_button).performClick();
        assertTrue(r.isFinishing());
        // A second report of the same flow by the same user, with reportObject "2", is refused
        // with an already-reported message.
        assertEquals("您已举报过", post("report", new FormBody.Builder().add("reportObject", "2").add("reportId", id).build())
                .get("msg").getAsString());
    }

    /** "me" tab → liked flows lists what the reader liked; unlike it there, open its detail. */
    @Test
    public void likedFlows() throws Exception {
        String id = publish("15500540001", "我与我周旋久，宁作我", "");
        StubServer.User reader = login("15500540002");
        // The like is made through the server, so the liked list must show it on its first load.
        post("flow/thumbup", new FormBody.Builder().add("bookFlowId", id).build());
        RecyclerView list = likedFlowsList(1);
        // getChildAt(0) works only because likedFlowsList has laid the list out.
        View row = list.getChildAt(0);
        assertTrue(has(row, "我与我周旋久，宁作我"));
        row.findViewById(R.id.iv_like).performClick();
        assertEquals("取消点赞", ShadowToast.getTextOfLatestToast());
        // The unlike is confirmed by the server's likes list for the reader becoming empty.
        TestServer.idleUntil(() -> api("user/likes?userId=" + reader.id).getAsJsonObject("data").getAsJsonArray("list").size() == 0);
        // The row stays on screen after the unlike, and its content still opens the detail screen
        // with the flow id as the "id" extra.
        row.findViewById(R.id.tv_content).performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(BookFlowDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(id, detail.getStringExtra("id"));
    }

    /** A like the server refuses (its flow deleted meanwhile) leaves like taps working: the next tap unlikes another flow. */
    @Test
    public void refusedLikeLeavesLikesWorking() throws Exception {
        Reader author = new Reader("15500570001", "作者57");
        String gone = author.flow("岁月不居"), kept = author.flow("时节如流");
        login("15500570002");
        for (String id : new String[]{gone, kept}) post("flow/thumbup", new FormBody.Builder().add("bookFlowId", id).build());
        RecyclerView list = likedFlowsList(2);
        // The flow is deleted after the list has loaded, so its row is still shown when it is
        // tapped.
        author.post("flow/delete", "id", gone);
        item(list, "岁月不居").findViewById(R.id.iv_like).performClick();
        TestServer.idleUntil(() -> ShadowToast.showedToast("流书不存在"));
        // A refused like must not leave the buttons blocked: this tap has to send an unlike, which
        // the server shows as zero likers on the kept flow.
        item(list, "时节如流").findViewById(R.id.iv_like).performClick();
        settle();
        assertEquals("the second tap reached the server", 0, likers(kept).size());
    }

    /** Pulling the likers list to refresh with no network closes the header and tells the error. */
    @Test
    public void likersRefreshWithoutNetwork() throws Exception {
        String id = publish("15500580001", "知者不惑，仁者不忧", "");
        login("15500580002");
        post("flow/thumbup", new FormBody.Builder().add("bookFlowId", id).build());
        MoreThumbUpActivity m = Robolectric.buildActivity(MoreThumbUpActivity.class, new Intent().putExtra("bookflowId", id)).setup().get();
        ListView list = m.findViewById(R.id.lv_thumb_up_list);
        TestServer.idleUntil(() -> list.getAdapter().getCount() == 1);
        // The refresh itself is done by SocialJobsTest.refreshOffline with the likers call broken;
        // the screen has to report the network error.
        SocialJobsTest.refreshOffline(m.findViewById(R.id.refresh_layout), "flow/thumbup/users");
        assertTrue(ShadowToast.showedToast("网络错误"));
    }

    /** A like of a flow that another screen is still liking sends nothing but frees the button; an empty answer frees it too. */
    @Test
    public void likesStayWorkingAfterPendingOrEmptyAnswer() throws Exception {
        String id = publish("15500580003", "逝者如斯夫，不舍昼夜", "");
        login("15500580004");
        post("flow/thumbup", new FormBody.Builder().add("bookFlowId", id).build());
        RecyclerView list = likedFlowsList(1);
        // An id in MyApplication.tagList marks a like of that flow as still in progress elsewhere.
        // The tap then sends nothing, and the id is removed right after.
        MyApplication.tagList.add(id); // another screen's like of this flow, not answered yet
        item(list, "逝者如斯夫，不舍昼夜").findViewById(R.id.iv_like).performClick();
        MyApplication.tagList.remove(id);
        // With the call answered empty, the breaker counts exactly one request, so the tap was not
        // blocked by the earlier skipped tap.
        try (TestServer.Broken empty = TestServer.breakCalls(true, "flow/thumbup")) {
            item(list, "逝者如斯夫，不舍昼夜").findViewById(R.id.iv_like).performClick();
            settle();
            assertEquals("the second tap was sent", 1, empty.calls.get());
        }
        // After the empty answer a third tap still goes out and removes the like, leaving zero
        // likers.
        item(list, "逝者如斯夫，不舍昼夜").findViewById(R.id.iv_like).performClick();
        settle();
        assertEquals("the third tap reached the server", 0, likers(id).size());
    }

    /**
     * "me" tab → browsing history lists the flows read (the main screen's feed counts the flow it shows too);
     * share the reading summary (gold for sharing), delete one record, then clear all after confirming.
     */
    @Test
    public void browsingHistory() throws Exception {
        String first = publish("15500550001", "人生如逆旅，我亦是行人", "");
        // The second flow is created while the author is still logged in, with no idea and no
        // isbn.
        String second = post("flow/create", new FormBody.Builder().add("snippe", "此心安处是吾乡").add("bookName", "活着").add("author", "余华").build())
                .getAsJsonObject("data").get("id").getAsString();
        login("15500550002");
        // Both reads are recorded through the server. The count is then taken from the server, not
        // assumed to be 2, because the main screen's feed also records the flow it shows.
        for (String id : new String[]{first, second}) post("flow/read", new FormBody.Builder().add("bookFlowId", id).build());
        BrowseActivity b = fromMyTab(R.id.rl_look_records, BrowseActivity.class);
        int read = api("browse/list").getAsJsonObject("data").getAsJsonArray("list").size();
        RecyclerView list = b.findViewById(R.id.rv_record_list);
        // The count label pads the number with a space on each side, and the adapter holds one
        // more item than there are records.
        TestServer.idleUntil(() -> (" " + read + " ").equals(text(b, R.id.tv_browse_count)) && list.getAdapter().getItemCount() == 1 + read);
        layout(b);
        assertTrue(has(list, "人生如逆旅，我亦是行人"));
        while (shadowOf(app).getNextStartedActivity() != null) ;
        item(list, "人生如逆旅，我亦是行人").findViewById(R.id.iv_cover).performClick(); // the writer's avatar
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(PersonalHomepageActivity.class.getName(), home.getComponent().getClassName());
        // The avatar opens the writer's home page. The usersId extra must equal the id of the
        // server user with the author's phone.
        for (StubServer.User u : TestServer.get().users.values()) if ("15500550001".equals(u.phone)) assertEquals("" + u.id, home.getStringExtra("usersId"));

        // The gold before sharing is kept, so the reward can be checked as an increase.
        int gold = api("user/detail").getAsJsonObject("data").get("gold").getAsInt();
        b.findViewById(R.id.tv_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The share sheet is a dialog fragment, found by its tag once the main looper has run its
        // transaction. Its count must equal the number of records.
        DialogFragment share = (DialogFragment) b.getSupportFragmentManager().findFragmentByTag("DialogBrowseShareFragment");
        assertEquals("" + read, ((TextView) share.getDialog().findViewById(R.id.text_count)).getText().toString());
        share.getDialog().findViewById(R.id.ll_weixin_friend).performClick();
        // The short time step lets the delayed handling after the share item run before waiting
        // for the sheet to close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        TestServer.idleUntil(() -> !share.isAdded());
        settle();
        assertTrue(api("user/detail").getAsJsonObject("data").get("gold").getAsInt() > gold);

        // Tapping rl_user deletes that record. The adapter drops from 1+read to read items, and
        // the server's history shrinks by one and no longer holds that flow.
        item(list, "此心安处是吾乡").findViewById(R.id.rl_user).performClick();
        TestServer.idleUntil(() -> ShadowToast.showedToast("删除成功"));
        assertEquals(read, list.getAdapter().getItemCount());
        assertEquals(read - 1, api("browse/list").getAsJsonObject("data").getAsJsonArray("list").size());
        assertTrue(!api("browse/list").toString().contains("此心安处是吾乡"));

        // Clearing asks first. Only after the positive button does the server's history empty and
        // the empty view show.
        b.findViewById(R.id.tv_clear).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否清空浏览记录？", shadowOf(confirm).getTitle().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestServer.idleUntil(() -> ShadowToast.showedToast("清除成功"));
        assertEquals(View.VISIBLE, b.findViewById(R.id.tv_empty).getVisibility());
        assertEquals(0, api("browse/list").getAsJsonObject("data").getAsJsonArray("list").size());
    }

    /** Each of ten opens of the main screen reads the feed's first card, and the browsing history keeps it. */
    @Test
    public void mainScreenReadsStayInHistory() throws Exception {
        publish("15500550003", "卡0", "");
        // 210 flows exist in all, counting the one published above. At 20 cards per open, ten
        // opens use 200 of them, so the feed never runs short.
        for (int i = 1; i < 210; i++) post("flow/create", new FormBody.Builder().add("snippe", "卡" + i).add("bookName", "活着").add("author", "余华").build());
        login("15500550004");
        RecommendFragment feed = null;
        String first = null;
        for (int open = 0; open < 10; open++) { // an open takes 20 cards: the guest feed's and the reader's
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
            ((ViewPager) main.get().findViewById(R.id.viewpager)).setCurrentItem(1, false);
            feed = MainTabsJobsTest.fragment(main.get(), RecommendFragment.class);
            RecommendAdapter cards = (RecommendAdapter) ((RecyclerView) feed.getView().findViewById(R.id.recycler_view)).getAdapter();
            TestServer.idleUntil(() -> cards.getItems() != null && !cards.getItems().isEmpty());
            settle();
            // The feed's first card must be the newest entry in the reader's history after each
            // open.
            first = cards.getItems().get(0).getId();
            assertEquals(first, lastRead());
            // Every open except the last is torn down; the last stays alive so its feed fragment
            // can be used below.
            if (open < 9) main.pause().stop().destroy();
        }
        // deleteRecord removes the card from the feed only; the history's newest entry must still
        // be that flow.
        feed.deleteRecord(first); // as the feed sends it with each read: the card leaves the feed, not the history
        settle();
        assertEquals(first, lastRead());
    }

    /**
     * Returns the bookFlowId of the first history entry, which these tests treat as the most
     * recent read.
     */
    private static String lastRead() throws Exception {
        return api("browse/list").getAsJsonObject("data").getAsJsonArray("list").get(0).getAsJsonObject().get("bookFlowId").getAsString();
    }

    // ---- helpers ----

    /** Lets the calls a screen left running finish, so none goes out later under another test's login. */
    @Before
    @After
    public void settle() throws Exception {
        // No client exists yet, so there are no calls to wait for.
        if (ApiClient.httpClient == null) return;
        Dispatcher d = ApiClient.httpClient.dispatcher();
        // Waits until the OkHttp dispatcher has neither running nor queued calls.
        TestServer.idleUntil(() -> d.runningCallsCount() + d.queuedCallsCount() == 0);
    }

    /** Opens the main screen on its "me" tab, taps the row and builds the screen the tap starts. */
    /** My liked flows, opened from the "me" tab: its list once it shows this many rows, laid out. */
    private RecyclerView likedFlowsList(int rows) throws Exception {
        // rl_vip_collection on the "me" tab opens the liked-flows screen.
        BookLikeActivity l = fromMyTab(R.id.rl_vip_collection, BookLikeActivity.class);
        RecyclerView list = l.findViewById(R.id.ri_book_like);
        // The wait is for an exact row count, then a layout pass so the rows exist as child views.
        TestServer.idleUntil(() -> list.getAdapter().getItemCount() == rows);
        layout(l);
        return list;
    }

    /**
     * Opens the main screen on its "me" tab, taps the row and builds the screen that the tap
     * starts.
     */
    private <T extends Activity> T fromMyTab(int rowId, Class<T> screen) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(2, false);
        // The row exists only once the tab's content is built, and settle then lets that tab's own
        // calls finish.
        TestServer.idleUntil(() -> main.findViewById(rowId) != null);
        settle();
        while (shadowOf(app).getNextStartedActivity() != null) ;
        main.findViewById(rowId).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // The started screen is built from the recorded intent, because Robolectric does not
        // launch it.
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Opens the detail screen's "more" menu and returns its dialog. */
    private static Dialog more(BookFlowDetailActivity a) {
        a.findViewById(R.id.ll_more).performClick();
        // Idling the main looper commits the fragment transaction, without which findFragmentByTag
        // would not yet find the menu.
        shadowOf(Looper.getMainLooper()).idle();
        return ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("DetailMoreDialogFragment")).getDialog();
    }

    /** Lays the screen out (lists then make their rows). */
    private static void layout(Activity a) throws Exception {
        // The snapshot is named "flow-" plus the screen's class name.
        TestServer.snap(a.getWindow().getDecorView(), "flow-" + a.getClass().getSimpleName());
    }

    private static JsonArray likers(String id) throws Exception {
        // The users who liked the flow, as the server lists them.
        return api("flow/thumbup/users?id=" + id).getAsJsonObject("data").getAsJsonArray("list");
    }

    private static JsonArray comments(String id) throws Exception {
        // The flow's top-level comments; each one carries its replies in secondCommentList.
        return api("flow/comments?id=" + id).getAsJsonObject("data").getAsJsonArray("list");
    }

    /** Types a comment into the open input bar and sends it; waits for the app's answer. */
    private static void send(BookFlowDetailActivity a, String comment) throws Exception {
        ((TextView) a.findViewById(R.id.et_comment_input)).setText(comment);
        // tv_comment is the send button of the input bar; it sends a new comment or a reply,
        // depending on the mode the input is in.
        a.findViewById(R.id.tv_comment).performClick();
        TestServer.idleUntil(() -> ShadowToast.showedToast("评论发布成功"));
        ShadowToast.reset();
    }

    /** Comment row i of the detail screen's list, as the list shows it. */
    private static View row(BookFlowDetailActivity a, int i) {
        ListView list = a.findViewById(R.id.lv_comment_list);
        // With a null convertView, getView makes a new row from the adapter's current data, and
        // header views come before the comments. A returned row goes stale after the data changes,
        // which is why callers fetch it again.
        return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
    }

    /** The view under root whose text is (or, for a TextView, contains) the given text. */
    private static View find(View root, String text) {
        // A depth-first search in which a node is checked before its children. For example, with a
        // row holding "A" and then "全部1条回复", a search for "回复" returns the second TextView.
        // Returns null when nothing matches.
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** The row of a RecyclerView that shows the text. */
    private static View item(RecyclerView list, String text) {
        // Climbs from the matching view until its parent is the list itself, which gives the row.
        // If no view holds the text, v is null and the loop throws a NullPointerException.
        View v = find(list, text);
        while (v.getParent() != list) v = (View) v.getParent();
        return v;
    }

    private static boolean has(View root, String text) {
        // True when some TextView under root contains the text.
        return find(root, text) != null;
    }

    /** The author (a new user) publishes a flow on 活着 through the server's own path; returns its id. */
    private static String publish(String phone, String snippe, String idea) throws Exception {
        // publish logs the author in first, so calls after it run as the author until the next
        // login.
        login(phone);
        // The flow is created public, with privatePush "0", and the new id is read from data.id of
        // the answer.
        return post("flow/create", new FormBody.Builder().add("snippe", snippe).add("idea", idea).add("isbn", "9787506365437")
                .add("bookName", "活着").add("author", "余华").add("imgUrl", "").add("page", "12").add("privatePush", "0").build())
                .getAsJsonObject("data").get("id").getAsString();
    }

    /** A GET of the server with the logged-in user's session. */
    private static JsonObject api(String path) throws Exception {
        // A GET to ApiClient.BASE_URL plus the path, parsed as a JSON object.
        return send(new Request.Builder().url(ApiClient.BASE_URL + path));
    }

    private static JsonObject post(String path, RequestBody body) throws Exception {
        // The same, but as a POST with the given form body.
        return send(new Request.Builder().url(ApiClient.BASE_URL + path).post(body));
    }

    private static JsonObject send(Request.Builder request) throws Exception {
        // The call runs synchronously on the test thread. try-with-resources closes the response,
        // and an answer that is not a JSON object throws.
        try (Response r = ApiClient.httpClient.newCall(request.build()).execute()) {
            return new JsonParser().parse(r.body().string()).getAsJsonObject();
        }
    }

    /** Opens the flow's detail screen as the callers do (extra id) and waits for it to show. */
    private BookFlowDetailActivity open(String id) throws Exception {
        // The flow id goes in the "id" extra.
        BookFlowDetailActivity a = Robolectric.buildActivity(BookFlowDetailActivity.class,
                new Intent(app, BookFlowDetailActivity.class).putExtra("id", id)).setup().get();
        // A non-empty book name means the flow's detail has arrived and been bound.
        TestServer.idleUntil(() -> text(a, R.id.tv_book_name).length() > 0);
        return a;
    }

    private static String text(Activity a, int id) {
        // Reads a TextView's current text by id; a view of any other type makes the cast throw.
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
