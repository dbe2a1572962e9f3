/*
 * Logs a user in with a phone number and password. initAfterCreate binds the views and text
 * watchers, onClick validates the input and calls login, and login posts a form to
 * ApiClient.LOGIN_URL and passes the parsed reply to LoginHandler as a Message. On a success reply
 * the handler stores the returned token in ApiClient.token, marks the user as logged in through
 * PrefsUtils and opens MainActivity; on any other code it toasts the server's message. The handler
 * holds the activity only through a weak reference, and onDestroy clears its queue. Umeng page
 * statistics are started in onResume and stopped in onPause.
 */
package com.norvevia.activity.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norvevia.R;
import com.norvevia.activity.base.BaseActivity;
import com.norvevia.activity.homepage.MainActivity;
import com.norvevia.bean.LoginBean;
import com.norvevia.bean.LoginErrorBean;
import com.norvevia.view.ClearEditText;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiClient;
import unnamed.EventBusHelper;
import unnamed.KeyboardUtils;
import unnamed.PhoneUtils;
import unnamed.PrefsUtils;
import unnamed.ToastUtils;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Response;

public class PhonePsssLoginActivity extends BaseActivity implements View.OnClickListener {


    private ClearEditText phoneEdit;
    private ClearEditText passwordEdit;
    private Button loginButton;
    private TextView titleView;
    private LinearLayout backLayout;
    private LinearLayout eyeLayout;
    private ImageView eyeIcon;
    private TextView forgotPasswordView;
    /**
     * The two what values login can post; handleMessage switches on them to tell a success reply
     * from an error reply.
     */
    private static final int LOGIN_SUCCESS = 101;
    private static final int LOGIN_ERROR = 100;

    /**
     * Built during field initialisation, so the no-argument Handler constructor binds it to the
     * looper of the thread that constructs the activity, and handleMessage runs there.
     */
    private LoginHandler handler = new LoginHandler(this);


    @Override
    public int getLayoutId() {
        return R.layout.activity_phone_login;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initAfterCreate() {

        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("手机密码登录");

        eyeIcon = findViewById(R.id.eye_icon);


        phoneEdit = findViewById(R.id.et_phone);
        passwordEdit = (ClearEditText) findViewById(R.id.et_password);


        loginButton = (Button) findViewById(R.id.button_login);
        loginButton.setOnClickListener(this);

        backLayout = findViewById(R.id.btn_back);
        backLayout.setOnClickListener(this);

        eyeLayout = findViewById(R.id.eye_layout);
        eyeLayout.setOnClickListener(this);


        // The login button is enabled only when both fields are non-empty. Each watcher checks the
        // other field because either one may be edited last; typing a phone number first leaves
        // the button disabled until the password field has a character.
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString()) && !TextUtils.isEmpty(passwordEdit.getText().toString())) {
                    loginButton.setEnabled(true);
                } else {
                    loginButton.setEnabled(false);
                }
            }
        });

        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString()) && !TextUtils.isEmpty(phoneEdit.getText().toString())) {
                    loginButton.setEnabled(true);
                } else {
                    loginButton.setEnabled(false);
                }
            }
        });


        // findViewById returns the same view again, so the watcher added below sits alongside the
        // one added above instead of replacing it.
        passwordEdit = (ClearEditText) findViewById(R.id.et_password);

        forgotPasswordView = (TextView) findViewById(R.id.tv_forget_password);
        forgotPasswordView.setOnClickListener(this);

        passwordEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text returns at once, so clearing the field causes no reformatting.
                if (s == null || s.length() == 0)
                    return;

                // 按 3-4-4 的格式在手机号中插入空格
                StringBuilder sb = new StringBuilder();
                // Spaces are dropped except at index 3 and 8, and a space is inserted before the
                // 4th and the 9th kept character. Typing 13812345 builds "138 1234 5".
                for (int i = 0; i < s.length(); i++) {
                    if (i != 3 && i != 8 && s.charAt(i) == ' ') {
                        continue;
                    } else {
                        sb.append(s.charAt(i));
                        if ((sb.length() == 4 || sb.length() == 9) && sb.charAt(sb.length() - 1) != ' ') {
                            sb.insert(sb.length() - 1, ' ');
                        }
                    }
                }
                // setText fires this watcher again, so the text is rewritten only when it differs,
                // and the second pass stops here.
                if (!sb.toString().equals(s.toString())) {
                    // The cursor goes just after the edited character. If the rebuilt text has a
                    // space at start, the cursor steps past it on insert (before == 0) or back on
                    // delete. Typing 1 after "138" gives start 3 and "138 1", so the index is 5
                    // and the cursor lands after the new digit.
                    int index = start + 1;
                    if (sb.charAt(start) == ' ') {
                        if (before == 0) {
                            index++;
                        } else {
                            index--;
                        }
                    } else {
                        if (before == 1) {
                            index--;
                        }
                    }

                    passwordEdit.setText(sb.toString());
                    passwordEdit.setSelection(index);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }

    @Override
    public void onResume() {
        super.onResume();
        //友盟页面统计
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        //友盟页面统计
        MobclickAgent.onPause(this);

    }

    @Override
    public void onClick(View v) {
        // Click dispatch by view id for the back, eye, login and forgotten-password controls.
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.eye_layout:
                // The icon's selected state tracks the visibility toggle, and its drawable
                // switches to match.
                if (eyeIcon.isSelected()) {
                    eyeIcon.setSelected(false);
                    eyeIcon.setBackgroundResource(R.drawable.eye_close);
                } else {
                    eyeIcon.setSelected(true);
                    eyeIcon.setBackgroundResource(R.drawable.eye_open);
                }
                togglePasswordVisibility((EditText) phoneEdit);

                break;

            case R.id.button_login:
                // Removes the spaces that the 3-4-4 formatter inserted, so "138 1234 5678" becomes
                // the 11 characters the length check expects.
                String phone = passwordEdit.getText().toString().trim().replace(" ", "");
                String password = phoneEdit.getText().toString().trim();

                // Checks run in order, and the first one that fails shows a toast and returns
                // without sending a request.
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.show("请输入手机号");
                    return;
                }

                // The length check comes first and short-circuits, so PhoneUtils.isPhoneNumber
                // sees only 11-character strings.
                if (phone.length() != 11 || !PhoneUtils.isPhoneNumber(phone)) {
                    ToastUtils.show("手机号格式有误");
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    ToastUtils.show("请输入密码");
                    return;
                }
                // The soft keyboard is hidden before the request starts.
                KeyboardUtils.hideSoftInput(passwordEdit);

                login(phone, password);

                break;

            case R.id.tv_forget_password:
                // Opens the password-retrieval screen and registers this activity with
                // EventBusHelper; onDestroy unregisters it.
                Intent intent = new Intent(PhonePsssLoginActivity.this, RetrievePasswordActivity.class);
                startActivity(intent);
                EventBusHelper.register(this);
                break;

        }
    }

    /**
     * 切换密码显示状态
     */
    private void togglePasswordVisibility(EditText editText) {
        // Switches between input types 144 and 128 and sets the matching transformation method.
        // Any type other than 144 ends up as 144.
        if (144 == editText.getInputType()) {
            editText.setInputType(128);
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            editText.setInputType(144);
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

        }
        // Changing the input type and transformation can move the cursor, so it is placed back at
        // the end of the text.
        editText.setSelection(editText.getText().toString().length());
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops every pending message so that no reply is handled after the screen is destroyed.
        handler.removeCallbacksAndMessages(null);
        EventBusHelper.unregister(this);
    }

    /**
     * A static nested class holds no implicit reference to the activity, and the WeakReference
     * lets the activity be collected while a request is still in flight.
     */
    static class LoginHandler extends Handler {

        private final WeakReference<Activity> activityRef;

        LoginHandler(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only the field initialiser above creates this handler, and it passes this activity,
            // so the cast holds. The reference is null once the activity has been collected.
            PhonePsssLoginActivity activity = (PhonePsssLoginActivity) activityRef.get();
            switch (msg.what) {
                case LOGIN_SUCCESS:
                    if (activity != null) {
                        LoginBean loginBean = (LoginBean) msg.obj;
                        // The token is kept in the static ApiClient.token field, which is shared
                        // across the whole process, and the isLogin and login_type flags are saved
                        // in preferences before MainActivity is opened.
                        ApiClient.token=loginBean.getData().getToken();
                        PrefsUtils.put(activity, "isLogin", true);
                        EventBusHelper.clearCache();
                        PrefsUtils.put("login_type", 0);
                        MainActivity.startMainClearTop((Context) activity);
                        ToastUtils.show("登录成功");
                    }
                    break;
                case LOGIN_ERROR:
                    if (activity != null) {
                        LoginErrorBean loginErrorBean = (LoginErrorBean) msg.obj;
                        ToastUtils.show(loginErrorBean.getMsg());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public void login(String phone, String password) {

        // Sends the telephone and password values as form fields.
        FormBody body = new FormBody.Builder()
                .add("telephone", phone)
                .add("password", password)
                .build();

        ApiClient.post(ApiClient.LOGIN_URL, body, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A response body can be read only once, so it is read into a string that serves
                // both the JSON check and the Gson parse.
                String responseStr = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(responseStr);
                    // optString returns "" when code is missing, and returns "0" for either a
                    // numeric or a string 0. Only "0" counts as success; everything else is parsed
                    // as an error bean.
                    String code = jsonObject.optString("code");
                    if ("0".equals(code)) {
                        LoginBean loginBean = new Gson().fromJson(responseStr, LoginBean.class);
                        Log.e("TAG", " loginBean" + loginBean.getCode() + " " + loginBean.getMsg());
                        Message message = Message.obtain();
                        message.what = LOGIN_SUCCESS;
                        message.obj = loginBean;
                        handler.sendMessage(message);
                    } else {
                        LoginErrorBean loginErrorBean = new Gson().fromJson(responseStr, LoginErrorBean.class);
                        Log.e("TAG", " LoginErrorBean " + loginErrorBean.getCode() + " " + loginErrorBean.getMsg() + "  " + loginErrorBean.getData());
                        Message message = Message.obtain();
                        message.what = LOGIN_ERROR;
                        message.obj = loginErrorBean;
                        handler.sendMessage(message);
                    }

                } catch (JSONException e) {
                    // A body that is not valid JSON is printed, and no message is posted.
                    e.printStackTrace();
                }
            }
        }, 5);
    }
}
