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

    // ---- helpers ----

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
