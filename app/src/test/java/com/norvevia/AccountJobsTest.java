/*
 * Drives account-setting flows through real screens under Robolectric and checks both what the
 * screens show and what reached the server's StubServer.User record, its session map, its SMS
 * outbox and its stored files. A test typically sets up a user and edits that record directly to
 * pick a branch, such as a null phone or password. It then opens each screen from the intent the
 * previous click started, clicks views, and waits on TestServer.idleUntil for asynchronous
 * replies. Failure cases use TestServer.breakCalls inside try-with-resources, so the broken path
 * is restored when the block exits.
 */
package com.norvevia;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.norvevia.activity.homepage.AccountEditorActivity;
import com.norvevia.activity.homepage.EditNicknameActivity;
import com.norvevia.activity.homepage.FeedbackActivity;
import com.norvevia.activity.homepage.MainActivity;
import com.norvevia.activity.homepage.PasswordEditActivity;
import com.norvevia.activity.homepage.SetUpActivity;
import com.norvevia.activity.login.AddPasswordActivity;
import com.norvevia.activity.login.BindPhoneActivity;
import com.norvevia.activity.login.IdentifyActivity;
import com.norvevia.activity.login.LoginBindPhoneActivity;
import com.norvevia.activity.login.LoginActivity;
import com.norvevia.activity.mySet.PersonalHomepageActivity;
import com.norvevia.activity.mySet.PersonalIntroductionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import me.iwf.photopicker.PhotoPickerActivity;
import okhttp3.FormBody;
import okhttp3.Request;
import stubserver.StubServer;
import unnamed.ApiClient;
import unnamed.PrefsUtils;

import static com.norvevia.LoginJobsTest.dialog;
import static com.norvevia.LoginJobsTest.open;
import static com.norvevia.LoginJobsTest.started;
import static com.norvevia.LoginJobsTest.text;
import static com.norvevia.LoginJobsTest.toast;
import static com.norvevia.LoginJobsTest.typeCode;
import static com.norvevia.LoginJobsTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account settings, from the screens that start them. */
public class AccountJobsTest extends AppTest {

    @Test
    public void settingsOpenFromMinePageWithTheAccount() throws Exception {
        StubServer.User u = login("13726260001");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        View mine = main.get().myFragment.getView();
        // The tap waits until the mine page's name view shows u.nickName, so the page has its
        // account data before ll_mine_vip opens settings.
        TestServer.idleUntil(() -> u.nickName.equals(((TextView) mine.findViewById(R.id.tv_user_name)).getText().toString()));
        mine.findViewById(R.id.ll_mine_vip).performClick();

        SetUpActivity setUp = open(SetUpActivity.class, started(SetUpActivity.class));
        assertEquals("设置", text(setUp, R.id.title_txt));
        assertEquals("13726260001", text(setUp, R.id.user_phone));
        assertEquals("未绑定", text(setUp, R.id.qq_account));
        main.pause().stop().destroy();
    }

    @Test
    public void bindAPhoneFromSettings() throws Exception {
        StubServer.User u = login("13727270001");
        // Clearing the record's phone before settings opens sets up an account without a phone;
        // settings(null, null) matches it with neither a phone nor a password flag in the intent.
        u.phone = null;
        SetUpActivity setUp = settings(null, null);
        setUp.findViewById(R.id.rl_bind_phone).performClick();
        BindPhoneActivity bind = open(BindPhoneActivity.class, started(BindPhoneActivity.class));
        ((EditText) bind.findViewById(R.id.et_phone)).setText("13727270002");
        bind.findViewById(R.id.tv_countdown).performClick();
        // A disabled countdown view marks the code request as sent. After that the outbox holds
        // the code under the new phone number, and typeCode can enter it.
        TestServer.idleUntil(() -> !bind.findViewById(R.id.tv_countdown).isEnabled());
        typeCode(bind, R.id.codeview, TestServer.get().outbox.get("13727270002"));
        assertTrue(bind.findViewById(R.id.btn_bind).isEnabled());
        bind.findViewById(R.id.btn_bind).performClick();

        AlertDialog done = dialog();
        assertEquals("手机号绑定账号成功", shadowOf(done).getMessage().toString());
        positive(done);
        // After the positive button on the success dialog, isRefresh is set in prefs and the
        // server record carries the new phone, so the bind reached both sides.
        assertTrue(PrefsUtils.getBoolean("isRefresh", false));
        assertEquals("13727270002", u.phone);
    }

    @Test
    public void bindRefusesAnotherAccountsPhoneAndRepeatedCodes() throws Exception {
        login("13727270003");
        // A second account already owns the target phone, so the bind must end in a refusal dialog
        // rather than a success.
        user("13727270004", null);
        BindPhoneActivity bind = open(BindPhoneActivity.class, null);
        ((EditText) bind.findViewById(R.id.et_phone)).setText("13727270004");
        bind.findViewById(R.id.tv_countdown).performClick();
        TestServer.idleUntil(() -> !bind.findViewById(R.id.tv_countdown).isEnabled());
        typeCode(bind, R.id.codeview, TestServer.get().outbox.get("13727270004"));
        bind.findViewById(R.id.btn_bind).performClick();
        assertEquals("该手机号已绑定其他账号", shadowOf(dialog()).getMessage().toString());

        // A new screen asking again for a code for the same phone straight away is refused with a
        // toast; the test reads it directly from ShadowToast.
        BindPhoneActivity again = open(BindPhoneActivity.class, null);
        ((EditText) again.findViewById(R.id.et_phone)).setText("13727270004");
        again.findViewById(R.id.tv_countdown).performClick();
        assertEquals("请勿频繁操作", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changePasswordThenLogInAgain() throws Exception {
        StubServer.User u = login("13728280001");
        // A known old password lets a first attempt with a wrong one be rejected by toast before
        // the right one goes through on the same screen.
        u.password = "old28pw";
        // hasPassword "1" makes change_psw open the password editor; with "0" the later tests
        // reach phone binding or code confirmation instead.
        SetUpActivity setUp = settings("13728280001", "1");
        setUp.findViewById(R.id.change_psw).performClick();
        PasswordEditActivity edit = open(PasswordEditActivity.class, started(PasswordEditActivity.class));
        passwords(edit, "bad28pw", "new28pw", "new28pw");
        toast("原密码错误");
        passwords(edit, "old28pw", "new28pw", "new28pw");

        Intent relogin = started(LoginActivity.class);
        // After the change, login restarts with FLAG_ACTIVITY_CLEAR_TASK, the server keeps the new
        // password, and no session maps to this user any more.
        assertTrue((relogin.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("new28pw", u.password);
        assertFalse("the session ends", TestServer.get().sessions.containsValue(u.id));
        open(LoginActivity.class, relogin);
        assertEquals("需要重新登录", shadowOf(dialog()).getMessage().toString());
    }

    @Test
    public void withoutAPhoneBindsOneThenSetsAPassword() throws Exception {
        // The password login gives a session, and then both phone and password are cleared on the
        // record; settings(null, "0") matches that state.
        StubServer.User u = loginByPassword("13728280002");
        u.phone = null;
        u.password = null;
        SetUpActivity setUp = settings(null, "0");
        setUp.findViewById(R.id.change_psw).performClick();
        Activity bind = open(LoginBindPhoneActivity.class, started(LoginBindPhoneActivity.class));
        ((EditText) bind.findViewById(R.id.et_phone)).setText("13728280003");
        bind.findViewById(R.id.tv_countdown).performClick();
        // This bind screen takes its code from a plain EditText, so the test waits for the outbox
        // entry itself instead of the countdown state.
        TestServer.idleUntil(() -> TestServer.get().outbox.containsKey("13728280003"));
        ((EditText) bind.findViewById(R.id.et_code)).setText(TestServer.get().outbox.get("13728280003"));
        bind.findViewById(R.id.btn_bind).performClick();
        AddPasswordActivity add = open(AddPasswordActivity.class, started(AddPasswordActivity.class));
        ((EditText) add.findViewById(R.id.et_password)).setText("first28");
        ((EditText) add.findViewById(R.id.et_sure_password)).setText("first28");
        add.findViewById(R.id.btn_submit).performClick();
        TestServer.idleUntil(add::isFinishing);

        // The settings screen opened earlier shows the new phone without being reopened, and a
        // second tap on change_psw now reaches the password editor.
        assertEquals("13728280003", u.phone);
        assertEquals("first28", u.password);
        assertEquals("13728280003", text(setUp, R.id.user_phone));
        setUp.findViewById(R.id.change_psw).performClick();
        assertNotNull("now the password is edited", started(PasswordEditActivity.class));
    }

    /**
     * With a phone but no password, change_psw goes through code confirmation. The identify button
     * reads "完成", finishing it opens the add-password screen, and skipping there leaves the server
     * password null.
     */
    @Test
    public void withoutAPasswordConfirmsByCodeFirst() throws Exception {
        StubServer.User u = loginByPassword("13728280004");
        u.password = null;
        SetUpActivity setUp = settings("13728280004", "0");
        setUp.findViewById(R.id.change_psw).performClick();
        IdentifyActivity identify = open(IdentifyActivity.class, started(IdentifyActivity.class));
        assertEquals("完成", text(identify, R.id.btn_login));
        typeCode(identify, R.id.codeview, TestServer.get().outbox.get("13728280004"));
        identify.findViewById(R.id.btn_login).performClick();
        AddPasswordActivity add = open(AddPasswordActivity.class, started(AddPasswordActivity.class));
        assertTrue(identify.isFinishing());
        add.findViewById(R.id.tv_skip).performClick();
        assertTrue("skip goes back to settings", add.isFinishing());
        assertNull(u.password);
    }

    @Test
    public void bindThenUnbindWeChat() throws Exception {
        StubServer.User u = login("13729290001");
        SetUpActivity setUp = settings("13729290001", "0");
        // One row toggles the link: with nothing bound the first tap asks to bind, and once the
        // link is bound the same row asks to unbind.
        setUp.findViewById(R.id.language_without_switch).performClick();
        AlertDialog ask = dialog();
        assertEquals("是否立即绑定微信", shadowOf(ask).getMessage().toString());
        positive(ask);
        TestServer.idleUntil(() -> "WEIXIN user".equals(text(setUp, R.id.weixin_account)));
        // The record's link field holds the linked id after binding and is null after unbinding;
        // the label row waits for each change.
        assertEquals("weixin-standin-user", u.weChat);

        setUp.findViewById(R.id.language_without_switch).performClick();
        AlertDialog unbind = dialog();
        assertEquals("是否立即解绑微信", shadowOf(unbind).getMessage().toString());
        positive(unbind);
        TestServer.idleUntil(() -> "未绑定".equals(text(setUp, R.id.weixin_account)));
        assertNull(u.weChat);
        assertTrue(PrefsUtils.getBoolean("isRefresh", false));
    }

    @Test
    public void logOut() throws Exception {
        StubServer.User u = login("13730300001");
        SetUpActivity setUp = settings("13730300001", "0");
        setUp.findViewById(R.id.logoff_account).performClick();
        AlertDialog confirm = dialog();
        assertEquals("确定要注销账号", shadowOf(confirm).getMessage().toString());
        positive(confirm);

        Intent next = started(LoginActivity.class);
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // Each pref is read with a default opposite to the expected value (true for isLogin, false
        // for isLogOut, "x" for usersId), so a key that was never written fails the check instead
        // of passing.
        assertFalse(PrefsUtils.getBoolean("isLogin", true));
        assertTrue(PrefsUtils.getBoolean("isLogOut", false));
        assertEquals("", PrefsUtils.getString("usersId", "x"));
        assertFalse("the session ends", TestServer.get().sessions.containsValue(u.id));

        LoginActivity login = open(LoginActivity.class, next);
        // Closing login without signing in starts MainActivity and sets isShowMyFragment in prefs.
        login.findViewById(R.id.close_layout).performClick();
        assertNotNull("closing the login goes to the main screen", started(MainActivity.class));
        assertTrue(PrefsUtils.getBoolean("isShowMyFragment", false));
    }

    @Test
    public void mainScreenLogsOutAnExpiredSession() throws Exception {
        StubServer.User u = login("13730300002");
        // Removing the id from the session map ends the session on the server while the app's
        // prefs still say logged in. Opening MainActivity must then bring the prefs to the
        // logged-out state.
        TestServer.get().sessions.values().remove(u.id);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        TestServer.idleUntil(() -> !PrefsUtils.getBoolean("isLogin", true));
        assertTrue(PrefsUtils.getBoolean("isLogOut", false));
        assertEquals("", PrefsUtils.getString("usersId", "x"));
        main.pause().stop().destroy();
    }

    @Test
    public void checkForUpdates() throws Exception {
        SetUpActivity setUp = settings(null, null);
        setUp.findViewById(R.id.check_update_LL).performClick();
        toast("您的软件包已经是最新版本");

        // The first tap runs with the default server version and expects the up-to-date toast.
        // With stub.appVersion set to "1.1", the same tap expects an update dialog, and the
        // finally block clears the property so later tests see the default again.
        System.setProperty("stub.appVersion", "1.1");
        try {
            setUp.findViewById(R.id.check_update_LL).performClick();
            AlertDialog offer = dialog();
            assertEquals("有新版本", shadowOf(offer).getTitle().toString());
            positive(offer);
            Intent[] view = new Intent[1];
            // The single-element array lets the lambda keep the intent it found while idleUntil
            // polls. The download is expected as an ACTION_VIEW whose data ends in the 1.1 apk
            // path.
            TestServer.idleUntil(() -> (view[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
            assertEquals(Intent.ACTION_VIEW, view[0].getAction());
            assertTrue(view[0].getDataString(), view[0].getDataString().endsWith("files/norvevia-1.1.apk"));
        } finally {
            System.clearProperty("stub.appVersion");
        }
    }

    @Test
    public void editSexNicknameAndIntroductionFromTheOwnHomepage() throws Exception {
        StubServer.User u = login("13732320001");
        // The homepage is opened with the user id as a string and isMyId true. The test waits for
        // the server's nickname to appear before tapping edit_info.
        PersonalHomepageActivity home = open(PersonalHomepageActivity.class,
                new Intent().putExtra("usersId", "" + u.id).putExtra("isMyId", true));
        TestServer.idleUntil(() -> u.nickName.equals(text(home, R.id.nickname)));
        home.findViewById(R.id.edit_info).performClick();
        AccountEditorActivity editor = open(AccountEditorActivity.class, started(AccountEditorActivity.class));
        assertEquals(u.nickName, text(editor, R.id.tv_nickname));

        editor.findViewById(R.id.rl_sex).performClick();
        // Choosing "女" from the bottom menu must store "1" both on the server record and under
        // usersex in prefs.
        clickRow("女");
        toast("修改成功");
        assertEquals("1", u.sex);
        assertEquals("1", PrefsUtils.getString("usersex", ""));

        editor.findViewById(R.id.rl_nickname).performClick();
        EditNicknameActivity nick = open(EditNicknameActivity.class, started(EditNicknameActivity.class));
        assertEquals(u.nickName, text(nick, R.id.tv_nickname));
        ((EditText) nick.findViewById(R.id.tv_nickname)).setText("");
        // An empty nickname is refused with a toast. The valid name's server write is then awaited
        // on u.nickName rather than asserted straight after the success toast.
        nick.findViewById(R.id.tv_save).performClick();
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) nick.findViewById(R.id.tv_nickname)).setText("新书友32");
        nick.findViewById(R.id.tv_save).performClick();
        toast("修改成功");
        TestServer.idleUntil(() -> "新书友32".equals(u.nickName));
        assertEquals("新书友32", PrefsUtils.getString("nickName", ""));

        editor.findViewById(R.id.rl_personal_introduction).performClick();
        Activity intro = open(PersonalIntroductionActivity.class, started(PersonalIntroductionActivity.class));
        ((EditText) intro.findViewById(R.id.et_introduction)).setText("爱读历史");
        intro.findViewById(R.id.tv_save).performClick();
        TestServer.idleUntil(intro::isFinishing);
        assertEquals("爱读历史", u.personalIntroduction);
    }

    @Test
    public void newAvatarFromTheAlbum() throws Exception {
        StubServer.User u = login("13732320002");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        AccountEditorActivity editor = open(AccountEditorActivity.class, null);
        // Inside this block the upload path is broken. calls confirms that the request really
        // reached it, and settle runs while the path is still broken, before the block closes and
        // the second pick uploads normally.
        try (TestServer.Broken empty = TestServer.breakCalls(true, "user/avatar")) {
            // An empty reply to the upload changes nothing.
            editor.findViewById(R.id.rl_avatar).performClick();
            clickRow("从相册中选择");
            pickPhoto(editor);
            TestServer.idleUntil(() -> empty.calls.get() > 0);
            MainTabsJobsTest.settle();
        }
        editor.findViewById(R.id.rl_avatar).performClick();
        clickRow("从相册中选择");
        pickPhoto(editor);

        TestServer.idleUntil(() -> u.headImg != null);
        // u.headImg carries a files/ prefix, and stripping it gives the storedFiles key, so a
        // value like files/a.jpg is looked up as a.jpg.
        assertTrue(TestServer.get().storedFiles.containsKey(u.headImg.substring("files/".length())));
        TestServer.idleUntil(() -> PrefsUtils.getBoolean("isRefresh", false));
    }

    @Test
    public void sendFeedbackWithAPhoto() throws Exception {
        // Feedback is reached from the mine page's rl_mine_vip row, with no login in this test.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().myFragment.getView().findViewById(R.id.rl_mine_vip).performClick();
        FeedbackActivity feedback = open(FeedbackActivity.class, started(FeedbackActivity.class));
        feedback.findViewById(R.id.action).performClick();
        // Contact is checked before content: with neither filled the contact toast shows, and with
        // only the contact filled the content toast shows.
        assertEquals("请填写联系方式", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.et_contact)).setText("reader33@example.com");
        feedback.findViewById(R.id.action).performClick();
        assertEquals("请填写反馈内容", ShadowToast.getTextOfLatestToast());

        // Counting stored files before any pick lets the later wait detect that the photo's upload
        // succeeded.
        int stored = TestServer.get().storedFiles.size();
        GridView grid = feedback.findViewById(R.id.gv_image_container);
        try (TestServer.Broken empty = TestServer.breakCalls(true, "feedback/image")) {
            // An empty reply to the photo's upload changes nothing.
            grid.performItemClick(null, 0, 0);
            pickPhoto(feedback);
            TestServer.idleUntil(() -> empty.calls.get() > 0);
            MainTabsJobsTest.settle();
        }
        grid.performItemClick(null, 1, 1);
        pickPhoto(feedback);
        TestServer.idleUntil(() -> TestServer.get().storedFiles.size() > stored);
        ((EditText) feedback.findViewById(R.id.et_content)).setText("书架排序希望能按作者");
        // With false, the feedback call fails as offline. Closing the block restores the path, so
        // the tap after it submits.
        try (AutoCloseable offline = TestServer.breakCalls(false, "feedback")) {
            // Without network the loading dialog closes and the error shows; the screen stays.
            feedback.findViewById(R.id.action).performClick();
            // The loading dialog is taken right after the click and before settle, so the test
            // sees it open and then closed.
            Dialog loading = ShadowDialog.getLatestDialog();
            assertTrue(loading.isShowing());
            MainTabsJobsTest.settle();
            assertFalse("the loading dialog closes", loading.isShowing());
            assertEquals("offline", ShadowToast.getTextOfLatestToast());
        }
        feedback.findViewById(R.id.action).performClick();

        AlertDialog done = dialog();
        assertEquals("提交成功", shadowOf(done).getTitle().toString());
        positive(done);
        assertTrue(feedback.isFinishing());
        main.pause().stop().destroy();
    }

    // --- helpers

    /** Clicks the dialog's positive button (its listener runs on the looper). */
    private static void positive(AlertDialog d) throws Exception {
        // Waiting with an always-true condition lets the queued button handling run before the
        // caller asserts.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.idleUntil(() -> true);
    }

    /** Logs a user with a password in by phone + password (no SMS code is spent). */
    private static StubServer.User loginByPassword(String phone) throws Exception {
        // The record's password becomes "pw" plus the phone, for example pw13728280002, and the
        // same value is posted in the login form.
        StubServer.User u = user(phone, "pw" + phone);
        // The login goes straight through ApiClient.httpClient rather than a screen, and its
        // response is only closed. isLogin and usersId are then written to prefs so the app treats
        // the user as signed in.
        ApiClient.httpClient.newCall(new Request.Builder().url(ApiClient.LOGIN_URL).post(new FormBody.Builder()
                .add("telephone", phone).add("password", u.password).build()).build()).execute().close();
        PrefsUtils.put("isLogin", true);
        PrefsUtils.put("usersId", "" + u.id);
        return u;
    }

    private static SetUpActivity settings(String phone, String hasPassword) {
        // Either extra may be null; together they choose which branch change_psw and the phone row
        // take in the tests above.
        return open(SetUpActivity.class, new Intent().putExtra("telephone", phone).putExtra("hasPassword", hasPassword));
    }

    private static void passwords(PasswordEditActivity a, String old, String password, String again) {
        ((EditText) a.findViewById(R.id.et_password)).setText(old);
        ((EditText) a.findViewById(R.id.et_newPassword)).setText(password);
        ((EditText) a.findViewById(R.id.et_confirmPassword)).setText(again);
        a.findViewById(R.id.btn_submit).performClick();
    }

    /** Clicks the row with this text in the bottom menu that is showing. */
    private static void clickRow(String label) throws Exception {
        // The menu dialog appears only after the tap is processed, so the latest dialog is polled
        // until it is showing.
        TestServer.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog menu = ShadowDialog.getLatestDialog();
        View row = find(menu.getWindow().getDecorView(), label);
        assertNotNull(label, row);
        row.performClick();
    }

    private static View find(View v, String label) {
        // Depth-first search that returns the first TextView whose whole text equals the label. It
        // returns null when nothing matches, which the caller's assertNotNull reports with the
        // label.
        if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Answers the photo picker the screen opened with one picture. */
    private static void pickPhoto(Activity screen) throws Exception {
        ShadowActivity shadow = shadowOf(screen);
        ShadowActivity.IntentForResult[] asked = new ShadowActivity.IntentForResult[1];
        // The picker is started for a result, so the test polls for that request and checks that
        // it targets PhotoPickerActivity before answering.
        TestServer.idleUntil(() -> (asked[0] = shadow.getNextStartedActivityForResult()) != null);
        assertEquals(PhotoPickerActivity.class.getName(), asked[0].intent.getComponent().getClassName());
        File photo = new File(screen.getCacheDir(), "photo.jpg");
        // A 64 by 48 bitmap filled with one colour and written as JPEG at quality 90 gives a real
        // file in the cache directory for the upload.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<String> photos = new ArrayList<>();
        photos.add(photo.getAbsolutePath());
        // The reply answers the asked intent with RESULT_OK and lists the one absolute path under
        // SELECTED_PHOTOS.
        shadow.receiveResult(asked[0].intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", photos));
    }
}
