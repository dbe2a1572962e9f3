/*
 * Runs the screen that confirms a phone number with an SMS code. It masks the number passed in the
 * "phoneNumber" extra, starts a resend countdown, and enables the next button once six digits are
 * typed. Each request method calls ApiClient, parses the JSON reply with Gson and sends the bean
 * to RegisterHandler in a Message whose what value picks the branch to run. A tap on next, with
 * the agreement box ticked, sends a code login; on success it stores isLogin and opens
 * PerfectInformationActivity. The request bodies read the phoneNumber and verificationCode fields,
 * so both must be set before a request starts.
 */
package com.norvevia.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norvevia.R;
import com.norvevia.activity.base.BaseActivity;
import com.norvevia.application.MyApplication;
import com.norvevia.bean.FinishRegisterBean;
import com.norvevia.bean.LoginByCodeBean;
import com.norvevia.bean.LoginGetCodeBean;
import com.norvevia.bean.RegisterCheckCodeBean;
import com.norvevia.bean.RegisterGetCodeBean;
import com.norvevia.view.CountDownTextView;
import com.tuo.customview.VerificationCodeView;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.security.SecureRandom;
import java.util.LinkedHashMap;

import unnamed.ApiClient;
import unnamed.PrefsUtils;
import okhttp3.FormBody;
import okhttp3.Call;
import okhttp3.Response;
import unnamed.ToastUtils;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout backLayout;
    private TextView titleView;
    private TextView phoneView;
    private TextView agreementView;
    private CheckBox agreeCheckBox;
    private Button nextButton;
    private VerificationCodeView codeInput;
    private CountDownTextView countDownView;

    /**
     * phoneNumber comes from the launching intent, and verificationCode is rewritten on every
     * code-input event; the request methods read both when they build their form bodies or query
     * maps.
     */
    private String phoneNumber;
    private String verificationCode;

    /**
     * Message.what tags: each request callback stamps its Message with one of these, and
     * RegisterHandler.handleMessage switches on it to pick the matching cast and UI reaction.
     */
    private static final int MSG_REGISTER_GET_CODE = 100;
    private static final int MSG_REGISTER_CHECK_CODE = 101;
    private static final int MSG_FINISH_REGISTER = 102;
    private static final int MSG_LOGIN_BY_CODE = 103;
    private static final int MSG_LOGIN_GET_CODE = 104;

    /**
     * Assigned only at the end of initAfterCreate, and every response callback calls
     * handler.sendMessage, so no request may be started before that assignment.
     */
    private RegisterHandler handler;

    @Override
    public int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    public void initViews() {


    }

    @Override
    public void initData() {

    }

    @Override
    public void initAfterCreate() {
        agreementView = findViewById(R.id.tv_agreement);
        backLayout = findViewById(R.id.ll_back);
        backLayout.setOnClickListener(this);
        titleView = findViewById(R.id.tv_title);
        agreeCheckBox = findViewById(R.id.check_agreement);
        titleView.setText("注册");

        // The indexes below are char offsets into this 16-char text: 《用户协议》 spans offsets 3 to 8
        // and 《隐私政策》 spans 10 to 15, hence the end-exclusive ranges 3..9 and 10..16.
        SpannableString spannableString = new SpannableString("已阅读《用户协议》和《隐私政策》");
        // Opens ProtocolActivity with a title and an HTML file name as extras; updateDrawState
        // replaces the default link look (link colour plus underline) with color_17 and no
        // underline.
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(RegisterActivity.this, ProtocolActivity.class);
                intent.putExtra("title", "用户协议");
                intent.putExtra("file", "yonghuxieyi.html");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ContextCompat.getColor(RegisterActivity.this, R.color.color_17));
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(RegisterActivity.this, ProtocolActivity.class);
                intent.putExtra("title", "隐私政策");
                intent.putExtra("file", "yinsizhengce.html");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ContextCompat.getColor(RegisterActivity.this, R.color.color_17));
                ds.setUnderlineText(false);
            }
        };
        // If the text above changes, these offsets must be recounted, or the tap areas and colours
        // land on the wrong characters.
        spannableString.setSpan(clickableSpan1, 3, 9, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(clickableSpan2, 10, 16, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_17)), 3, 9, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_17)), 10, 16, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        agreementView.setText(spannableString);
        // Without LinkMovementMethod the TextView does not route touches to ClickableSpans, so
        // neither link would respond.
        agreementView.setMovementMethod(LinkMovementMethod.getInstance());

        nextButton = findViewById(R.id.btn_next);
        codeInput = findViewById(R.id.verificationCodeView);
        // enable the next button only once all six code digits are entered
        codeInput.setInputCompleteListener(new VerificationCodeView.InputCompleteListener() {
            @Override
            public void inputComplete() {
                // The content is re-read from the widget on each callback, so verificationCode
                // always matches what is on screen when next is tapped.
                verificationCode = codeInput.getInputContent();
                if (verificationCode.length() >= 6) {
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setEnabled(false);
                }
            }

            @Override
            public void deleteContent() {
                // Deleting a digit runs the same check: with 5 digits left the length test fails
                // and next is disabled again until the sixth digit returns.
                verificationCode = codeInput.getInputContent();
                if (verificationCode.length() >= 6) {
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setEnabled(false);
                }
            }
        });
        nextButton.setOnClickListener(this);
        phoneView = findViewById(R.id.tv_phone);
        phoneNumber = getIntent().getStringExtra("phoneNumber");
        // mask the middle digits of the phone number
        StringBuilder stringBuilder = new StringBuilder(phoneNumber);
        // Replaces chars 3 to 6 with four asterisks, e.g. 13812345678 becomes 138****5678. A null
        // extra throws in the StringBuilder constructor, and replace throws if the number is
        // shorter than 3 chars.
        stringBuilder.replace(3, 7, "****");
        phoneView.setText(stringBuilder.toString());
        countDownView = findViewById(R.id.tv_count_down);
        countDownView.setHintText("重新获取验证码");
        // The countdown starts as soon as the screen opens; a tap on it later restarts it through
        // onClick.
        countDownView.start();
        countDownView.setOnClickListener(this);
        handler = new RegisterHandler(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                // Without the agreement ticked no request is sent; the user only sees a toast
                // asking them to tick it.
                if (agreeCheckBox.isChecked()) {
                    requestLoginByCode();
                } else {
                    ToastUtils.showText("请勾选我已同意隐私政策");
                }
                break;
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_count_down:
                // cancel before start restarts the countdown from the beginning. The resend goes
                // through requestVerificationCode, the login-code endpoint, not
                // requestRegisterCode.
                countDownView.cancel();
                countDownView.start();
                requestVerificationCode(phoneNumber);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token removes every pending message, so a late network reply never reaches an
        // activity that is being destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Static and holding only a WeakReference, so queued messages do not keep the activity alive;
     * once the reference is cleared, each case skips its work.
     */
    static class RegisterHandler extends Handler {
        private final WeakReference<Activity> activityRef;

        RegisterHandler(Activity activity) {
            // The no-argument constructor binds to the Looper of the creating thread. It is built
            // in initAfterCreate, so handleMessage runs on that thread, where toasts and
            // startActivity calls are made.
            super();
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RegisterActivity activity = (RegisterActivity) activityRef.get();
            switch (msg.what) {
                case MSG_REGISTER_GET_CODE:
                    if (activity != null) {
                        RegisterGetCodeBean registerGetCodeBean = (RegisterGetCodeBean) msg.obj;
                        // A code of "0" means success and shows nothing; any other code shows the
                        // server's message.
                        if (!"0".equals(registerGetCodeBean.getCode())) {
                            ToastUtils.show(activity, registerGetCodeBean.getMsg());
                        }
                    }
                    break;
                case MSG_REGISTER_CHECK_CODE:
                    if (activity != null) {
                        RegisterCheckCodeBean registerCheckCodeBean = (RegisterCheckCodeBean) msg.obj;
                        // A successful code check chains straight into requestFinishRegister,
                        // which reuses the same phone number and code.
                        if ("0".equals(registerCheckCodeBean.getCode())) {
                            activity.requestFinishRegister();
                        } else {
                            ToastUtils.show(activity, registerCheckCodeBean.getMsg());
                        }
                    }
                    break;
                case MSG_FINISH_REGISTER:
                    if (activity != null) {
                        RegisterCheckCodeBean registerCheckCodeBean = (RegisterCheckCodeBean) msg.obj;
                        // On success the server message is shown and PerfectInformationActivity
                        // opens; this activity is not finished, so it stays on the back stack.
                        if ("0".equals(registerCheckCodeBean.getCode())) {
                            ToastUtils.show(activity, registerCheckCodeBean.getMsg());
                            activity.startActivity(new Intent(activity, PerfectInformationActivity.class));
                        } else {
                            ToastUtils.show(activity, registerCheckCodeBean.getMsg());
                        }
                    }
                    break;
                case MSG_LOGIN_BY_CODE:
                    if (activity != null) {
                        LoginByCodeBean bean = (LoginByCodeBean) msg.obj;
                        if ("0".equals(bean.getCode())) {
                            // The login flag is saved before navigation, so the next screen
                            // already sees the user as logged in.
                            PrefsUtils.put("isLogin", true);
                            activity.startActivity(new Intent(activity, PerfectInformationActivity.class));
                        } else {
                            ToastUtils.show(activity, bean.getMsg());
                        }
                    }
                    break;
                case MSG_LOGIN_GET_CODE:
                    if (activity != null) {
                        LoginGetCodeBean bean = (LoginGetCodeBean) msg.obj;
                        // A toast appears only when the code is not "0" and the message lacks that
                        // phrase. For example, code "1" with that phrase in its message shows
                        // nothing, the same as success.
                        if (!("0".equals(bean.getCode()) || bean.getMsg().contains("手机号未注册，可以进入下一步"))) {
                            ToastUtils.show(activity, bean.getMsg());
                        }
                    }
                    break;
            }
        }
    }

    /**
     * 请求注册验证码
     */
    public void requestRegisterCode() {
        // LinkedHashMap keeps insertion order for the query parameters that buildUrl appends; only
        // telephone is added here.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("telephone", phoneNumber);
        String url = ApiClient.buildUrl(ApiClient.REGISTER_GET_CODE_URL, map);
        ApiClient.get(url, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body string can be read only once; the parsed bean goes to the handler
                // through a pooled Message from Message.obtain.
                String result = response.body().string();
                Log.e("TAG", " RegisterActivity onResponse  " + result);
                RegisterGetCodeBean registerGetCodeBean = new Gson().fromJson(result, RegisterGetCodeBean.class);
                Message message = Message.obtain();
                message.what = MSG_REGISTER_GET_CODE;
                message.obj = registerGetCodeBean;
                handler.sendMessage(message);
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        }, 5);
    }

    /**
     * 请求校验注册验证码
     */
    public void requestCheckCode() {
        // The check sends the phone number with the code typed into codeInput, under the form keys
        // the server expects.
        FormBody formBody = new FormBody.Builder()
                .add("telephone", phoneNumber)
                .add("telePhoneCode", verificationCode)
                .build();
        ApiClient.post(ApiClient.REGISTER_CHECK_CODE_URL, formBody, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                Log.e("TAG", " RegisterActivity onResponse  " + result);
                RegisterCheckCodeBean registerCheckCodeBean = new Gson().fromJson(result, RegisterCheckCodeBean.class);
                Message message = Message.obtain();
                message.what = MSG_REGISTER_CHECK_CODE;
                message.obj = registerCheckCodeBean;
                handler.sendMessage(message);
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        }, 5);
    }

    /**
     * 完成注册
     */
    public void requestFinishRegister() {
        // A fresh password is generated on each call and sent as both password and surePassword,
        // so the two always match; the value lives only in this request.
        String password = generatePassword();
        FormBody formBody = new FormBody.Builder()
                .add("telephone", phoneNumber)
                .add("telePhoneCode", verificationCode)
                .add("password", password)
                .add("surePassword", password)
                .build();
        ApiClient.post(ApiClient.FINISH_REGISTER_URL, formBody, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                Log.e("TAG", " finishRegister onResponse  " + result);
                FinishRegisterBean finishRegisterBean = new Gson().fromJson(result, FinishRegisterBean.class);
                Message message = Message.obtain();
                message.what = MSG_FINISH_REGISTER;
                message.obj = finishRegisterBean;
                handler.sendMessage(message);
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        }, 5);
    }

    /**
     * Builds 16 chars, each picked by SecureRandom.nextInt(62) as a uniform index 0..61 into the
     * letter-and-digit alphabet; for example, index 0 picks 'A' and index 61 picks '9'.
     */
    private static String generatePassword() {
        final String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder(16);
        for (int i = 0; i < 16; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 请求验证码登录
     */
    public void requestLoginByCode() {
        String url = ApiClient.LOGIN_BY_CODE_URL;
        FormBody formBody = new FormBody.Builder()
                .add("telephone", phoneNumber)
                .add("telePhoneCode", verificationCode)
                .add("registerSource", MyApplication.channel + "")
                .build();
        // String concatenation turns MyApplication.channel into the text sent as registerSource.
        Log.e("TAG", " RegisterActivity  phoneNumber=" + phoneNumber + " url=" + url + " registerSource=" + MyApplication.channel);
        ApiClient.post(url, formBody, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                Log.e("TAG", " IdentifyActivity onResponse  " + result);
                LoginByCodeBean loginByCodeBean = new Gson().fromJson(result, LoginByCodeBean.class);
                // If Gson yields null, no message is sent and the screen stays as it is without
                // feedback.
                if (loginByCodeBean != null) {
                    Message message = Message.obtain();
                    message.what = MSG_LOGIN_BY_CODE;
                    message.obj = loginByCodeBean;
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        }, 5);
    }

    /**
     * 请求用户登录验证码
     */
    public void requestVerificationCode(String phoneNumber) {
        // The parameter hides the field of the same name; the resend tap passes the field in.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("telephone", phoneNumber);
        String url = ApiClient.buildUrl(ApiClient.LOGIN_GET_CODE_URL, map);
        ApiClient.get(url, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                Log.e("TAG", " RegisterActivity onResponse  " + result);
                LoginGetCodeBean loginGetCodeBean = new Gson().fromJson(result, LoginGetCodeBean.class);
                Message message = Message.obtain();
                message.what = MSG_LOGIN_GET_CODE;
                message.obj = loginGetCodeBean;
                handler.sendMessage(message);
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        }, 5);
    }
}
