/*
 * Runs the login screen, which offers a phone-code mode, a password mode and QQ, WeChat and Weibo
 * sign-in. Tapping the get-code button checks the number and applies a send throttle, then calls
 * sendLoginCode. When a number was already sent, the saved reply is reused instead. Each network
 * callback turns its parsed reply into a Message for LoginHandler, which acts on the UI and opens
 * the next screen. The fields lastPhoneNumber, lastLoginCode, isCodeLogin and thirdPartyType carry
 * state between a tap, its request and the reply that follows.
 */
package com.norvevia.activity.login;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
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
import com.norvevia.application.MyApplication;
import com.norvevia.bean.BangLoginBean;
import com.norvevia.bean.LoginGetCodeBean;
import com.norvevia.bean.RegisterGetCodeBean;
import com.norvevia.bean.event.EventTag;
import com.norvevia.bean.event.MessageEvent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;

import com.example.zhouwei.library.CustomPopWindow;
import unnamed.ApiClient;
import unnamed.EventBusHelper;
import unnamed.DensityUtil;
import unnamed.KeyboardUtils;
import unnamed.PhoneUtils;
import unnamed.PrefsUtils;
import unnamed.ToastUtils;
import unnamed.DialogUtils;
import okhttp3.Call;
import okhttp3.Response;
import org.greenrobot.eventbus.EventBus;

/**
 * Handles every click itself; onClick tells the sources apart by view id.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout closeLayout;
    /**
     * The six message codes are the what values that sendLoginCode, the three third-party login
     * calls and the resend timeout post to LoginHandler, which switches on them.
     */
    private static final int MSG_REGISTER_CODE = 100;
    private static final int MSG_LOGIN_CODE = 101;
    private static final int MSG_QQ_LOGIN = 102;
    private static final int MSG_WEIXIN_LOGIN = 103;
    private static final int MSG_WEIBO_LOGIN = 104;
    private static final int MSG_CODE_TIMEOUT = 105;
    private EditText phoneEditText;
    private Button getCodeButton;
    private TextView codeLoginTab, passwordLoginTab, phonePwdLoginLink;
    /**
     * True for the code-login tab and false for the password tab, which is the default state; it
     * decides which screen follows a code reply.
     */
    private boolean isCodeLogin = true;
    private ImageView qqLoginButton, weixinLoginButton, weiboLoginButton;
    private int thirdPartyType = 0; //0:不是三方登录 1:QQ 2:Weixin 3:Weibo
    /**
     * Created in initAfterCreate; onClick, onDestroy and every network callback use it, so none of
     * them may run before that method.
     */
    private LoginHandler handler;
    /**
     * Stays null until the first tip is shown; onBackPressed dismisses it only when it exists.
     */
    private CustomPopWindow tipPopup;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initViews() {

        // login_type is written as 1, 2 or 3 by LoginHandler after a QQ, WeChat or Weibo login
        // succeeds, so the tip points at the button used last; 0 or any other value shows no tip.
        // The buttons must already be looked up, because a null anchor would throw at anchor.post.
        switch (PrefsUtils.getInt("login_type", 0)) {
            case 1:
                showLoginTipPopup(qqLoginButton);
                break;
            case 2:
                showLoginTipPopup(weixinLoginButton);
                break;
            case 3:
                showLoginTipPopup(weiboLoginButton);
                break;
        }
    }

    /**
     * Inflates the tip view at once but builds the popup only after the anchor's queued post runs.
     * It is shown 30dp to the left of and 90dp above the anchor's usual drop-down position.
     */
    private void showLoginTipPopup(final View anchor) {

        final View popupView = getLayoutInflater().inflate(R.layout.login_select_tip_layout, null);
        TextView loginTip = (TextView) popupView.findViewById(R.id.login_tab_tip_text);
        loginTip.setText("上次登陆");
        // Posting to the anchor delays showAsDropDown until the view is attached and can be
        // positioned.
        anchor.post(new Runnable() {
            @Override
            public void run() {
                // The null check keeps repeated calls from stacking a second popup on top of the
                // first.
                if (tipPopup == null) {
                    tipPopup = new CustomPopWindow.PopupWindowBuilder(LoginActivity.this)
                            .setView(popupView)
                            .setFocusable(false)
                            .setOutsideTouchable(false)
                            .setSoftInputMode(16)
                            .setInputMethodMode(1)
                            .create()
                            .showAsDropDown(anchor,
                                    DensityUtil.dp2px(LoginActivity.this, -30.0F),
                                    DensityUtil.dp2px(LoginActivity.this, -90.0F));
                }
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void initAfterCreate() {

        // Looks up views and registers listeners; the phone field, code button and handler set
        // here are assumed by every later step.
        getCodeButton = (Button) findViewById(R.id.get_code_button);
        getCodeButton.setOnClickListener(this);
        phoneEditText = (EditText) findViewById(R.id.phone_edit_text);
        protocolText = (TextView) findViewById(R.id.protocol_text);

        //顶部关闭按钮
        closeLayout = (LinearLayout) findViewById(R.id.close_layout);
        closeLayout.setOnClickListener(this);
        //顶部密码登录按钮
        passwordLoginTab = (TextView) findViewById(R.id.password_login_tab);
        passwordLoginTab.setOnClickListener(this);
        //手机密码登录
        phonePwdLoginLink = (TextView) findViewById(R.id.phone_pwd_login_link);
        phonePwdLoginLink.setOnClickListener(this);
        //微信登录
        weixinLoginButton = (ImageView) findViewById(R.id.weixin_login_button);
        weixinLoginButton.setOnClickListener(this);
        //顶部验证码登陆
        codeLoginTab = (TextView) findViewById(R.id.code_login_tab);
        codeLoginTab.setOnClickListener(this);
        //QQ登录
        qqLoginButton = (ImageView) findViewById(R.id.qq_login_button);
        qqLoginButton.setOnClickListener(this);
        // The keyboard opens on the phone field so the user can type at once.
        KeyboardUtils.showSoftInput(phoneEditText);
        //设置用户协议
        setProtocolText();

        //手机号按 3-4-4 位插入空格
        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Rebuilds the text from scratch on each change: it drops stray spaces, keeps any
                // space already at index 3 or 8, and inserts a space when the rebuilt text reaches
                // 4 or 9 characters.
                if (s != null && s.length() != 0) {
                    StringBuilder text = new StringBuilder();
                    for (int i = 0; i < s.length(); i++) {
                        // Only spaces that sit at the two separator positions of the incoming text
                        // survive; all other spaces are removed.
                        if (i != 3 && i != 8 && s.charAt(i) == ' ') {
                            continue;
                        }
                        text.append(s.charAt(i));
                        // Example: typing the fourth digit gives "1234"; at length 4 the last
                        // character is not a space, so a space is inserted before it, giving "123
                        // 4".
                        if ((text.length() == 4 || text.length() == 9)
                                && text.charAt(text.length() - 1) != ' ') {
                            text.insert(text.length() - 1, ' ');
                        }
                    }
                    // setText below fires this listener again, but on that pass the rebuilt text
                    // equals the input, so the recursion stops after one extra call.
                    if (!text.toString().equals(s.toString())) {
                        // Moves the cursor past any inserted space. Example: typing "4" into "123"
                        // has start 3 and before 0, and text[3] is a space, so index becomes 3+1+1
                        // = 5, the end of "123 4".
                        int index = start + 1;
                        if (text.charAt(start) == ' ') {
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
                        phoneEditText.setText(text.toString());
                        phoneEditText.setSelection(index);
                    }
                    // A full number is 11 digits plus 2 spaces, which is 13 characters; anything
                    // shorter leaves the get-code button disabled.
                    if (phoneEditText.getText().toString().trim().length() < 13) {
                        getCodeButton.setEnabled(false);
                    } else {
                        getCodeButton.setEnabled(true);
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //微博登录
        weiboLoginButton = (ImageView) findViewById(R.id.weibo_login_button);
        weiboLoginButton.setOnClickListener(this);

        handler = new LoginHandler(this);

        Intent intent = getIntent();
        // The isEdit extra makes the screen open with a notice asking the user to log in again.
        if (intent != null
                && intent.getBooleanExtra("isEdit", false)) {
            DialogUtils.showDialog(this, "修改成功", "需要重新登录", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
    }


    /**
     * Static, so the last code reply outlives this activity and is seen by later instances; it is
     * set only in LoginHandler.
     */
    private static LoginGetCodeBean lastLoginCode;

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.close_layout://关闭
                // Both branches finish this screen. A pending log-out flag is cleared and the main
                // screen is opened on its "my" page instead.
                MyApplication.isForeground = false;
                if (PrefsUtils.getBoolean("isLogOut", false)) {
                    finish();
                    PrefsUtils.putBoolean("isLogOut", false);
                    PrefsUtils.putBoolean("isShowMyFragment", true);
                    goToMain();
                } else {
                    finish();
                }
                break;
            case R.id.password_login_tab://密码登陆
                passwordLoginTab.setTextColor(ContextCompat.getColor(this, R.color.class_cycle));
                codeLoginTab.setTextColor(ContextCompat.getColor(this, R.color.register_bottom_text_color));
                phonePwdLoginLink.setVisibility(View.GONE);
                isCodeLogin = false;
                break;
            case R.id.code_login_tab://验证码登陆
                passwordLoginTab.setTextColor(ContextCompat.getColor(this, R.color.register_bottom_text_color));
                codeLoginTab.setTextColor(ContextCompat.getColor(this, R.color.class_cycle));
                phonePwdLoginLink.setVisibility(View.VISIBLE);
                isCodeLogin = true;
                break;
            case R.id.qq_login_button://QQ登陆
                thirdPartyType = 1;
                qqLogin(qqLoginButton);
                break;
            case R.id.weixin_login_button://微信登陆
                thirdPartyType = 2;
                weiXinLogin(weixinLoginButton);
                break;
            case R.id.weibo_login_button://微博登陆
                thirdPartyType = 3;
                sinaLogin(weiboLoginButton);
                break;
            case R.id.phone_pwd_login_link://手机密码登陆
                startActivity(new Intent(LoginActivity.this, PhonePsssLoginActivity.class));
                // Subscribes this activity to EventBus while the password screen is open;
                // onDestroy unsubscribes it.
                EventBusHelper.register(this);
                break;
            case R.id.get_code_button://获取验证码
                // Strips the display spaces so that "138 1234 5678" is checked as "13812345678".
                String tele = phoneEditText.getText().toString().trim().replace(" ", "");

                if (TextUtils.isEmpty(tele)) {
                    ToastUtils.showToast(LoginActivity.this, "请输入手机号");
                    return;
                }
                if (tele.length() != 11 || !PhoneUtils.isPhoneNumber(tele)) {
                    ToastUtils.showToast(LoginActivity.this, "手机号格式有误");
                    return;
                }
                // login_code_time is written when a code reply arrives; 0 means none yet, so the
                // first request always passes the 60000 ms check.
                long sendTime = PrefsUtils.getLong("login_code_time", 0L);
                // A number other than the last one sent is refused within 60 seconds of the last
                // reply. The same number passes and is handled from the cached reply below without
                // a new request.
                if (!TextUtils.equals(lastPhoneNumber, tele)
                        && System.currentTimeMillis() - sendTime < 60000) {
                    ToastUtils.show("你已获取验证码,请60秒之后重新获取");
                    return;
                }
                // For the number sent last, no request is made. A cached code -6 with the
                // disabled-account message is shown again, and any other case opens the next
                // screen directly.
                if (isCodeLogin) { //验证码登录，注册
                    if (TextUtils.equals(lastPhoneNumber, tele)) {
                        if (lastLoginCode != null
                                && TextUtils.equals("-6", lastLoginCode.getCode())
                                && TextUtils.equals(lastLoginCode.getMsg(), "该账户已被禁用")) {
                            ToastUtils.show("该账户已被禁用");
                            return;
                        } else {
                            Intent registerIntent = new Intent(LoginActivity.this, IdentifyActivity.class);
                            registerIntent.putExtra("phoneNumber", tele);
                            startActivity(registerIntent);
                            return;
                        }
                    }
                } else { //密码登录
                    if (TextUtils.equals(lastPhoneNumber, tele)) {
                        if (lastLoginCode != null
                                && TextUtils.equals("-6", lastLoginCode.getCode())
                                && TextUtils.equals(lastLoginCode.getMsg(), "该账户已被禁用")) {
                            ToastUtils.show("该账户已被禁用");
                            return;
                        } else {
                            // As on the first answer: a registered number logs in with its password.
                            Intent loginIntent = new Intent(LoginActivity.this, lastLoginCode != null
                                    && "0".equals(lastLoginCode.getCode()) ? LoginAccountActivity.class : RegisterActivity.class);
                            loginIntent.putExtra("phoneNumber", tele);
                            startActivity(loginIntent);
                            return;
                        }
                    }
                }

                // The delayed MSG_CODE_TIMEOUT makes the button clickable again after 10 seconds,
                // whether or not a reply arrives.
                Message msg = Message.obtain();
                msg.what = MSG_CODE_TIMEOUT;
                handler.sendMessageDelayed(msg, 10000);

                getCodeButton.setClickable(false);
                Log.e("TAG", "btnGetCode is  click");
                // Both modes request the same code endpoint; LoginHandler uses isCodeLogin to
                // decide what the reply opens.
                if (isCodeLogin) {
                    sendLoginCode(tele);
                } else {
                    sendLoginCode(tele);
                }
                break;
        }

    }

    /**
     * Posts the requestFlowbookNum event before starting MainActivity, so subscribers are told
     * before the main screen takes over.
     */
    public void goToMain() {
        EventBus.getDefault().post(new MessageEvent(EventTag.requestFlowbookNum, null));
        MainActivity.startMainClearTop((Context) this);
    }

    private TextView protocolText;

    /**
     * The text is 13 characters long. The first link spans indexes 0 to 6 and covers the six
     * characters of the first bracketed title. Index 6 is the joining character, and the second
     * link spans 7 to 13.
     */
    public void setProtocolText() {
        String string = "《用户协议》与《隐私政策》";
        SpannableString ss = new SpannableString(string);
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(LoginActivity.this, ProtocolActivity.class);
                intent.putExtra("title", "用户协议");
                intent.putExtra("file", "yonghuxieyi.html");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ContextCompat.getColor(LoginActivity.this, R.color.class_cycle));
                ds.setUnderlineText(false);
            }
        }, 0, 6, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(LoginActivity.this, ProtocolActivity.class);
                intent.putExtra("title", "隐私政策");
                intent.putExtra("file", "yinsizhengce.html");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ContextCompat.getColor(LoginActivity.this, R.color.class_cycle));
                ds.setUnderlineText(false);
            }
        }, 7, ss.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(LoginActivity.this, R.color.class_cycle)), 0, 6, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(LoginActivity.this, R.color.class_cycle)), 7, ss.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        protocolText.setText(ss);
        // ClickableSpan gets no taps unless the TextView uses LinkMovementMethod.
        protocolText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the pending resend timeout and any queued replies. Replies that arrive later still
        // reach the handler, but it skips them once the weak reference is cleared.
        handler.removeCallbacksAndMessages(null);
        EventBusHelper.unregister(this);
    }

    /**
     * Static and holding the activity only weakly, so queued messages do not keep a destroyed
     * screen in memory. Every case does nothing once get() returns null.
     */
    static class LoginHandler extends Handler {
        private final WeakReference<Activity> activityRef;

        LoginHandler(Activity activity) {
            activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The handler is created on the thread that runs initAfterCreate, and each message is
            // handled on that thread's looper, which is where the UI is touched.
            super.handleMessage(msg);
            LoginActivity activity = (LoginActivity) activityRef.get();
            RegisterGetCodeBean bean;
            BangLoginBean tipBean;
            switch (msg.what) {
                case MSG_REGISTER_CODE:
                    if (activity != null) {
                        bean = (RegisterGetCodeBean) msg.obj;
                        // Only a non-"0" code gives feedback; a "0" reply is silent here.
                        if (!"0".equals(bean.getCode())) {
                            ToastUtils.showToast(activity, bean.getMsg());
                        }
                    }
                    break;

                case MSG_LOGIN_CODE:
                    if (activity != null) {
                        // The cached reply is written before it is acted on, so onClick can reuse
                        // it for the same number without another request.
                        lastLoginCode = (LoginGetCodeBean) msg.obj;
                        // Code "0" opens the code-entry screen in code mode and the password
                        // screen in password mode. The number passed on is read again from the
                        // field when the reply arrives.
                        if ("0".equals(lastLoginCode.getCode())) {
                            Intent intent;
                            if (activity.isCodeLogin) {
                                intent = new Intent(activity, IdentifyActivity.class);
                                String tele = activity.phoneEditText.getText().toString().trim().replace(" ", "");
                                intent.putExtra("phoneNumber", tele);
                                activity.startActivity(intent);
                            } else {
                                intent = new Intent(activity, LoginAccountActivity.class);
                                String tele = activity.phoneEditText.getText().toString().trim().replace(" ", "");
                                intent.putExtra("phoneNumber", tele);
                                activity.startActivity(intent);
                            }
                        } else {
                            String msg1 = lastLoginCode.getMsg();
                            // A non-zero reply whose message contains the "not registered, may
                            // continue" text leads to registration. Code mode opens
                            // RegisterAccountActivity and password mode opens RegisterActivity;
                            // any other message is only shown as a toast.
                            if (msg1.contains("手机号未注册，可以进入下一步")) {
                                Intent intent;
                                if (activity.isCodeLogin) {
                                    intent = new Intent(activity, RegisterAccountActivity.class);
                                    String tele = activity.phoneEditText.getText().toString().trim().replace(" ", "");
                                    intent.putExtra("phoneNumber", tele);
                                    activity.startActivity(intent);
                                } else {
                                    intent = new Intent(activity, RegisterActivity.class);
                                    String tele = activity.phoneEditText.getText().toString().trim().replace(" ", "");
                                    intent.putExtra("phoneNumber", tele);
                                    activity.startActivity(intent);
                                }
                            } else {
                                ToastUtils.showToast(activity, lastLoginCode.getMsg());
                            }
                        }
                    }
                    break;
                case MSG_QQ_LOGIN://QQ登陆

                    if (activity != null) {
                        tipBean = (BangLoginBean) msg.obj;
                        // On code "0" the login flag is stored and listeners are notified.
                        // login_type 1 makes the next visit point the tip at QQ.
                        if ("0".equals(tipBean.getCode())) {
                            PrefsUtils.putBoolean(activity, "isLogin", true);//QQ登陆成功

                            EventBusHelper.notifyLoginSuccess();

                            PrefsUtils.putInt("login_type", 1);
                            // An account with a bound phone goes straight to the main screen;
                            // otherwise the user is sent to bind one first.
                            if (tipBean.getData().isIsBangTelephone()) {
                                activity.goToMain();
                            } else {
                                Intent bindesIntent = new Intent(activity, LoginBindPhoneActivity.class);
                                activity.startActivity(bindesIntent);
                            }
                        } else {
                            ToastUtils.showToast(activity, tipBean.getMsg());
                        }
                    }

                    break;

                case MSG_WEIXIN_LOGIN://微信登陆
                    if (activity != null) {
                        tipBean = (BangLoginBean) msg.obj;
                        // Same flow as the QQ case, but it stores login_type 2 for the WeChat tip.
                        if ("0".equals(tipBean.getCode())) {
                            PrefsUtils.putBoolean(activity, "isLogin", true);//微信登陆成功
                            EventBusHelper.notifyLoginSuccess();

                            PrefsUtils.putInt("login_type", 2);
                            if (tipBean.getData().isIsBangTelephone()) {
                                activity.goToMain();
                            } else {
                                Intent bindesIntent = new Intent(activity, LoginBindPhoneActivity.class);
                                activity.startActivity(bindesIntent);
                            }
                        } else {
                            ToastUtils.showToast(activity, tipBean.getMsg());
                        }
                    }
                    break;

                case MSG_WEIBO_LOGIN://微博登陆
                    if (activity != null) {
                        tipBean = (BangLoginBean) msg.obj;
                        // Same flow as the QQ case, but it stores login_type 3 for the Weibo tip.
                        if ("0".equals(tipBean.getCode())) {
                            PrefsUtils.putBoolean(activity, "isLogin", true);//微博登陆成功
                            EventBusHelper.notifyLoginSuccess();

                            PrefsUtils.putInt("login_type", 3);
                            if (tipBean.getData().isIsBangTelephone()) {
                                activity.goToMain();
                            } else {
                                Intent bindesIntent = new Intent(activity, LoginBindPhoneActivity.class);
                                activity.startActivity(bindesIntent);
                            }
                        } else {
                            ToastUtils.showToast(activity, tipBean.getMsg());
                        }
                    }
                    break;
                case MSG_CODE_TIMEOUT:
                    if (activity != null) {
                        // Removes any other timeout still queued, then lets the button be pressed
                        // again.
                        activity.handler.removeMessages(MSG_CODE_TIMEOUT);
                        activity.getCodeButton.setClickable(true);
                    }
                    break;
            }
        }
    }

    /**
     * Set before the request is sent, so a second tap on the same number takes the cached branch
     * in onClick even if no reply has arrived yet.
     */
    private String lastPhoneNumber = "";

    //发送登录验证码
    public void sendLoginCode(String phone) {
        lastPhoneNumber = phone;

        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("telephone", phone);

        // The phone number travels as a URL query parameter named telephone.
        ApiClient.get(ApiClient.buildUrl(ApiClient.URL_LOGIN_CODE, params), new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The throttle timestamp is written on every response, before the body is parsed.
                PrefsUtils.putLong("login_code_time", System.currentTimeMillis());
                String result = response.body().string();
                Log.e("TAG", " LoginActivity onResponse  " + result);
                LoginGetCodeBean bean = new Gson().fromJson(result, LoginGetCodeBean.class);
                // An empty body parses to null, and nothing is posted.
                if (bean == null) return;
                Message msg = Message.obtain();
                msg.what = MSG_LOGIN_CODE;
                msg.obj = bean;
                // Posting to the handler moves the parsed reply to the handler's thread. onFailure
                // posts nothing, so only the 10-second timeout re-enables the button.
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        }, 5);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result to UMShareAPI, which receives the authorization result from the
        // platform screen opened in authorize.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 授权。如果授权成功，则获取用户信息
     */
    public void qqLogin(View view) {
        // Asks the SDK to authorize while fetching user info, then starts the shared flow.
        // weiXinLogin and sinaLogin repeat this setup for their own platforms.
        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);
        UMShareAPI.get(this).setShareConfig(config);
        authorize(SHARE_MEDIA.QQ);
    }

    /**
     * 微信登陆
     */
    public void weiXinLogin(View view) {
        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);
        UMShareAPI.get(this).setShareConfig(config);

        authorize(SHARE_MEDIA.WEIXIN);
    }

    /**
     * 微博登陆
     */
    public void sinaLogin(View view) {
        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);
        UMShareAPI.get(this).setShareConfig(config);

        authorize(SHARE_MEDIA.SINA);
    }

    /**
     * 授权。如果授权成功，则获取用户信息
     */
    private void authorize(SHARE_MEDIA platform) {
        // getPlatformInfo returns the user fields in onComplete. thirdPartyType, which onClick set
        // just before this call, decides which backend login runs.
        UMShareAPI.get(this).getPlatformInfo(this, platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
                //授权开始的回调
                Log.d("TAG", "onStart 授权开始");
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                Log.d("TAG", "onComplete 授权完成");

                String uid = data.get("uid");
                String openid = data.get("openid");
                String unionid = data.get("unionid");
                String access_token = data.get("access_token");
                String refresh_token = data.get("refresh_token");
                String expires_in = data.get("expires_in");
                String name = data.get("name");
                String gender = data.get("gender");
                String iconurl = data.get("iconurl");
                // String concatenation stores a missing icon URL as the text "null".
                PrefsUtils.putString("iconurl", iconurl + "");

                // QQ and WeChat need a non-empty openid or nothing is sent. Weibo sends the uid
                // without that check. Errors and cancels are only logged.
                if (thirdPartyType == 1
                        && !TextUtils.isEmpty(openid)) {
                    loginByQq(openid, name, iconurl);
                } else if (thirdPartyType == 2
                        && !TextUtils.isEmpty(openid)) {
                    loginByWeixin(openid, name, iconurl);
                } else if (thirdPartyType == 3) {
                    loginByWeibo(uid, name, iconurl);
                }
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                Log.d("TAG", "onError 授权失败");
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                Log.d("TAG", "onCancel 授权取消");
            }
        });
    }

    /**
     * Sends the openid, nickname, avatar URL and the app's channel as registerSource. A reply that
     * parses is posted as MSG_QQ_LOGIN, and a failure posts nothing.
     */
    public void loginByQq(String openid, String qqNickName, String filePath) {

        LinkedHashMap<String, String> params = new LinkedHashMap<>();

        params.put("openid", openid);
        params.put("qqNickName", qqNickName);
        params.put("filePath", filePath);
        params.put("registerSource", MyApplication.channel);

        ApiClient.get(ApiClient.buildUrl(ApiClient.URL_QQ_LOGIN, params), new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                Log.e("TAG", " LoginActivity onResponse  " + result);
                BangLoginBean tipBean = new Gson().fromJson(result, BangLoginBean.class);
                if (tipBean != null) {
                    Message msg = Message.obtain();
                    msg.what = MSG_QQ_LOGIN;
                    msg.obj = tipBean;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        }, 5);
    }

    /**
     * Same request as loginByQq, but to the WeChat endpoint with weixinNickName; it posts
     * MSG_WEIXIN_LOGIN.
     */
    public void loginByWeixin(String openid, String weixinNickName, String filePath) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();

        params.put("openid", openid);
        params.put("weixinNickName", weixinNickName);
        params.put("filePath", filePath);
        params.put("registerSource", MyApplication.channel);

        ApiClient.get(ApiClient.buildUrl(ApiClient.URL_WEIXIN_LOGIN, params), new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                Log.e("TAG", " LoginActivity onResponse  " + result);
                BangLoginBean tipBean = new Gson().fromJson(result, BangLoginBean.class);
                if (tipBean != null) {
                    Message msg = Message.obtain();
                    msg.what = MSG_WEIXIN_LOGIN;
                    msg.obj = tipBean;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        }, 5);
    }

    /**
     * Weibo identifies the user by usid, which is the uid from authorize. A reply that parses is
     * posted as MSG_WEIBO_LOGIN.
     */
    public void loginByWeibo(String usid, String weiboNickname, String filePath) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();

        params.put("usid", usid);
        params.put("weiboNickname", weiboNickname);
        params.put("filePath", filePath);
        params.put("registerSource", MyApplication.channel);

        ApiClient.get(ApiClient.buildUrl(ApiClient.URL_WEIBO_LOGIN, params), new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                Log.e("TAG", " LoginActivity onResponse  " + result);
                BangLoginBean tipBean = new Gson().fromJson(result, BangLoginBean.class);
                if (tipBean != null) {
                    Message msg = Message.obtain();
                    msg.what = MSG_WEIBO_LOGIN;
                    msg.obj = tipBean;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        }, 5);
    }

    @Override
    public void onBackPressed() {
        // Back dismisses the tip and clears the pending type and id held in MyApplication before
        // leaving.
        if (tipPopup != null) {
            tipPopup.dissmiss();
        }
        MyApplication.pendingType = 0;
        MyApplication.pendingId = "";

        // Mirrors the close button: after a log-out, back opens the main screen on its "my" page
        // instead of just finishing.
        if (PrefsUtils.getBoolean("isLogOut", false)) {
            PrefsUtils.putBoolean("isLogOut", false);
            PrefsUtils.putBoolean("isShowMyFragment", true);
            goToMain();
        } else {
            finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page pause and resume are reported to Umeng analytics in pairs: onPause reports here and
        // onResume reports below.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
