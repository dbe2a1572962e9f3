/*
 * Runs the second step of a phone login. It shows the number passed in by the caller with its
 * middle digits masked, takes a six-digit code, and lets the user ask for a new code or log in
 * with the one entered. Each network reply arrives in an ApiClient callback, is parsed by Gson
 * into a bean, and is posted to a Handler that acts on it through a weak reference to the
 * activity. A successful login stores the "isLogin" flag, then goes either to password setup or to
 * the main screen, depending on whether the account already has a password.
 */
package com.norvevia.activity.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norvevia.R;
import com.norvevia.activity.base.BaseActivity;
import com.norvevia.activity.homepage.MainActivity;
import com.norvevia.application.MyApplication;
import com.norvevia.bean.LoginByCodeBean;
import com.norvevia.bean.LoginGetCodeBean;
import com.norvevia.view.CountDownTextView;
import com.tuo.customview.VerificationCodeView;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;

import unnamed.ApiClient;
import okhttp3.FormBody;
import okhttp3.Call;
import okhttp3.Response;
import unnamed.PrefsUtils;
import unnamed.ToastUtils;

public class LoginAccountActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Each request callback posts its own message kind, so handleMessage knows which bean type
     * msg.obj holds.
     */
    private static final int MSG_GET_CODE = 100;
    private static final int MSG_LOGIN_BY_CODE = 101;
    private Button submitButton;
    private VerificationCodeView codeView;
    private CountDownTextView countDownView;
    private String phoneNumber;
    private TextView phoneText, backText;
    private String inputCode;
    /**
     * Handler() binds to the Looper of the thread that builds the activity, normally the main
     * thread, so handleMessage runs there rather than on the network callback thread.
     */
    private LoginHandler handler = new LoginHandler(this);

    @Override
    public int getLayoutId() {
        return R.layout.activity_login_account;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initViews() {

    }

    @Override
    public void initAfterCreate() {
        codeView = findViewById(R.id.verification_code);
        submitButton = findViewById(R.id.button_submit);
        // Both callbacks apply the same rule: submit is enabled only while the entered content has
        // at least six characters, so deleting a digit after completion disables it again.
        codeView.setInputCompleteListener(new VerificationCodeView.InputCompleteListener() {
            @Override
            public void inputComplete() {
                // 输入完成
                inputCode = codeView.getInputContent();
                if (inputCode.length() >= 6) {
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setEnabled(false);
                }
            }

            @Override
            public void deleteContent() {
                // 删除内容
                inputCode = codeView.getInputContent();
                if (inputCode.length() >= 6) {
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setEnabled(false);
                }
            }
        });
        submitButton.setOnClickListener(this);
        countDownView = (CountDownTextView)findViewById(R.id.countdown_view);
        // 60 * 1000 gives 60000 ms, a sixty-second wait before the code can be requested again.
        countDownView.setCountDownMillis(60 * 1000L);
        countDownView.setOnClickListener(this);
        // The countdown starts as soon as the screen opens, but this class sends no code at that
        // point; a new code is requested only when the countdown view is tapped.
        countDownView.start();

        phoneText = (TextView)findViewById(R.id.phone_text);
        backText = (TextView)findViewById(R.id.back_text);
        backText.setOnClickListener(this);

        // The "phoneNumber" extra must be present, because a null value would make the
        // StringBuilder constructor throw.
        phoneNumber = getIntent().getStringExtra("phoneNumber");
        // 隐藏手机号中间四位
        StringBuilder phoneNumberNew = new StringBuilder(phoneNumber);
        // Characters 3 to 6 become four asterisks, so an 11-digit number keeps its first three and
        // last four digits; a string shorter than three characters makes replace throw.
        phoneNumberNew.replace(3,7,"****");
        phoneText.setText(phoneNumberNew.toString());
    }



    @Override
    public void onResume() {
        super.onResume();
        // Umeng session tracking relies on onResume and onPause being called as a pair for the
        // activity.
        MobclickAgent.onResume(this);
    }

    @Override public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.button_submit:
                loginByCode();
                break;
            // Tapping the countdown restarts the sixty-second timer and then requests a code for
            // the number taken from the intent.
            case R.id.countdown_view:
                countDownView.reset();
                countDownView.start();
                sendVerifyCode(phoneNumber);
                break;
            case R.id.back_text:
                finish();
                break;
            default:
                break;
        }

    }



    /**
     * Posts the phone number, the code last read by the input listener, and the app channel as
     * form fields.
     */
    public void loginByCode() {
        String requestUrl = ApiClient.loginUrl;
        FormBody formBody = new FormBody.Builder().
                add("telephone", phoneNumber).
                add("telePhoneCode", inputCode).
                add("registerSource", MyApplication.channel+"").
                build();
        Log.e("TAG", " IdentifyActivity  phoneNumber=" + phoneNumber + " url=" + requestUrl);
        ApiClient.post(requestUrl, formBody, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, IOException e) { }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A response body can be read only once, so the single string is both logged and
                // parsed.
                String responseData = response.body().string();
                Log.e("TAG", " IdentifyActivity onResponse  " + responseData);
                LoginByCodeBean loginByCodeBean = new Gson().fromJson(responseData, LoginByCodeBean.class);
                // Gson returns null for an empty body; in that case no message is posted and the
                // screen stays unchanged.
                if (loginByCodeBean != null) {
                    Message msg = Message.obtain();
                    msg.what = MSG_LOGIN_BY_CODE;
                    msg.obj = loginByCodeBean;
                    handler.sendMessage(msg);
                }
            }
        }, 5);
    }



    // 发送验证码到手机
    public void sendVerifyCode(String phoneNumber) {
        LinkedHashMap<String,String> param = new LinkedHashMap<>();
        param.put("telephone",phoneNumber);
        String requestUrl = ApiClient.buildUrl(ApiClient.sendCodeUrl,param);
        ApiClient.get(requestUrl, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, IOException e) { }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseData = response.body().string();
                Log.e("TAG", " RegisterActivity onResponse  " + responseData);
                LoginGetCodeBean bean = new Gson().fromJson(responseData, LoginGetCodeBean.class);
                // As in loginByCode, an empty reply that parses to null is dropped without posting
                // a message.
                if (bean == null) return;
                Message msg = Message.obtain();
                msg.what = MSG_GET_CODE;
                msg.obj = bean;
                handler.sendMessage(msg);
            }
        }, 5);
    }


    /**
     * The class is static and holds only a WeakReference, so queued messages do not keep a
     * finished activity alive; once the reference is cleared, both message kinds are ignored.
     */
    static class LoginHandler extends Handler {
        private final WeakReference<Activity> activityRef;
        LoginHandler(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final LoginAccountActivity activity = (LoginAccountActivity) activityRef.get();
            switch (msg.what) {
                case MSG_GET_CODE:
                    if (activity != null) {
                        LoginGetCodeBean requestBean = (LoginGetCodeBean) msg.obj;
                        // A "0" code and the server's not-registered message both pass silently;
                        // any other reply shows the server message as a toast.
                        if ("0".equals(requestBean.getCode())) {
                        } else if (requestBean.getMsg().contains("手机号未注册，可以进入下一步")) {
                            // 手机号未注册
                        } else {
                            ToastUtils.show(activity, requestBean.getMsg());
                        }
                    }
                    break;
                case MSG_LOGIN_BY_CODE:
                    if (activity != null) {
                        LoginByCodeBean loginByCodeBean = (LoginByCodeBean) msg.obj;
                        if ("0".equals(loginByCodeBean.getCode())) {
                            // Both branches set "isLogin" first. An account without a password
                            // goes to AddPasswordActivity, which leaves this screen on the back
                            // stack; an account with a password shows a toast and opens
                            // MainActivity through startMainClearTop.
                            if (!loginByCodeBean.getData().isIsHasPassword()) {
                                PrefsUtils.put(activity, "isLogin", true);
                                activity.startActivity(new Intent(activity, AddPasswordActivity.class));
                            } else {
                                PrefsUtils.put(activity, "isLogin", true);
                                ToastUtils.show(activity, "登录成功");
                                MainActivity.startMainClearTop((Context) activity);
                            }
                        } else {
                            // On failure, the server message is shown through the toast overload
                            // that takes no context.
                            ToastUtils.show(loginByCodeBean.getMsg());
                        }
                    }
                    break;
            }
        }
    }

}
