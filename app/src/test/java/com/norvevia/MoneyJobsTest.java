/*
 * Robolectric tests drive the task centre, main tab bar, gold record, wallet, withdrawal form,
 * result and withdrawal record screens against StubServer, checking both the text on screen and
 * the gold held by the server's user. Each test logs in, then earns or spends gold by calling API
 * paths directly through helpers from PlanJobsTest. Only then does it build the screen under test,
 * and TestServer.idleUntil waits until the asynchronous answers have reached the views.
 * StubServer.clockAhead moves the server clock forward to fake later days. It is static, so
 * resetClock puts it back after every test.
 */
package com.norvevia;

import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.norvevia.activity.homepage.MainActivity;
import com.norvevia.activity.login.LoginActivity;
import com.norvevia.activity.membercenter.MemberActivity;
import com.norvevia.activity.money.DepositActivity;
import com.norvevia.activity.money.DepositRecordActivity;
import com.norvevia.activity.money.DepositResultActivity;
import com.norvevia.activity.money.MyMoneyActivity;
import com.norvevia.activity.money.MyMoneyRecordActivity;
import com.norvevia.activity.mySet.TaskCenterActivity;
import com.norvevia.dialog.DepositFragment;
import com.norvevia.dialog.DepositListFragment;
import com.norvevia.dialog.DialogAwardFragment;
import com.norvevia.dialog.DialogGetAwardFragment;
import com.norvevia.dialog.DialogTakeBackFragment;
import com.norvevia.dialog.MoneyInfoFragment;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import unnamed.ApiClient;

import static com.norvevia.PlanJobsTest.call;
import static com.norvevia.PlanJobsTest.data;
import static com.norvevia.PlanJobsTest.dialog;
import static com.norvevia.PlanJobsTest.get;
import static com.norvevia.PlanJobsTest.layout;
import static com.norvevia.PlanJobsTest.nextStarted;
import static com.norvevia.PlanJobsTest.savePlan;
import static com.norvevia.PlanJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Areas J and K: the task centre, the reclaimed-gold notice, gold records and withdrawals. Gold is earned through the
 * server stand-in's task paths (new-user reward, flows on three days in a row); days pass by its clock.
 */
public class MoneyJobsTest extends AppTest {
    /**
     * 24 * 3600 * 1000 = 86,400,000 ms. Because the constant is a long, products such as 4 * DAY
     * are computed in long arithmetic.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    /**
     * Runs after every test, including the ones that leave the clock shifted, such as
     * mineTabTellsOfReclaimedGold with 4 * DAY.
     */
    @After
    public void resetClock() {
        // The field is static and shared, so without this reset a later test would see the server
        // days ahead.
        StubServer.clockAhead = 0;
    }

    /** A new user's wallet in the task centre takes the new-user reward; the new-user tasks then show. */
    @Test
    public void taskCenterWalletTakesNewUserReward() throws Exception {
        // Fresh user with no reward yet; the single flow below earns 20 gold before the wallet is
        // touched.
        StubServer.User u = login("13200006901");
        flow();
        ActivityController<TaskCenterActivity> c = Robolectric.buildActivity(TaskCenterActivity.class).setup();
        TaskCenterActivity a = c.get();
        // The reward label is filled from a server answer, so the visibility checks must wait
        // until the task data has arrived.
        TestServer.idleUntil(() -> text(a, R.id.tv_task_reward_3).equals("20/次"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_countdown).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_wallet).getVisibility());

        a.findViewById(R.id.rl_wallet).performClick();
        // Both conditions are awaited because the award dialog and the hidden wallet come from the
        // same reward answer, and either alone could be seen first.
        TestServer.idleUntil(() -> dialog(a, DialogAwardFragment.class) != null && a.findViewById(R.id.rl_wallet).getVisibility() == View.GONE);
        // 200 from the new-user reward plus 20 from the earlier flow gives 220.
        assertEquals(220, u.gold);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_task_1).getVisibility());
        assertEquals("今日获得  220金币", text(a, R.id.tv_gold));
        // 220 gold is shown as 2.2, so the screen converts at 100 gold per yuan.
        assertEquals("约2.2元", text(a, R.id.tv_rmb));
        c.pause().stop().destroy();
    }

    /**
     * Tasks done: opening the task centre pays the five new-user tasks (20 gold each) with the award dialog;
     * the wallet then leads to withdrawal and the records button to the gold record.
     */
    @Test
    public void taskCenterPaysDoneTasksAndOpensWithdrawal() throws Exception {
        // The helper leaves the user with 260 gold and all new-user tasks done but not yet paid.
        StubServer.User u = newUserTasksDone("13200006902", "13200006903");
        ActivityController<TaskCenterActivity> c = Robolectric.buildActivity(TaskCenterActivity.class).setup();
        TaskCenterActivity a = c.get();
        TestServer.idleUntil(() -> dialog(a, DialogGetAwardFragment.class) != null && text(a, R.id.tv_desc).equals("已完成所有任务，可提现"));
        // 260 plus five tasks at 20 each gives 360, paid when the task centre opens.
        assertEquals(260 + 5 * 20, u.gold);
        assertEquals("已领取100金币奖励", ((TextView) ((DialogGetAwardFragment) dialog(a, DialogGetAwardFragment.class)).getDialog()
                .findViewById(R.id.text_gold)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_wallet).getVisibility());
        a.findViewById(R.id.rl_wallet).performClick();
        assertEquals(MyMoneyActivity.class.getName(), nextStarted().getComponent().getClassName());
        a.findViewById(R.id.tv_record).performClick();
        assertEquals(MyMoneyRecordActivity.class.getName(), nextStarted().getComponent().getClassName());
        c.pause().stop().destroy();
    }

    /** Logged out: a task button leads to the login. */
    @Test
    public void taskCenterLoggedOutSendsToLogin() throws Exception {
        // No login in this test, so the screen runs with no user.
        ActivityController<TaskCenterActivity> c = Robolectric.buildActivity(TaskCenterActivity.class).setup();
        c.get().findViewById(R.id.tv_attention).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        c.pause().stop().destroy();
    }

    /** Three days after the reward, with the tasks undone, the mine tab tells the gold was taken back. */
    @Test
    public void mineTabTellsOfReclaimedGold() throws Exception {
        StubServer.User u = login("13200007001");
        call(ApiClient.NEW_USER_REWARDS_URL);
        // Four days ahead is past the three days the new-user tasks were allowed, with none of
        // them done.
        StubServer.clockAhead = 4 * DAY;
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        // The loop finds the tab tagged 2 and clicks it. Integer.valueOf(2).equals tolerates child
        // views whose tag is null.
        for (int i = 0; i < main.tabView.getChildCount(); i++) {
            if (Integer.valueOf(2).equals(main.tabView.getChildAt(i).getTag())) main.tabView.getChildAt(i).performClick();
        }
        TestServer.idleUntil(() -> dialog(main, DialogTakeBackFragment.class) != null);
        DialogTakeBackFragment notice = (DialogTakeBackFragment) dialog(main, DialogTakeBackFragment.class);
        assertTrue(((TextView) notice.getDialog().findViewById(R.id.message_view)).getText().toString().contains("您的200任务金币已被系统收回"));
        // The whole 200 reward was reclaimed, leaving nothing.
        assertEquals(0, u.gold);
        c.pause().stop().destroy();
    }

    /** The gold record shows the balance, today's gold and one row per earning. */
    @Test
    public void goldRecordsListEarnings() throws Exception {
        login("13200007101");
        call(ApiClient.NEW_USER_REWARDS_URL);
        flow();
        ActivityController<MyMoneyRecordActivity> c = Robolectric.buildActivity(MyMoneyRecordActivity.class).setup();
        MyMoneyRecordActivity a = c.get();
        RecyclerView list = a.findViewById(R.id.recycler_view);
        // The count and the balance are awaited together because the list and the header come from
        // separate answers.
        TestServer.idleUntil(() -> list.getAdapter().getItemCount() == 4 && text(a, R.id.tv_gold).equals("220"));
        assertEquals("今日金币 220", text(a, R.id.tv_today_gold));
        assertEquals("约2.2元", text(a, R.id.tv_money));
        // layout makes the RecyclerView create its child views, without which getChildAt would
        // return null.
        layout(a);
        // Child 1 is the flow earning (+20) and child 2 the new-user reward, so the later earning
        // is listed above.
        assertEquals("记录流书", ((TextView) list.getChildAt(1).findViewById(R.id.item_title)).getText().toString());
        assertEquals("+20", ((TextView) list.getChildAt(1).findViewById(R.id.item_money)).getText().toString());
        assertEquals("新人任务", ((TextView) list.getChildAt(2).findViewById(R.id.item_title)).getText().toString());

        a.findViewById(R.id.tv_explain).performClick();
        TestServer.idleUntil(() -> dialog(a, MoneyInfoFragment.class) != null);
        a.findViewById(R.id.tv_gohome).performClick();
        assertEquals(MyMoneyActivity.class.getName(), nextStarted().getComponent().getClassName());
        c.pause().stop().destroy();
    }

    /** Once the new-user tasks are done, the 2 yuan go to Alipay under the given name; the wallet then marks that tier taken. */
    @Test
    public void withdrawTwoYuanToAlipay() throws Exception {
        StubServer.User u = newUserTasksDone("13200007201", "13200007202");
        MyMoneyActivity a = Robolectric.buildActivity(MyMoneyActivity.class).setup().get();
        TextView button = a.findViewById(R.id.tv_bottom_my_money);
        // 260 gold shows as 2.6 yuan at the 100-to-1 rate.
        TestServer.idleUntil(() -> text(a, R.id.tv_gold_my_money).equals("260"));
        assertEquals("2.6", text(a, R.id.tv_my_money));
        assertEquals("立即提现", button.getText().toString());

        button.performClick();
        TestServer.idleUntil(() -> dialog(a, DepositFragment.class) != null);
        View form = ((DepositFragment) dialog(a, DepositFragment.class)).getDialog().getWindow().getDecorView();
        assertEquals("提现2元到支付宝账户", ((TextView) form.findViewById(R.id.title_text)).getText().toString());
        // The logged-in phone number is shown with its middle four digits masked.
        assertEquals("132****7201", ((TextView) form.findViewById(R.id.fragment_deposit_phone_text)).getText().toString());
        ((EditText) form.findViewById(R.id.fragment_deposit_name_input)).setText("张三");
        form.findViewById(R.id.fragment_deposit_submit).performClick();

        // Two yuan costs 200 gold, so 260 falls to 60 once the server has booked the withdrawal.
        TestServer.idleUntil(() -> u.gold == 60);
        Intent result = nextStarted();
        assertEquals(DepositResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(2, result.getIntExtra("money", 0));
        // The withdrawal record keeps the name typed into the form.
        assertEquals("张三", data(get(ApiClient.depositRecordUrl)).getAsJsonArray("list").get(0).getAsJsonObject().get("name").getAsString());
        // Every notice must match one of the two medal or level patterns, which proves that
        // neither the reward nor the withdrawal added a notice.
        for (JsonElement notice : data(get(ApiClient.NEWS_LIST)).getAsJsonArray("pageList")) { // the reward and the withdrawal send none
            assertTrue(notice.toString(), notice.getAsJsonObject().get("content").getAsString().matches(".*点击查看(我的勋章墙|等级详情)"));
        }
        // A fresh activity reloads the wallet, so the tier icon reflects the booked withdrawal.
        MyMoneyActivity after = Robolectric.buildActivity(MyMoneyActivity.class).setup().get();
        TestServer.idleUntil(() -> text(after, R.id.tv_gold_my_money).equals("60"));
        layout(after);
        ImageView tier = ((RecyclerView) after.findViewById(R.id.rv_money_select_my_money)).getChildAt(0).findViewById(R.id.icon_image);
        // Tier 0, the 2 yuan tier just withdrawn, now shows the taken image.
        assertEquals(R.drawable.money_get_image, shadowOf(tier.getDrawable()).getCreatedFromResId());
    }

    /** Short of gold: the 15 yuan tier cannot be chosen for withdrawal. */
    @Test
    public void walletRefusesTierAboveBalance() throws Exception {
        login("13200007203");
        call(ApiClient.NEW_USER_REWARDS_URL);
        MyMoneyActivity a = Robolectric.buildActivity(MyMoneyActivity.class).setup().get();
        TextView button = a.findViewById(R.id.tv_bottom_my_money);
        TestServer.idleUntil(() -> text(a, R.id.tv_gold_my_money).equals("200"));
        // With the reward taken but the tasks undone, the button invites the user to finish the
        // new-user tasks.
        assertEquals("完成新人任务后可提现（立即前往）", button.getText().toString());
        layout(a);
        ((RecyclerView) a.findViewById(R.id.rv_money_select_my_money)).getChildAt(1).findViewById(R.id.tv_money_text).performClick();
        // Choosing tier 1 (15 yuan, 1500 gold) with only 200 gold swaps the label for the fixed
        // message and disables the button.
        assertEquals(MyMoneyActivity.NOT_REACHED_WITHDRAW_MSG, button.getText().toString());
        assertFalse(button.isEnabled());
    }

    /** The withdraw form sends the amount with name and Alipay account, then shows the result; with no network it says so. */
    @Test
    public void depositFormWithdraws() throws Exception {
        StubServer.User u = newUserTasksDone("13200007301", "13200007302");
        DepositActivity a;
        // While this block is open, calls to gold/withdraw fail. Closing it restores the network
        // before the retry below.
        try (AutoCloseable offline = TestServer.breakCalls(false, "gold/withdraw")) {
            a = depositForm(2, "李四", "13900001111");
            // The first submit, made offline, must end in the network-error toast.
            TestServer.idleUntil(() -> "网络错误".equals(ShadowToast.getTextOfLatestToast()));
        }
        View submit = a.findViewById(R.id.tv_submit);
        // Retry on the same form now that calls go through again.
        submit.performClick();
        // Checked right after the click, before idling, because the button stays disabled only
        // until the answer returns.
        assertFalse("no second request until the answer", submit.isEnabled());
        TestServer.idleUntil(() -> u.gold == 60);
        Intent result = nextStarted();
        assertEquals(DepositResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(2, result.getIntExtra("money", 0));
        assertEquals("13900001111", data(get(ApiClient.depositRecordUrl)).getAsJsonArray("list").get(0).getAsJsonObject().get("account").getAsString());
        // Exactly one record, so the failed offline attempt booked nothing.
        assertEquals(1, data(get(ApiClient.depositRecordUrl)).getAsJsonArray("list").size());
    }

    /** Checks: a non-Chinese name is refused by the form; with too little gold the server refuses. */
    @Test
    public void depositFormRefusesBadNameAndShortGold() throws Exception {
        StubServer.User u = login("13200007303");
        call(ApiClient.NEW_USER_REWARDS_URL);
        // The 15 yuan amount needs 1500 gold, more than the 200 held. The Latin name is rejected
        // on the device, so the toast is already there with no idling.
        depositForm(15, "Zhang", "13900001111");
        assertEquals("姓名只能输入汉字", ShadowToast.getTextOfLatestToast());
        // A valid Chinese name passes the form, and the refusal now comes from the server.
        depositForm(15, "张三", "13900001111");
        TestServer.idleUntil(() -> "金币不足".equals(ShadowToast.getTextOfLatestToast()));
        // The refused withdrawal leaves the balance and the record list untouched.
        assertEquals(200, u.gold);
        assertEquals(0, data(get(ApiClient.depositRecordUrl)).getAsJsonArray("list").size());
        // Drains every started intent, making sure none of them opened the result screen.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertFalse(DepositResultActivity.class.getName().equals(next.getComponent().getClassName()));
        }
    }

    /** The result shows the amount and time; its buttons lead to the task centre and the wallet. */
    @Test
    public void depositResultShowsAmount() throws Exception {
        login("13200007401");
        // The amount and time arrive as extras; the time string is shown exactly as passed.
        DepositResultActivity a = Robolectric.buildActivity(DepositResultActivity.class, new Intent()
                .putExtra("money", 15).putExtra("time", "2024-05-01 10:00:00")).setup().get();
        assertEquals("提现结果", text(a, R.id.tv_title));
        assertEquals("已提交提现申请，金额：15元", text(a, R.id.tv_first_label));
        assertEquals("2024-05-01 10:00:00", text(a, R.id.tv_first_value));
        // The submit button leads to the task centre, and the back icon to the wallet.
        a.findViewById(R.id.tv_submit).performClick();
        assertEquals(TaskCenterActivity.class.getName(), nextStarted().getComponent().getClassName());
        a.findViewById(R.id.iv_back).performClick();
        assertEquals(MyMoneyActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** A withdrawal is listed as pending; its row opens the detail. */
    @Test
    public void withdrawalRecordsShowPending() throws Exception {
        newUserTasksDone("13200007501", "13200007502");
        // Books a 2 yuan withdrawal straight through the API. Type "0" is listed below as an
        // Alipay withdrawal.
        call(ApiClient.DEPOSIT_URL, "money", "2", "type", "0", "username", "张三", "account", "13200007501");
        DepositRecordActivity a = Robolectric.buildActivity(DepositRecordActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.rv_recycler);
        TestServer.idleUntil(() -> list.getAdapter().getItemCount() == 1);
        layout(a);
        View row = list.getChildAt(0);
        assertEquals("提现支付宝 13200007501", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("2", ((TextView) row.findViewById(R.id.money)).getText().toString());
        // A freshly booked withdrawal is listed as pending.
        assertEquals("提现中", ((TextView) row.findViewById(R.id.status)).getText().toString());
        row.findViewById(R.id.btn_record).performClick();
        TestServer.idleUntil(() -> dialog(a, DepositListFragment.class) != null);
        DepositListFragment detail = (DepositListFragment) dialog(a, DepositListFragment.class);
        assertEquals("提现中", ((TextView) detail.getDialog().findViewById(R.id.title_text)).getText().toString());
    }

    /** The member prices page strikes the old prices through. */
    @Test
    public void memberPricesStruckThrough() {
        MemberActivity a = Robolectric.buildActivity(MemberActivity.class).setup().get();
        TextView old = a.findViewById(R.id.tv_old_price);
        // Tests the strike-through bit in the paint flags, since other flags may be set too.
        assertTrue((old.getPaint().getFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
    }

    /**
     * Opens the withdrawal form with the amount as the "money" extra, fills in name and account
     * and submits. It returns without waiting, so each caller idles for the outcome it expects.
     */
    private static DepositActivity depositForm(int money, String name, String account) {
        DepositActivity a = Robolectric.buildActivity(DepositActivity.class, new Intent().putExtra("money", money)).setup().get();
        ((EditText) a.findViewById(R.id.et_name_input)).setText(name);
        ((EditText) a.findViewById(R.id.et_account_input)).setText(account);
        a.findViewById(R.id.tv_submit).performClick();
        return a;
    }

    private static void flow() throws Exception {
        // Creates a book entry with a quote, ISBN and title. Each such flow earns 20 gold on the
        // server.
        call(ApiClient.CREATE_BOOK_URL, "snippe", "人是为活着本身而活着的", "isbn", "9787506365437", "bookName", "活着");
    }

    /**
     * A user who took the new-user reward and did the new-user tasks: followed someone, made a plan and wrote a
     * flow on three days in a row. Gold: 200 reward + 3 flows of 20.
     */
    private static StubServer.User newUserTasksDone(String phone, String otherPhone) throws Exception {
        // The user to follow is logged in first so that it exists. Logging in the main user second
        // makes the calls below run as that user.
        StubServer.User other = login(otherPhone);
        StubServer.User u = login(phone);
        call(ApiClient.NEW_USER_REWARDS_URL);
        // The follow task needs the other user's id, sent as a string.
        call(ApiClient.ATTENTION_URL, "starUserId", "" + other.id);
        savePlan("三天读完一本书", 3, "1", "");
        // d = 0, 1, 2 moves the clock 0, 1 and 2 days ahead, giving one flow on each of three days
        // in a row.
        for (int d = 0; d < 3; d++) {
            StubServer.clockAhead = d * DAY;
            flow();
        }
        // Back to today so the screens opened afterwards see the present date.
        StubServer.clockAhead = 0;
        // 200 reward plus 3 flows at 20 each makes 260. The task payouts are not in yet; the task
        // centre adds them when it opens.
        assertEquals(260, u.gold);
        return u;
    }
}
