/*
 * Robolectric tests for the reading calendar, the read plan editor, the plan list and the
 * system-calendar reminders written when the main screen starts, run against the stub server with
 * the logged-in session. Most tests first put state on the server through call and savePlan, which
 * post forms with ApiClient's client and assert an answer code of "0". They then open a screen and
 * pass conditions to TestServer.idleUntil until server answers reach the views. Results are
 * checked on screen and by reading the plan back with get(MY_READ_PLAN_URL). The static helpers
 * here (events, text, dialog, nextStarted, layout) are also used by other test classes such as
 * OtherJobsTest.
 */
package com.norvevia;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norvevia.activity.ReadCalendar.ChooseThemeActivity;
import com.norvevia.activity.ReadCalendar.EditReadPlanActivity;
import com.norvevia.activity.ReadCalendar.MyNewReadCalendarActivity;
import com.norvevia.activity.ReadCalendar.MyPlanListActivity;
import com.norvevia.activity.createBook.CreateBookNewActivity;
import com.norvevia.activity.homepage.MainActivity;
import com.norvevia.dialog.DialogReadCalendarFragment;
import com.norvevia.dialog.IndexDialogFragment;
import com.norvevia.dialog.TimeSelectFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;
import stubserver.StubServer;
import unnamed.ApiClient;
import unnamed.CalendarUtils;
import unnamed.PrefsUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The reading calendar, read plans (create, edit, delete, list) and the calendar reminders on start. */
public class PlanJobsTest extends AppTest {

    /**
     * The calendar shows today's plan and punch state; "记阅点" opens the poster, whose share earns gold;
     * "继续记录" opens the flow editor, and a flow made there brings the result dialog.
     */
    @Test
    public void calendarShowsPlanProgressAndSharesItsPoster() throws Exception {
        // Kept so the user's gold total can be checked after the poster is shared.
        StubServer.User u = login("13100006501");
        // A 7-day plan with reminders on and no reminder times, ending day(7).
        savePlan("读完三体第一部", 7, "1", "");
        // One flow made today; the test expects it to show as a flow count of 1 and as the first
        // punched day of seven, 1/7.
        call(ApiClient.CREATE_BOOK_URL, "snippe", "给岁月以文明", "isbn", "9787536692930", "bookName", "三体");

        ActivityController<MyNewReadCalendarActivity> c = Robolectric.buildActivity(MyNewReadCalendarActivity.class).setup();
        MyNewReadCalendarActivity a = c.get();
        // Waits until both texts are filled, so the asserts below do not run before the server
        // answers arrive.
        TestServer.idleUntil(() -> text(a, R.id.text_day_progress).equals("1/7") && text(a, R.id.text_bottom).length() > 0);
        assertEquals("读完三体第一部还有", text(a, R.id.text_plan_content));
        assertEquals("已打卡", text(a, R.id.text_status));
        assertEquals("再记4条输出达标", text(a, R.id.text_bottom));
        assertEquals("1", text(a, R.id.text_flow_count));
        assertEquals(View.VISIBLE, a.findViewById(R.id.countdown_view).getVisibility());

        a.findViewById(R.id.record_layout).performClick();
        // The poster is a dialog fragment, found by its class-name tag through dialog().
        TestServer.idleUntil(() -> dialog(a, DialogReadCalendarFragment.class) != null);
        View poster = ((DialogReadCalendarFragment) dialog(a, DialogReadCalendarFragment.class)).getDialog().getWindow().getDecorView();
        assertEquals("读完三体第一部还有", ((TextView) poster.findViewById(R.id.time_label_text)).getText().toString());
        assertEquals("1/7", ((TextView) poster.findViewById(R.id.punchclock_num_text)).getText().toString());
        // Clicking the poster's share entry; the condition then waits for the user's gold to reach
        // the total the test expects.
        poster.findViewById(R.id.wechat_layout).performClick();
        TestServer.idleUntil(() -> u.gold == 20 + 50 + 10);

        a.findViewById(R.id.text_action).performClick();
        Intent publish = nextStarted();
        assertEquals(CreateBookNewActivity.class.getName(), publish.getComponent().getClassName());
        // Fakes the publish screen returning RESULT_OK with the intent it was started by, which
        // the test expects to bring up the result dialog.
        shadowOf(a).receiveResult(publish, Activity.RESULT_OK, new Intent());
        TestServer.idleUntil(() -> dialog(a, IndexDialogFragment.class) != null);
        c.pause().stop().destroy();
    }

    /** Challenge met (a flow on each plan day): the countdown gives way to "挑战成功" and an offer of a new plan. */
    @Test
    public void calendarShowsSucceededChallenge() throws Exception {
        login("13100006503");
        // A one-day plan plus one flow today meets the challenge, which is why the success state
        // is expected.
        savePlan("一天读一章", 1, "1", "");
        call(ApiClient.CREATE_BOOK_URL, "snippe", "满纸荒唐言", "isbn", "9787020002207", "bookName", "红楼梦");
        ActivityController<MyNewReadCalendarActivity> c = Robolectric.buildActivity(MyNewReadCalendarActivity.class).setup();
        MyNewReadCalendarActivity a = c.get();
        TestServer.idleUntil(() -> text(a, R.id.text_status_red).equals("挑战成功"));
        // INVISIBLE rather than GONE, so the countdown keeps its space in the layout.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.countdown_view).getVisibility());
        assertEquals("每天进步一点点，积少成多", text(a, R.id.text_bottom));
        assertEquals("添加计划", text(a, R.id.text_status));
        a.findViewById(R.id.text_status).performClick();
        assertEquals(EditReadPlanActivity.class.getName(), nextStarted().getComponent().getClassName());
        c.pause().stop().destroy();
    }

    /** No plan: the record button asks for a plan first, and the edit link opens the plan editor. */
    @Test
    public void calendarWithoutPlanAsksToPublishOne() throws Exception {
        login("13100006502");
        ActivityController<MyNewReadCalendarActivity> c = Robolectric.buildActivity(MyNewReadCalendarActivity.class).setup();
        MyNewReadCalendarActivity a = c.get();
        // With no plan the record layout is hidden; waiting on it also ensures the plan answer has
        // arrived.
        TestServer.idleUntil(() -> a.findViewById(R.id.record_layout).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, a.findViewById(R.id.fl_container).getVisibility());
        a.findViewById(R.id.text_record).performClick();
        assertEquals("请先发布阅读计划", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.text_edit).performClick();
        assertEquals(EditReadPlanActivity.class.getName(), nextStarted().getComponent().getClassName());
        c.pause().stop().destroy();
    }

    /** A new plan with content, days and a chosen theme is saved with today+days as its end and the 21:00 reminder. */
    @Test
    public void createPlanSavesItOnServer() throws Exception {
        login("13100006601");
        EditReadPlanActivity a = Robolectric.buildActivity(EditReadPlanActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.content_input)).setText("每天读书一小时");
        ((EditText) a.findViewById(R.id.day_input)).setText("10");
        // Opens the theme chooser; its intent is kept so the result can be routed back.
        a.findViewById(R.id.theme_layout).performClick();
        Intent choose = nextStarted();
        ChooseThemeActivity themes = Robolectric.buildActivity(ChooseThemeActivity.class, choose).setup().get();
        // Advances the main looper 500 ms, giving the chooser time to show its popup window.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The popup's list binds no rows until laid out, so getChildAt(3) would be null without
        // this.
        layout(popup);
        ((RecyclerView) popup.findViewById(R.id.recyclerView)).getChildAt(3).findViewById(R.id.item_ch_ll).performClick();
        popup.findViewById(R.id.btn_save).performClick();
        // Hands the chooser's result back to the editor as the system would, against the request
        // intent kept above.
        shadowOf(a).receiveResult(choose, shadowOf(themes).getResultCode(), shadowOf(themes).getResultIntent());
        // The fourth row, index 3, is this theme, and it is saved below as theme "3".
        assertEquals("星空", text(a, R.id.theme_name));

        // Saving first shows a confirm dialog; its open_text button sends the plan.
        a.findViewById(R.id.status_text).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.open_text).performClick();
        // The editor finishes once the server has accepted the plan.
        TestServer.idleUntil(a::isFinishing);

        JsonObject plan = data(get(ApiClient.MY_READ_PLAN_URL));
        assertEquals("1", plan.get("hasReadPlan").getAsString());
        assertEquals("每天读书一小时", plan.get("content").getAsString());
        assertEquals(10, plan.get("planDay").getAsInt());
        // day(10) is today plus ten days, e.g. ten days after the 1st of a month gives the 11th.
        assertEquals(day(10), plan.get("endTime").getAsString());
        // No time was picked, yet the saved plan is expected to carry 21:00.
        assertEquals("21:00", plan.get("eventRemindTime").getAsString());
        assertEquals("3", plan.get("theme").getAsString());
        assertTrue(PrefsUtils.getBoolean("loadReadPlan", false));
        assertEquals(3, PrefsUtils.getInt("selectedThemeType", 0));
    }

    /** Checks: no content, then no days or 0 days, are refused with the app's messages. */
    @Test
    public void createPlanNeedsContentAndDays() throws Exception {
        login("13100006602");
        EditReadPlanActivity a = Robolectric.buildActivity(EditReadPlanActivity.class).setup().get();
        a.findViewById(R.id.status_text).performClick();
        assertEquals("请填写计划内容", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.content_input)).setText("读诗");
        a.findViewById(R.id.status_text).performClick();
        assertEquals("请填写计划时间", ShadowToast.getTextOfLatestToast());
        // The same text was already shown for empty days, so resetting makes the next assertion
        // prove a fresh toast for 0 days.
        ShadowToast.reset();
        ((EditText) a.findViewById(R.id.day_input)).setText("0");
        a.findViewById(R.id.status_text).performClick();
        assertEquals("请填写计划时间", ShadowToast.getTextOfLatestToast());
        // No confirm dialog means nothing was sent, which the server check below confirms.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("0", data(get(ApiClient.MY_READ_PLAN_URL)).get("hasReadPlan").getAsString());
    }

    /** Edit mode: the plan loads locked, and the delete dialog removes it from the server. */
    @Test
    public void editPlanThenDeleteIt() throws Exception {
        login("13100006603");
        // The saved plan's id opens the editor in edit mode through the planid extra.
        String id = savePlan("重读红楼梦", 5, "1", "").get("id").getAsString();
        EditReadPlanActivity a = Robolectric.buildActivity(EditReadPlanActivity.class,
                new Intent().putExtra("planid", id)).setup().get();
        TestServer.idleUntil(() -> text(a, R.id.content_input).equals("重读红楼梦"));
        assertEquals("编辑计划", text(a, R.id.title));
        assertEquals("5", text(a, R.id.day_input));
        assertEquals(false, a.findViewById(R.id.content_input).isFocusable());

        a.findViewById(R.id.delete_text).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.open_text).performClick();
        TestServer.idleUntil(a::isFinishing);
        assertEquals("0", data(get(ApiClient.MY_READ_PLAN_URL)).get("hasReadPlan").getAsString());
    }

    /** Edit mode: a reminder time picked in the time sheet is saved with the plan; a repeated time is refused. */
    @Test
    public void editPlanAddsReminderTime() throws Exception {
        login("13100006604");
        // Starts with reminders off and one reminder time, 21:00.
        String id = savePlan("读史记", 6, "0", "21:00").get("id").getAsString();
        // Granted up front so picking a time runs without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR);
        EditReadPlanActivity a = Robolectric.buildActivity(EditReadPlanActivity.class,
                new Intent().putExtra("planid", id)).setup().get();
        TestServer.idleUntil(() -> text(a, R.id.content_input).equals("读史记"));
        // Confirms the time sheet twice with its default time: the first adds 00:00, the second
        // repeats it and is refused with the toast checked below.
        for (int i = 0; i < 2; i++) {
            a.findViewById(R.id.remind_container).performClick();
            TestServer.idleUntil(() -> dialog(a, TimeSelectFragment.class) != null);
            TimeSelectFragment sheet = (TimeSelectFragment) dialog(a, TimeSelectFragment.class);
            sheet.getDialog().findViewById(R.id.dialog_time_confirm_button).performClick();
            TestServer.idleUntil(() -> dialog(a, TimeSelectFragment.class) == null);
        }
        assertEquals("请勿添加重复时间", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.status_text).performClick();
        TestServer.idleUntil(a::isFinishing);
        // 00:00 from the sheet before the saved 21:00, with the repeated time left out.
        assertEquals("00:00,21:00", data(get(ApiClient.MY_READ_PLAN_URL)).get("eventRemindTime").getAsString());
    }

    /** My plans are listed newest first; a row opens its plan for editing. */
    @Test
    public void planListShowsMyPlans() throws Exception {
        login("13100006701");
        savePlan("第一个计划", 3, "1", "");
        String id = savePlan("第二个计划", 4, "1", "").get("id").getAsString();
        ActivityController<MyPlanListActivity> c = Robolectric.buildActivity(MyPlanListActivity.class).setup();
        MyPlanListActivity a = c.get();
        RecyclerView list = a.findViewById(R.id.recycler_view);
        // The adapter is expected to report three items for the two saved plans, so this count is
        // the readiness signal.
        TestServer.idleUntil(() -> list.getAdapter().getItemCount() == 3);
        // Lays the screen out so the list's rows exist for getChildAt.
        layout(a);
        assertEquals("我的计划列表", text(a, R.id.title_text));
        View first = list.getChildAt(0);
        assertEquals("第二个计划", ((TextView) first.findViewById(R.id.content)).getText().toString());
        // The newest plan has no flows yet over its four days, hence 0/4.
        assertEquals("0/4", ((TextView) first.findViewById(R.id.progressNumber)).getText().toString());
        assertEquals("第一个计划", ((TextView) list.getChildAt(1).findViewById(R.id.content)).getText().toString());
        // The older plan was ended by the newer one ("3"): it shows its total instead of days left.
        assertEquals("累计记录流书", ((TextView) list.getChildAt(1).findViewById(R.id.middleTv_title)).getText().toString());

        first.findViewById(R.id.layout_item).performClick();
        Intent edit = nextStarted();
        assertEquals(EditReadPlanActivity.class.getName(), edit.getComponent().getClassName());
        // The row passes its plan id, the same id savePlan answered.
        assertEquals(id, edit.getStringExtra("planid"));
        c.pause().stop().destroy();
    }

    /**
     * A plan made with two reminder times puts today's events with their alerts in the system calendar;
     * each start of the main screen replaces them (its own description) without adding more; turning reminders
     * off in the plan removes them.
     */
    @Test
    public void mainScreenReplacesTodaysRemindersInCalendar() throws Exception {
        login("13100006801");
        // Both calendar permissions so the app can write and read events.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR);
        EditReadPlanActivity a = Robolectric.buildActivity(EditReadPlanActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.content_input)).setText("睡前读书");
        ((EditText) a.findViewById(R.id.day_input)).setText("7");
        // Turns reminders on, then picks the sheet's default time.
        a.findViewById(R.id.remind_check).performClick();
        a.findViewById(R.id.remind_container).performClick();
        TestServer.idleUntil(() -> dialog(a, TimeSelectFragment.class) != null);
        ((TimeSelectFragment) dialog(a, TimeSelectFragment.class)).getDialog().findViewById(R.id.dialog_time_confirm_button).performClick();
        a.findViewById(R.id.status_text).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.open_text).performClick();
        TestServer.idleUntil(a::isFinishing);
        // After saving, the calendar holds today's two events, 00:00 as picked and 21:00, one
        // alert each, with the editor's description.
        assertEquals(todaysEvents("墨页打卡提醒"), events());

        // Runs the main screen twice; equal rows each time prove each start replaces the events
        // instead of adding another set.
        for (int start = 0; start < 2; start++) {
            // The highest event id before this start, so the wait ends only after this start wrote
            // new events.
            long last = lastEventId();
            ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
            TestServer.idleUntil(() -> lastEventId() > last);
            assertEquals(todaysEvents("流书打卡提醒"), events());
            c.pause().stop().destroy();
        }

        EditReadPlanActivity edit = Robolectric.buildActivity(EditReadPlanActivity.class,
                new Intent().putExtra("planid", data(get(ApiClient.MY_READ_PLAN_URL)).get("id").getAsString())).setup().get();
        TestServer.idleUntil(() -> text(edit, R.id.content_input).equals("睡前读书"));
        // Unchecking reminders and saving is expected to empty the calendar.
        edit.findViewById(R.id.remind_check).performClick();
        edit.findViewById(R.id.status_text).performClick();
        TestServer.idleUntil(() -> events().isEmpty());
    }

    /** Reminders off: the plan's reminder events are removed from the system calendar. */
    @Test
    public void mainScreenRemovesRemindersWhenOff() throws Exception {
        login("13100006802");
        savePlan("午后读书", 7, "1", "14:00");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR);
        // Adds an event with the main screen's description so there is one for the main screen to
        // remove.
        CalendarUtils.addCalendarEvent(RuntimeEnvironment.getApplication(), "午后读书", "流书打卡提醒", System.currentTimeMillis());

        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // Passes only once the calendar has no events left.
        TestServer.idleUntil(() -> events().isEmpty());
        c.pause().stop().destroy();
    }

    /** The system calendar's events by start: title, description, start and the number of its reminders. */
    static List<String> events() {
        List<String> rows = new ArrayList<>();
        ContentResolver r = RuntimeEnvironment.getApplication().getContentResolver();
        // Ordered by DTSTART so the row order is stable for equality checks.
        try (Cursor c = r.query(Events.CONTENT_URI, new String[]{Events._ID, Events.TITLE, Events.DESCRIPTION, Events.DTSTART}, null, null, Events.DTSTART)) {
            while (c.moveToNext()) {
                // Counts the reminders attached to each event by its id.
                try (Cursor alerts = r.query(Reminders.CONTENT_URI, null, Reminders.EVENT_ID + "=?", new String[]{c.getString(0)}, null)) {
                    // Each row reads "title description yyyy-MM-dd HH:mm count", e.g. a 21:00
                    // event today with one alert ends in "21:00 1".
                    rows.add(c.getString(1) + " " + c.getString(2) + " " + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(c.getLong(3)) + " " + alerts.getCount());
                }
            }
        }
        return rows;
    }

    static List<String> todaysEvents(String description) {
        // Expected rows for the 睡前读书 plan: events at 00:00 and 21:00 today, each with one alert,
        // in the start order events() uses.
        return Arrays.asList("睡前读书 " + description + " " + day(0) + " 00:00 1", "睡前读书 " + description + " " + day(0) + " 21:00 1");
    }

    static long lastEventId() {
        // Answers 0 when no row comes back, so a first wait compares against 0.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(Events.CONTENT_URI, new String[]{"max(_id)"}, null, null, null)) {
            return c.moveToFirst() ? c.getLong(0) : 0;
        }
    }

    static JsonObject savePlan(String content, int days, String eventRemind, String times) throws Exception {
        // Theme "0", ending day(days), e.g. 7 gives a week from today; answers the data object,
        // which holds the new plan's id.
        return data(call(ApiClient.PLAN_SAVE_URL, "content", content, "planDay", "" + days, "endTime", day(days),
                "theme", "0", "eventRemind", eventRemind, "eventRemindTime", times));
    }

    /** Posts a form through the app's HTTP client (its session); answers the JSON. */
    static JsonObject call(String url, String... form) throws Exception {
        FormBody.Builder b = new FormBody.Builder();
        // Reads the varargs as name, value pairs, so form must have an even length.
        for (int i = 0; i < form.length; i += 2) b.add(form[i], form[i + 1]);
        return send(new Request.Builder().url(url).post(b.build()).build());
    }

    static JsonObject get(String url) throws Exception {
        return send(new Request.Builder().url(url).build());
    }

    private static JsonObject send(Request request) throws Exception {
        try (Response r = ApiClient.httpClient.newCall(request).execute()) {
            JsonObject json = new JsonParser().parse(r.body().string()).getAsJsonObject();
            // Fails with the whole answer as message unless code is "0", so each helper call also
            // checks that the server accepted it.
            assertEquals(json.toString(), "0", json.get("code").getAsString());
            return json;
        }
    }

    static JsonObject data(JsonObject answer) {
        // Gson answers null when the answer has no data member.
        return answer.getAsJsonObject("data");
    }

    static String day(int fromToday) {
        Calendar c = Calendar.getInstance();
        // Calendar rolls over month ends: day 25 of a 31-day month plus 10 gives day 4 of the next
        // month.
        c.add(Calendar.DAY_OF_MONTH, fromToday);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static Fragment dialog(FragmentActivity a, Class<? extends Fragment> type) {
        // Dialog fragments are looked up by their simple class name as tag, so they must be shown
        // with that tag.
        Fragment f = a.getSupportFragmentManager().findFragmentByTag(type.getSimpleName());
        // A fragment still in the manager but no longer added counts as absent, so waits for null
        // end once it is dismissed.
        return f != null && f.isAdded() ? f : null;
    }

    /** The next activity started, waiting for it when it follows a server answer. */
    static Intent nextStarted() throws Exception {
        // Peeks so the intent is not consumed while waiting; the next line then removes it.
        TestServer.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Lays the screen out at 360x640, so lists bind their rows. */
    static void layout(Activity a) {
        layout(a.getWindow().getDecorView());
    }

    static void layout(View v) {
        // EXACTLY specs force 360x640 whatever the views ask for.
        v.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 360, 640);
    }
}
