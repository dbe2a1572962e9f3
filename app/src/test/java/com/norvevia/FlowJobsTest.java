package com.norvevia;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norvevia.activity.mySet.BooKDetailActivity;
import com.norvevia.activity.mySet.BookFlowDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import stubserver.StubServer;
import unnamed.ApiClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 46-55: reading a book flow, likes, comments, shares, owner actions, reports, liked flows, browsing history. */
public class FlowJobsTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Job 46: a reader opens another user's flow, sees it, copies the idea, goes to the book; the read is recorded. */
    @Test
    public void readFlow() throws Exception {
        String id = publish("15500460001", "人是为活着本身而活着", "读到这里停了很久");
        login("15500460002");
        BookFlowDetailActivity a = open(id);
        assertEquals("「活着」", text(a, R.id.tv_book_name));
        assertEquals("人是为活着本身而活着", text(a, R.id.tv_snippet));
        assertEquals("读到这里停了很久", text(a, R.id.tv_idea));

        a.findViewById(R.id.tv_idea).performLongClick();
        assertEquals("想法复制成功", ShadowToast.getTextOfLatestToast());
        assertEquals("读到这里停了很久「流书App」",
                ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        a.findViewById(R.id.ll_book_container).performClick();
        Intent book = shadowOf(app).getNextStartedActivity();
        assertEquals(BooKDetailActivity.class.getName(), book.getComponent().getClassName());

        TestServer.idleUntil(() -> api("flow/detail?id=" + id).getAsJsonObject("data").get("browseNumber").getAsInt() == 1
                && api("browse/list").getAsJsonObject("data").getAsJsonArray("list").size() == 1);
        a.onBackPressed();
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(a).getResultCode());
    }


    /** Job 47: like a flow, then take the like back; the server keeps the liker, the like row shows him. */
    @Test
    public void likeAndUnlikeFlow() throws Exception {
        String id = publish("15500470001", "世上只有一种英雄主义", "");
        StubServer.User reader = login("15500470002");
        BookFlowDetailActivity a = open(id);
        a.findViewById(R.id.ll_share).performClick();
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", text(a, R.id.tv_thumb_up_count));
        TestServer.idleUntil(() -> "1人赞了TA".equals(text(a, R.id.tv_thumb_up_summary)));
        assertEquals(reader.id, likers(id).get(0).getAsJsonObject().get("userId").getAsInt());

        a.findViewById(R.id.ll_share).performClick();
        assertEquals("取消点赞", ShadowToast.getTextOfLatestToast());
        TestServer.idleUntil(() -> a.findViewById(R.id.ll_thumb_up).getVisibility() == View.GONE);
        assertEquals(0, likers(id).size());
    }

    /** Job 48: comment on a flow, reply to the comment, like it; an empty comment is refused. */
    @Test
    public void commentReplyAndLikeComment() throws Exception {
        String id = publish("15500480001", "万物皆有裂痕", "那是光照进来的地方");
        login("15500480002");
        BookFlowDetailActivity a = open(id);
        TestServer.idleUntil(() -> a.findViewById(R.id.tv_empty_hint).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.ll_comment_entry).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_input_bar).getVisibility());
        a.findViewById(R.id.tv_comment).performClick();
        assertEquals("评论内容不能为空!", ShadowToast.getTextOfLatestToast());

        send(a, "写得真好");
        assertTrue(has(row(a, 0), "写得真好"));
        assertEquals("1", text(a, R.id.tv_comment_count));
        JsonObject comment = comments(id).get(0).getAsJsonObject();
        assertEquals("写得真好", comment.get("content").getAsString());

        row(a, 0).performClick();
        assertTrue(((TextView) a.findViewById(R.id.et_comment_input)).getHint().toString().startsWith("回复："));
        send(a, "同感");
        assertTrue(has(row(a, 0), "：同感"));
        JsonObject reply = comments(id).get(0).getAsJsonObject().getAsJsonArray("secondCommentList").get(0).getAsJsonObject();
        assertEquals("同感", reply.get("content").getAsString());
        assertEquals(comment.get("id").getAsString(), reply.get("parentId").getAsString());

        ViewGroup row = (ViewGroup) row(a, 0);
        TextView like = (TextView) row.getChildAt(row.getChildCount() - 1);
        assertEquals("赞 0", like.getText().toString());
        like.performClick();
        TestServer.idleUntil(() -> "评论点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        row = (ViewGroup) row(a, 0);
        assertEquals("赞 1", ((TextView) row.getChildAt(row.getChildCount() - 1)).getText().toString());
        assertEquals(1, comments(id).get(0).getAsJsonObject().get("commetLikeCount").getAsInt());
    }

    // ---- helpers ----

    private static com.google.gson.JsonArray likers(String id) throws Exception {
        return api("flow/thumbup/users?id=" + id).getAsJsonObject("data").getAsJsonArray("list");
    }

    private static com.google.gson.JsonArray comments(String id) throws Exception {
        return api("flow/comments?id=" + id).getAsJsonObject("data").getAsJsonArray("list");
    }

    /** Types a comment into the open input bar and sends it; waits for the app's answer. */
    private static void send(BookFlowDetailActivity a, String comment) throws Exception {
        ((TextView) a.findViewById(R.id.et_comment_input)).setText(comment);
        a.findViewById(R.id.tv_comment).performClick();
        TestServer.idleUntil(() -> "评论发布成功".equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    /** Comment row i of the detail screen's list, as the list shows it. */
    private static View row(BookFlowDetailActivity a, int i) {
        ListView list = a.findViewById(R.id.lv_comment_list);
        return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
    }

    /** The view under root whose text is (or, for a TextView, contains) the given text. */
    private static View find(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    private static boolean has(View root, String text) {
        return find(root, text) != null;
    }

    /** The author (a new user) publishes a flow on 活着 through the server's own path; returns its id. */
    private static String publish(String phone, String snippe, String idea) throws Exception {
        login(phone);
        return post("flow/create", new FormBody.Builder().add("snippe", snippe).add("idea", idea).add("isbn", "9787506365437")
                .add("bookName", "活着").add("author", "余华").add("imgUrl", "").add("page", "12").add("privatePush", "0").build())
                .getAsJsonObject("data").get("id").getAsString();
    }

    /** A GET of the server with the logged-in user's session. */
    private static JsonObject api(String path) throws Exception {
        return send(new Request.Builder().url(ApiClient.BASE_URL + path));
    }

    private static JsonObject post(String path, RequestBody body) throws Exception {
        return send(new Request.Builder().url(ApiClient.BASE_URL + path).post(body));
    }

    private static JsonObject send(Request.Builder request) throws Exception {
        try (Response r = ApiClient.httpClient.newCall(request.build()).execute()) {
            return new JsonParser().parse(r.body().string()).getAsJsonObject();
        }
    }

    /** Opens the flow's detail screen as the callers do (extra id) and waits for it to show. */
    private BookFlowDetailActivity open(String id) throws Exception {
        BookFlowDetailActivity a = Robolectric.buildActivity(BookFlowDetailActivity.class,
                new Intent(app, BookFlowDetailActivity.class).putExtra("id", id)).setup().get();
        TestServer.idleUntil(() -> text(a, R.id.tv_book_name).length() > 0);
        return a;
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
