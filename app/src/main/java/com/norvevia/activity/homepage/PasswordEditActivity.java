/*
 * Lets the user change their password. The submit click validates the three password fields
 * locally, then changePassword posts them as a form. The parsed reply comes back through a
 * weak-reference handler onto the main thread. On code "0" the login screen opens with the back
 * stack cleared; any other code shows the server's message and the user stays here.
 * initAfterCreate must bind the three EditText fields before onClick runs, because the submit
 * branch reads them directly.
 */
package com.norvevia.activity.homepage;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norvevia.R;
import com.norvevia.activity.base.BaseActivity;
import com.norvevia.activity.login.LoginActivity;
import com.norvevia.bean.PasswordEditBean;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.lang.ref.WeakReference;

import unnamed.ApiClient;
import okhttp3.FormBody;
import okhttp3.Call;
import okhttp3.Response;
import unnamed.ToastUtils;

/**
 * 修改密码
 */

public class PasswordEditActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout backLayout;

    private TextView titleView;

    private Button submitButton;

    private EditText oldPasswordView;

    private EditText newPasswordView;

    private EditText confirmPasswordView;

    /**
     * The same code tags the message in changePassword and selects the branch in handleMessage, so
     * the two must stay equal.
     */
    private static final int MSG_CHANGE_PASSWORD = 100;

    /**
     * Created during field initialization, so the handler is bound to the looper of the thread
     * that builds the activity, which for an Android activity is the main thread.
     */
    private PasswordEditHandler handler = new PasswordEditHandler(this);

    /**
     * Static handler with a weak reference, so a late response does not keep a closed screen
     * alive. A collected activity makes the message a no-op.
     */
    static class PasswordEditHandler extends Handler {
        private final WeakReference<Activity> activityRef;

        PasswordEditHandler(Activity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The weak reference is cleared once the activity is collected, so the branch below
            // checks for null before touching it.
            PasswordEditActivity activity = (PasswordEditActivity) activityRef.get();
            switch (msg.what) {
                case MSG_CHANGE_PASSWORD:
                    if (activity != null) {
                        // msg.obj is only ever a non-null PasswordEditBean here, because
                        // changePassword posts a message only when parsing produced a result.
                        PasswordEditBean result = (PasswordEditBean) msg.obj;
                        String code = result.getCode();
                        // Code "0" means the server accepted the change. Any other code shows the
                        // server's message and keeps the user on this screen.
                        if ("0".equals(code)) {
                            // 密码修改成功，返回登录界面重新登录
                            Intent intent = new Intent(activity, LoginActivity.class);
                            // A boolean extra set to true only on this success path.
                            intent.putExtra("isEdit", true);
                            // CLEAR_TASK together with NEW_TASK empties the whole back stack, so
                            // LoginActivity becomes the only screen and back cannot return to the
                            // old session.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                            // There is no finish() call here. The CLEAR_TASK flag removes this
                            // activity together with the rest of the task.
                            activity.startActivity(intent);
                        } else {
                            ToastUtils.show(activity, result.getMsg());
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_password_edit;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initAfterCreate() {
        titleView = findViewById(R.id.title);
        titleView.setText("修改密码");

        backLayout = findViewById(R.id.back);
        backLayout.setOnClickListener(this);

        // Back and submit share this activity as their listener, and onClick tells them apart by
        // view id.
        submitButton = findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);

        oldPasswordView = findViewById(R.id.et_password);
        newPasswordView = findViewById(R.id.et_newPassword);
        confirmPasswordView = findViewById(R.id.et_confirmPassword);

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.btn_submit:
                String oldPass = oldPasswordView.getText().toString();
                String newPass = newPasswordView.getText().toString();
                // The empty check runs first. For example, an empty old password stops at the
                // first toast even when the other two fields are filled.
                String confirm = confirmPasswordView.getText().toString();
                // 检查旧密码和新密码是否符合规则
                if (TextUtils.isEmpty(oldPass)
                        || TextUtils.isEmpty(newPass)
                        || TextUtils.isEmpty(confirm)) {
                    ToastUtils.show(this, "请输入密码");
                } else if (!(oldPass.length() >= 6 && oldPass.length() <= 20)
                        || !(newPass.length() >= 6 && newPass.length() <= 20)
                        || !(confirm.length() >= 6 && confirm.length() <= 20)) {
                    // Each length must be between 6 and 20 inclusive. For example, a 5-character
                    // "abc12" fails here and a 6-character "abcdef" passes; length counts UTF-16
                    // chars.
                    ToastUtils.show(this, "密码格式不正确");
                } else if (!newPass.equals(confirm)) {
                    // A mismatch between new and confirm shows the same text as the length check,
                    // so both cases look the same to the user.
                    ToastUtils.show(this, "密码格式不正确");
                } else {
                    // This branch is reached only when all three are non-empty and 6 to 20 long
                    // and new equals confirm, so confirm always duplicates newPass when sent.
                    changePassword(oldPass, newPass, confirm);
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes queued results so nothing is delivered after the screen is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 修改密码
     *
     * @param oldPass 旧密码
     * @param newPass 新密码
     * @param confirm 密码确认
     */
    public void changePassword(String oldPass, String newPass, String confirm) {

        // These form keys are what the server reads; the confirm value goes out as "surePassword".
        FormBody requestBody = new FormBody.Builder()
                .add("oldPassword", oldPass)
                .add("password", newPass)
                .add("surePassword", confirm)
                .build();

        ApiClient.post(ApiClient.EDIT_PASSWORD_URL, requestBody, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body at once. The UI work is deferred to the handler
                // because this callback is not known to run on the main thread.
                String resultJson = response.body().string();
                Log.e("TAG", " PasswordEditActivity onResponse  " + resultJson);
                Gson gson = new Gson();
                PasswordEditBean result = gson.fromJson(resultJson, PasswordEditBean.class);
                // A null parse result, for example from an empty body, sends no message and shows
                // no feedback.
                if (result != null) {
                    Message msg = Message.obtain();
                    msg.what = MSG_CHANGE_PASSWORD;
                    msg.obj = result;
                    handler.sendMessage(msg);
                }
            }

            // A network failure shows nothing and leaves the user on this screen.
            @Override
            public void onFailure(Call call, IOException e) {

            }
        }, 5);

    }

}
