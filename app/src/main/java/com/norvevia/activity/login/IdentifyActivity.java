/*
 * Drives a two-step SMS sign-in screen: it starts a 60-second resend countdown on open, shows the
 * number masked, and posts the six-character code together with the phone number to the login
 * endpoint. The code view's listener enables the button, a click sends the request, and each
 * network callback parses the JSON with Gson and passes the bean to IdentifyHandler as a Message.
 * The handler then acts on the "what" value, either toasting a resend error or storing login state
 * and navigating. The go_pwd flag changes the button label and whether this screen finishes after
 * handing off to AddPasswordActivity.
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
import android.widget.LinearLayout;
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

/**
 * Signs in with an SMS code for the number passed in the "phoneNumber" extra. If the account has
 * no password, it goes on to AddPasswordActivity.
 */
public class IdentifyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * MSG_CODE and MSG_LOGIN let one handler tell a resend result from a login result.
     */
    private static final int MSG_CODE = 100;
    private static final int MSG_LOGIN = 101;
    private TextView titleText;
    private TextView phoneText;
    private LinearLayout backLayout;
    private VerificationCodeView codeView;
    private Button loginButton;
    private CountDownTextView countDownText;
    /**
     * Read from the "phoneNumber" extra and sent unchanged as "telephone" in both requests. Only
     * the copy shown in phoneText is masked.
     */
    private String phoneNumber;
    /**
     * Holds the latest content of the code view. It stays null until the view first reports input,
     * and loginByCode sends whatever value is here.
     */
    private String code;
    /**
     * Assigned at the end of initAfterCreate. The click handlers, callbacks and onDestroy all rely
     * on it being set by then.
     */
    private IdentifyHandler handler;
    /**
     * False when the extra is absent. It relabels the button and decides whether this screen
     * finishes once AddPasswordActivity is opened.
     */
    private boolean goPwd;

    /**
     * 对Activity进行初始化操作
     */
    @Override
    public void initAfterCreate() {
        titleText = findViewById(R.id.tv_title);
        titleText.setText("手机验证码登录");
        loginButton = findViewById(R.id.btn_login);
        backLayout = findViewById(R.id.ll_back);
        backLayout.setOnClickListener(this);
        codeView = findViewById(R.id.codeview);
        codeView.setInputCompleteListener(new VerificationCodeView.InputCompleteListener() {
            @Override
            public void inputComplete() {
                //验证码输入完成
                code = codeView.getInputContent();
                // Both callbacks recompute the state, so deleting one digit from a full code
                // disables the button again. For example, 5 entered characters leave it disabled.
                if (code.length() >= 6) {
                    loginButton.setEnabled(true);
                } else {
                    loginButton.setEnabled(false);
                }
            }

            @Override
            public void deleteContent() {
                code = codeView.getInputContent();
                if (code.length() >= 6) {
                    loginButton.setEnabled(true);
                } else {
                    loginButton.setEnabled(false);
                }
            }
        });
        loginButton.setOnClickListener(this);
        countDownText = findViewById(R.id.tv_countdown);
        countDownText.setCountDownMillis(60000);
        countDownText.setOnClickListener(this);
        // The countdown starts as soon as the screen opens, using the 60 000 ms length set just
        // above.
        countDownText.start();
        phoneText = findViewById(R.id.tv_phone);
        phoneNumber = getIntent().getStringExtra("phoneNumber");
        goPwd = getIntent().getBooleanExtra("go_pwd", false);
        // phoneNumber must be non-null and at least 3 characters, or these two lines throw. For
        // example, "13812345678" is shown as "138****5678".
        StringBuilder phoneBuilder = new StringBuilder(phoneNumber);
        phoneBuilder.replace(3, 7, "****");
        phoneText.setText(phoneBuilder.toString());
        handler = new IdentifyHandler(this);
        // Only the label changes to "完成". The request sent by the button is the same in both
        // modes.
        if (goPwd) {
            loginButton.setText("完成");
        }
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
            case R.id.ll_back:
                finish();
                break;
            // There is no local check here. The enabled state of the button is the only guard on
            // the code length.
            case R.id.btn_login:
                loginByCode();
                break;
            case R.id.tv_countdown:
                // Unlike the bind screen, the countdown restarts before the request is sent, and
                // there is no stored throttle.
                countDownText.reset();
                countDownText.start();
                // The phone number is the single query parameter, "telephone", passed to buildUrl.
                LinkedHashMap<String, String> map = new LinkedHashMap<>();
                map.put("telephone", phoneNumber);
                String url = ApiClient.buildUrl(ApiClient.LOGIN_GET_CODE_URL, map);
                // Logs the plain phone number together with the URL.
                Log.e("TAG", " IdentifyActivity  phoneNumber=" + phoneNumber + " url=" + url);
                ApiClient.get(url, new ApiClient.ApiCallback() {
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // OkHttp response bodies can be read only once, so the text is kept in
                        // json for both logging and parsing.
                        String json = response.body().string();
                        Log.e("TAG", " IdentifyActivity onResponse  " + json);
                        LoginGetCodeBean loginGetCodeBean = new Gson().fromJson(json, LoginGetCodeBean.class);
                        // An empty or unparseable body produces nothing on screen.
                        if (loginGetCodeBean == null) return;
                        // Message.obtain reuses a pooled message. The bean travels in obj, and
                        // what selects the case in IdentifyHandler.
                        Message msg = Message.obtain();
                        msg.what = MSG_CODE;
                        msg.obj = loginGetCodeBean;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                    }
                }, 5);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops every pending message, so handleMessage never runs for a result that arrives after
        // destruction. This relies on handler having been set at the end of initAfterCreate.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Posts the phone number, the entered code and the registration channel. The result reaches
     * the handler as MSG_LOGIN, and a network failure leaves the screen unchanged.
     */
    public void loginByCode() {
        String url = ApiClient.LOGIN_BY_CODE_URL;
        FormBody body = new FormBody.Builder()
               .add("telephone", phoneNumber)
               .add("telePhoneCode", code)
               .add("registerSource", "" + MyApplication.channel)
               .build();
        Log.e("TAG", " IdentifyActivity  phoneNumber=" + phoneNumber + " url=" + url);
        ApiClient.post(url, body, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                Log.e("TAG", " IdentifyActivity onResponse  " + json);
                LoginByCodeBean loginByCodeBean = new Gson().fromJson(json, LoginByCodeBean.class);
                // An empty or unparseable body produces nothing on screen.
                if (loginByCodeBean == null) return;
                Message msg = Message.obtain();
                msg.what = MSG_LOGIN;
                msg.obj = loginByCodeBean;
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        }, 5);
    }

    /**
     * 布局文件ID
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_identify;
    }

    @Override
    public void initViews() {

    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {

    }

    static class IdentifyHandler extends Handler {
        private final WeakReference<Activity> activityRef;

        IdentifyHandler(Activity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // get() returns null once the activity has been collected. Each case checks for that
            // before using it.
            final IdentifyActivity activity = (IdentifyActivity) activityRef.get();
            switch (msg.what) {
                case MSG_CODE:
                    if (activity != null) {
                        LoginGetCodeBean loginGetCodeBean = (LoginGetCodeBean) msg.obj;
                        // A successfully sent code is silent. Only error codes show a toast.
                        if (!"0".equals(loginGetCodeBean.getCode())) {
                            ToastUtils.show(activity, loginGetCodeBean.getMsg());
                        }
                    }
                    break;
                case MSG_LOGIN:
                    if (activity != null) {
                        LoginByCodeBean loginByCodeBean = (LoginByCodeBean) msg.obj;
                        // Code "0" is the only success value. Any other code shows the server's
                        // message in the final else branch.
                        if ("0".equals(loginByCodeBean.getCode())) {
                            // login_type is written as 0 before branching, so both the password
                            // and no-password paths store it.
                            PrefsUtils.put("login_type", 0);
                            // "isLogin" is set on both branches, so an account without a password
                            // is already marked logged in before it gets one.
                            if (loginByCodeBean.getData().isIsHasPassword()) {
                                PrefsUtils.put(activity, "isLogin", true);
                                ToastUtils.show(activity, "登录成功");
                                // The success toast is shown only on this path. The no-password
                                // path opens the next screen silently.
                                MainActivity.startMainClearTop((Context) activity);
                            } else {
                                PrefsUtils.put(activity, "isLogin", true);
                                Intent intent = new Intent(activity, AddPasswordActivity.class);
                                // With go_pwd, the flag is passed on and this screen finishes.
                                // Otherwise this screen stays on the stack beneath
                                // AddPasswordActivity.
                                if (activity.goPwd) {
                                    intent.putExtra("go_pwd", true);
                                }
                                activity.startActivity(intent);
                                // Finishing only with go_pwd means a Back press from
                                // AddPasswordActivity returns here in the plain login flow.
                                if (activity.goPwd) {
                                    activity.finish();
                                }
                            }
                        } else {
                            // Errors such as a wrong code keep the screen open, so the user can
                            // edit the code and tap again.
                            ToastUtils.show(activity, loginByCodeBean.getMsg());
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
