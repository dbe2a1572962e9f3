/*
 * Drives the login, registration and password screens the way a person would: it types into their
 * views, clicks their buttons, then checks which activity starts next, which toast shows, what the
 * app keeps in PrefsUtils and ApiClient.token, and what the stub server records. The server state
 * comes from TestServer.get() and has three parts: the outbox of sent codes keyed by phone,
 * sessions mapping tokens to user ids, and users keyed by id. Tests seed accounts straight into
 * users with user() before opening a screen, because the server's answer about a number decides
 * whether the app logs in or registers. The app's HTTP replies come back asynchronously, so each
 * step that waits on a reply goes through started(), toast(), TestServer.idleUntil or
 * MainTabsJobsTest.settle before anything is asserted. The static helpers at the end are
 * package-visible so that other tests in this area can reuse them.
 */
package com.norvevia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvevia.activity.homepage.MainActivity;
import com.norvevia.activity.login.AddPasswordActivity;
import com.norvevia.activity.login.BindPhoneActivity;
import com.norvevia.activity.login.IdentifyActivity;
import com.norvevia.activity.login.LoginAccountActivity;
import com.norvevia.activity.login.LoginActivity;
import com.norvevia.activity.login.LoginBindPhoneActivity;
import com.norvevia.activity.login.PerfectInformationActivity;
import com.norvevia.activity.login.PhonePsssLoginActivity;
import com.norvevia.activity.login.ProtocolActivity;
import com.norvevia.activity.login.RegisterAccountActivity;
import com.norvevia.activity.login.RegisterActivity;
import com.norvevia.activity.login.RetrievePassword2Activity;
import com.norvevia.activity.login.RetrievePasswordActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;
import unnamed.ApiClient;
import unnamed.PrefsUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login, register and password, through the screens a person uses. */
public class LoginJobsTest extends AppTest {

    @Test
    public void smsCodeLoginThroughIdentifyScreen() throws Exception {
        // The account has to exist before the code request, because an unregistered number sends
        // the app to registration instead of IdentifyActivity (see codeRequestRules).
        StubServer.User u = user("13718180001", "secret18");
        LoginActivity login = open(LoginActivity.class, null);
        requestCode(login, "13718180001");
        // The screen is built from the very intent the login screen started, so it gets whatever
        // extras the login screen put on it, including the phone number shown below.
        IdentifyActivity identify = open(IdentifyActivity.class, started(IdentifyActivity.class));
        // The four middle digits are masked, so 13718180001 shows as 137****0001.
        assertEquals("137****0001", text(identify, R.id.tv_phone));
        String code = TestServer.get().outbox.get("13718180001");
        // This always picks a code that differs from the one sent: if the sent code is 000000 it
        // types 111111, and otherwise it types 000000.
        typeCode(identify, R.id.codeview, code.equals("000000") ? "111111" : "000000");
        identify.findViewById(R.id.btn_login).performClick();
        toast("验证码错误或已失效");
        typeCode(identify, R.id.codeview, code);
        assertTrue(identify.findViewById(R.id.btn_login).isEnabled());
        identify.findViewById(R.id.btn_login).performClick();

        assertNotNull(started(MainActivity.class));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(PrefsUtils.getBoolean("isLogin", false));
        // The login type is kept as a number: 0 after an SMS code login, 1 after QQ and 3 after
        // Weibo in the tests below.
        assertEquals(0, PrefsUtils.getInt("login_type", -1));
        // Sessions map tokens to user ids, so finding the id among the values proves the server
        // opened a session for this account.
        assertTrue(TestServer.get().sessions.containsValue(u.id));
    }

    @Test
    public void codeRequestRules() throws Exception {
        LoginActivity login = open(LoginActivity.class, null);
        EditText phone = login.findViewById(R.id.phone_edit_text);
        // Seven digits are too few, so the code button stays disabled and no request is made.
        phone.setText("1371818");
        assertFalse("a short number cannot ask", login.findViewById(R.id.get_code_button).isEnabled());
        // This number has eleven digits but starts with 12, so the app's format check rejects it
        // before anything is sent.
        requestCode(login, "12718180002");
        assertEquals("手机号格式有误", ShadowToast.getTextOfLatestToast());

        requestCode(login, "13718180003");
        assertNotNull("unregistered number registers", started(RegisterAccountActivity.class));
        // A second request on the same screen inside 60 seconds is refused even for a different
        // number, and the outbox shows that no code was sent to it.
        requestCode(login, "13718180004");
        assertEquals("你已获取验证码,请60秒之后重新获取", ShadowToast.getTextOfLatestToast());
        assertNull("no second code within 60 s", TestServer.get().outbox.get("13718180004"));
    }

    @Test
    public void phonePasswordLogin() throws Exception {
        StubServer.User u = user("13718190001", "secret19");
        LoginActivity login = open(LoginActivity.class, null);
        login.findViewById(R.id.phone_pwd_login_link).performClick();
        PhonePsssLoginActivity screen = open(PhonePsssLoginActivity.class, started(PhonePsssLoginActivity.class));
        // passwordLogin fills the screen's swapped fields, so the phone and password reach the app
        // in the order it reads them.
        passwordLogin(screen, "13718190001", "wrong19");
        toast("密码错误");

        passwordLogin(screen, "13718190001", "secret19");
        assertNotNull(started(MainActivity.class));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(PrefsUtils.getBoolean("isLogin", false));
        // The (int) cast unboxes the session's Integer, so assertEquals compares two numbers and
        // not an int against a boxed object. The check holds only if the app stored the token it
        // got from the successful reply.
        assertEquals(u.id, (int) TestServer.get().sessions.get(ApiClient.token));
    }

    @Test
    public void passwordTabCodeLogin() throws Exception {
        StubServer.User u = user("13718200001", "secret20");
        LoginActivity login = open(LoginActivity.class, null);
        // On the password tab, asking for a code for a registered number opens
        // LoginAccountActivity and not IdentifyActivity.
        login.findViewById(R.id.password_login_tab).performClick();
        requestCode(login, "13718200001");
        LoginAccountActivity screen = open(LoginAccountActivity.class, started(LoginAccountActivity.class));
        assertEquals("137****0001", text(screen, R.id.phone_text));
        typeCode(screen, R.id.verification_code, TestServer.get().outbox.get("13718200001"));
        screen.findViewById(R.id.button_submit).performClick();

        assertNotNull(started(MainActivity.class));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(TestServer.get().sessions.containsValue(u.id));
    }

    @Test
    public void qqLoginWithoutPhoneAsksToBindOne() throws Exception {
        LoginActivity login = open(LoginActivity.class, null);
        // No account is seeded here: the QQ button signs in, and the server gives that identity an
        // account with no phone, which is why the bind-phone screen opens.
        login.findViewById(R.id.qq_login_button).performClick();

        assertNotNull(started(LoginBindPhoneActivity.class));
        assertTrue(PrefsUtils.getBoolean("isLogin", false));
        assertEquals(1, PrefsUtils.getInt("login_type", 0));
        StubServer.User u = null;
        // The loop scans every account and keeps the last one whose qq field matches the identity
        // the QQ login used.
        for (StubServer.User x : TestServer.get().users.values()) if ("qq-standin-user".equals(x.qq)) u = x;
        assertNotNull("the QQ identity has an account", u);
        assertNull(u.phone);
        assertTrue(TestServer.get().sessions.containsValue(u.id));

        // A fresh login screen reads the saved login type and marks the QQ button as the last way
        // in. It only posts that popup, so the looper has to run before the popup can be read.
        LoginActivity next = open(LoginActivity.class, null);
        ShadowLooper.idleMainLooper();
        PopupWindow tip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("the last way in is marked", tip);
        assertEquals("上次登陆", ((TextView) tip.getContentView().findViewById(R.id.login_tab_tip_text)).getText().toString());
    }

    @Test
    public void weiboLoginOfAnAccountWithAPhoneOpensMain() throws Exception {
        // The account has a phone and no password, and it is tied to the Weibo identity the button
        // signs in with, so the app goes straight to the main screen.
        StubServer.User u = user("13718210001", null);
        u.weibo = "sina-standin-user";
        LoginActivity login = open(LoginActivity.class, null);
        login.findViewById(R.id.weibo_login_button).performClick();

        assertNotNull(started(MainActivity.class));
        assertEquals(3, PrefsUtils.getInt("login_type", 0));
        assertTrue(TestServer.get().sessions.containsValue(u.id));
    }

    @Test
    public void registerFromCodeLogin() throws Exception {
        LoginActivity login = open(LoginActivity.class, null);
        requestCode(login, "13718220001");
        RegisterAccountActivity screen = open(RegisterAccountActivity.class, started(RegisterAccountActivity.class));
        typeCode(screen, R.id.verify_code_view, TestServer.get().outbox.get("13718220001"));
        screen.findViewById(R.id.button_next).performClick();
        // Next is refused while the agreement box is unticked, even though the code is right.
        assertEquals("请勾选我已同意隐私政策", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.agree_checkbox).performClick();
        screen.findViewById(R.id.button_next).performClick();
        // Registering also logs the reader in and opens the profile screen, and the server then
        // holds an account for the number.
        assertNotNull(started(PerfectInformationActivity.class));
        assertTrue(PrefsUtils.getBoolean("isLogin", false));
        assertNotNull("the account exists", byPhone("13718220001"));
    }

    @Test
    public void registerFromPasswordTab() throws Exception {
        LoginActivity login = open(LoginActivity.class, null);
        login.findViewById(R.id.password_login_tab).performClick();
        // An unregistered number on the password tab opens RegisterActivity, the counterpart of
        // RegisterAccountActivity on the code tab.
        requestCode(login, "13718220002");
        RegisterActivity screen = open(RegisterActivity.class, started(RegisterActivity.class));
        typeCode(screen, R.id.verificationCodeView, TestServer.get().outbox.get("13718220002"));
        screen.findViewById(R.id.check_agreement).performClick();
        screen.findViewById(R.id.btn_next).performClick();

        assertNotNull(started(PerfectInformationActivity.class));
        assertTrue("signed up and logged in", PrefsUtils.getBoolean("isLogin", false));
        assertNotNull("the account exists", byPhone("13718220002"));
    }

    @Test
    public void firstPasswordAfterCodeLogin() throws Exception {
        // A null password seeds an account that has none, so after the code login the app asks for
        // a first password.
        StubServer.User u = user("13718230001", null);
        LoginActivity login = open(LoginActivity.class, null);
        requestCode(login, "13718230001");
        IdentifyActivity identify = open(IdentifyActivity.class, started(IdentifyActivity.class));
        typeCode(identify, R.id.codeview, TestServer.get().outbox.get("13718230001"));
        identify.findViewById(R.id.btn_login).performClick();
        AddPasswordActivity add = open(AddPasswordActivity.class, started(AddPasswordActivity.class));
        assertTrue(PrefsUtils.getBoolean("isLogin", false));

        // A password containing a space is rejected before the two fields are compared.
        setPasswords(add, "abc 123", "abc 123");
        assertEquals("密码不包含空格", ShadowToast.getTextOfLatestToast());
        // Two entries that differ get the format message, not a separate mismatch message.
        setPasswords(add, "abc123", "abc124");
        assertEquals("密码格式不正确", ShadowToast.getTextOfLatestToast());
        setPasswords(add, "abc123", "abc123");
        assertNotNull(started(MainActivity.class));
        // The password is read back from the server's user object, which shows the app sent it.
        assertEquals("abc123", u.password);
    }

    @Test
    public void recoverForgottenPassword() throws Exception {
        StubServer.User u = user("13718240001", "old24pw");
        // The screen is opened with no intent, the way a person would reach it directly.
        PhonePsssLoginActivity phoneLogin = open(PhonePsssLoginActivity.class, null);
        phoneLogin.findViewById(R.id.tv_forget_password).performClick();
        RetrievePasswordActivity step1 = open(RetrievePasswordActivity.class, started(RetrievePasswordActivity.class));
        ((EditText) step1.findViewById(R.id.et_phone_input)).setText("13718240001");
        step1.findViewById(R.id.btn_next).performClick();
        // Next is refused while the code field is empty, and no step two opens.
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        step1.findViewById(R.id.tv_code).performClick();
        // The code button disables itself once its countdown starts, so the test waits for that
        // before it reads the code from the outbox.
        TestServer.idleUntil(() -> !step1.findViewById(R.id.tv_code).isEnabled());
        ((EditText) step1.findViewById(R.id.et_code_input)).setText(TestServer.get().outbox.get("13718240001"));
        step1.findViewById(R.id.btn_next).performClick();

        RetrievePassword2Activity step2 = open(RetrievePassword2Activity.class, started(RetrievePassword2Activity.class));
        ((EditText) step2.findViewById(R.id.et_password)).setText("new24pw");
        ((EditText) step2.findViewById(R.id.et_confirm_password)).setText("new24pw");
        step2.findViewById(R.id.check_agreement).performClick();
        assertTrue(step2.findViewById(R.id.btn_submit).isEnabled());
        step2.findViewById(R.id.btn_submit).performClick();

        assertNotNull(started(LoginActivity.class));
        assertTrue(step2.isFinishing());
        // Both steps finish and the login screen opens, so the back stack holds nothing from the
        // recovery.
        assertTrue("the first step closes too", step1.isFinishing());
        assertEquals("new24pw", u.password);
    }

    @Test
    public void agreementLinkShowsThePage() throws Exception {
        LoginActivity login = open(LoginActivity.class, null);
        Spanned protocol = (Spanned) ((TextView) login.findViewById(R.id.protocol_text)).getText();
        // The first clickable span within the first six characters of the protocol text is clicked
        // with the text view as its widget, which is what a tap on the link does.
        protocol.getSpans(0, 6, ClickableSpan.class)[0].onClick(login.findViewById(R.id.protocol_text));
        Intent intent = started(ProtocolActivity.class);
        ProtocolActivity page = open(ProtocolActivity.class, intent);

        assertEquals("用户协议", text(page, R.id.tv_title));
        String url = shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("android_asset/yonghuxieyi.html"));
        // Opening and closing the asset throws if the file is not packed in the app's assets, so
        // this line checks that the page the WebView loads is really there.
        page.getAssets().open("yonghuxieyi.html").close();
        page.findViewById(R.id.btn_back).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void passwordTabAskingTwiceStillOpensLogin() throws Exception {
        user("13718250001", "secret25");
        LoginActivity login = open(LoginActivity.class, null);
        login.findViewById(R.id.password_login_tab).performClick();
        requestCode(login, "13718250001");
        assertNotNull(started(LoginAccountActivity.class));

        // The same number again: the app goes by the server's first answer.
        login.findViewById(R.id.get_code_button).performClick();
        // The looper does not run between the click and this read, so the start has to follow from
        // the click itself without a new reply from the server. If it did not, the intent would be
        // null.
        Intent again = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("a registered number logs in", LoginAccountActivity.class.getName(), again.getComponent().getClassName());
    }

    @Test
    public void registerWithAWrongCodeShowsTheServersMessage() throws Exception {
        LoginActivity login = open(LoginActivity.class, null);
        requestCode(login, "13718260001");
        RegisterAccountActivity screen = open(RegisterAccountActivity.class, started(RegisterAccountActivity.class));
        String code = TestServer.get().outbox.get("13718260001");
        typeCode(screen, R.id.verify_code_view, code.equals("000000") ? "111111" : "000000");
        screen.findViewById(R.id.agree_checkbox).performClick();
        screen.findViewById(R.id.button_next).performClick();

        toast("验证码错误或已失效");
        // A rejected code must leave the reader logged out and must not create an account.
        assertFalse(PrefsUtils.getBoolean("isLogin", false));
        assertNull("no account", byPhone("13718260001"));
    }

    @Test
    public void emptyCodeRepliesLeaveTheScreensOpen() throws Exception {
        user("13718270001", "secret27");
        LoginActivity login = open(LoginActivity.class, null);
        login.findViewById(R.id.password_login_tab).performClick();
        requestCode(login, "13718270001");
        LoginAccountActivity account = open(LoginAccountActivity.class, started(LoginAccountActivity.class));
        // Going back to the code tab and asking again for the same registered number opens
        // IdentifyActivity, so all three resend buttons exist at once.
        login.findViewById(R.id.code_login_tab).performClick();
        login.findViewById(R.id.get_code_button).performClick();
        IdentifyActivity identify = open(IdentifyActivity.class, started(IdentifyActivity.class));
        BindPhoneActivity bind = open(BindPhoneActivity.class, null);
        ((EditText) bind.findViewById(R.id.et_phone)).setText("13718270002");

        // The try-with-resources puts the two SMS paths back to normal when the block ends, even
        // if a step inside throws.
        try (AutoCloseable empty = TestServer.breakCalls(true, "user/login/sms", "user/phone/bind/sms")) {
            account.findViewById(R.id.countdown_view).performClick();
            // Each click is settled on its own so that its reply is handled before the next screen
            // is tapped.
            MainTabsJobsTest.settle();
            identify.findViewById(R.id.tv_countdown).performClick();
            MainTabsJobsTest.settle();
            bind.findViewById(R.id.tv_countdown).performClick();
            MainTabsJobsTest.settle();
        }
        // After an empty reply, each screen has to stay open rather than close or move on.
        assertFalse(account.isFinishing());
        assertFalse(identify.isFinishing());
        assertFalse(bind.isFinishing());
    }

    // --- helpers shared by the area's tests

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, postCreate, resume and visible. A null
        // intent gives the activity Robolectric's default intent.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the looper until the app has started an activity of the type; answers its intent. */
    static Intent started(Class<?> type) throws Exception {
        // The list is drained on every pass and only the last intent of the wanted type is kept.
        // Intents of other types are consumed and lost, so a test cannot look for them afterwards.
        AtomicReference<Intent> found = new AtomicReference<>();
        TestServer.idleUntil(() -> {
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) found.set(i);
            }
            return found.get() != null;
        });
        return found.get();
    }

    static void toast(String text) throws Exception {
        // Only the latest toast is compared, so a matching toast that has since been covered by
        // another one does not end the wait.
        TestServer.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The alert showing once the looper has run (not a loading dialog). */
    static AlertDialog dialog() throws Exception {
        TestServer.idleUntil(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            // ProgressDialog extends AlertDialog, so it has to be excluded here or a loading
            // spinner would count as the alert.
            return d != null && d.isShowing() && !(d instanceof ProgressDialog);
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Types into the code boxes' input field. */
    static void typeCode(Activity a, int id, String code) {
        // Only direct children are looked at. The whole code goes into each EditText child, and
        // other children, such as the digit boxes that mirror the input, are skipped.
        ViewGroup boxes = a.findViewById(id);
        for (int i = 0; i < boxes.getChildCount(); i++) {
            View v = boxes.getChildAt(i);
            if (v instanceof EditText) ((EditText) v).setText(code);
        }
    }

    static StubServer.User user(String phone, String password) {
        StubServer s = TestServer.get();
        StubServer.User u = new StubServer.User();
        // Ids come from the server's own counter, so they never clash with accounts the app
        // creates. For example, id 7 gets the nickname 书友7.
        u.id = s.nextId();
        u.phone = phone;
        u.password = password;
        u.nickName = "书友" + u.id;
        s.users.put(u.id, u);
        return u;
    }

    static StubServer.User byPhone(String phone) {
        // This returns the first account with that phone, or null. Accounts without a phone never
        // match, because equals is called on the phone passed in.
        for (StubServer.User u : TestServer.get().users.values()) if (phone.equals(u.phone)) return u;
        return null;
    }

    private static void requestCode(LoginActivity login, String phone) throws Exception {
        ((EditText) login.findViewById(R.id.phone_edit_text)).setText(phone);
        login.findViewById(R.id.get_code_button).performClick();
        // The condition is met at once, so this line only runs the looper as far as idleUntil does
        // before its first check. Callers still wait for the reply with started() or toast().
        TestServer.idleUntil(() -> true);
    }

    /** The screen reads the phone from et_password and the password from et_phone (its layout labels them so). */
    private static void passwordLogin(PhonePsssLoginActivity a, String phone, String password) {
        ((EditText) a.findViewById(R.id.et_password)).setText(phone);
        ((EditText) a.findViewById(R.id.et_phone)).setText(password);
        a.findViewById(R.id.button_login).performClick();
    }

    private static void setPasswords(AddPasswordActivity a, String password, String again) {
        ((EditText) a.findViewById(R.id.et_password)).setText(password);
        ((EditText) a.findViewById(R.id.et_sure_password)).setText(again);
        // One submit runs both checks, so each call shows one toast or starts one screen.
        a.findViewById(R.id.btn_submit).performClick();
    }
}
