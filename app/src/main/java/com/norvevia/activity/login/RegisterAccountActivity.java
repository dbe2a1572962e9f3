/*
 * Completes sign-up with an SMS code. The launching intent carries the phone number, which is
 * shown with its middle digits masked. The user types a code into a VerificationCodeView, ticks
 * the agreement box and presses next, and registerByCode then posts the phone number, code and
 * channel. Each network method parses its reply with Gson and posts it to RegisterHandler under
 * its own what value. The handler opens PerfectInformationActivity on success or toasts the
 * server's message. The countdown view starts at creation, and tapping it restarts the countdown
 * and calls sendCode for a new code. The handler holds the activity weakly, and onDestroy clears
 * its queue.
 */
package com.norvevia.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norvevia.R;
import com.norvevia.activity.base.BaseActivity;
import com.norvevia.application.MyApplication;
import com.norvevia.bean.LoginByCodeBean;
import com.norvevia.bean.LoginGetCodeBean;
import com.norvevia.bean.RegisterCheckCodeBean;
import com.norvevia.bean.RegisterGetCodeBean;
import com.norvevia.view.CountDownTextView;
import com.tuo.customview.VerificationCodeView;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;

import unnamed.ApiClient;
import unnamed.PrefsUtils;
import unnamed.ToastUtils;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Response;

public class RegisterAccountActivity extends BaseActivity implements View.OnClickListener {

    private CheckBox agreeCheckBox;
    private TextView agreementView;
    private VerificationCodeView codeInputView;
    private Button nextButton;
    /**
     * Rewritten from the code view's full content on every input or delete event, and null until
     * the first such event.
     */
    private String verificationCode;
    private TextView backView;
    /**
     * Each network method posts its reply under one of these four what values, and handleMessage
     * switches on them.
     */
    private static final int MSG_GET_CODE = 100;
    private static final int MSG_CHECK_CODE = 101;
    private static final int MSG_LOGIN_BY_CODE = 102;
    private static final int MSG_REQUEST_CODE = 103;
    /**
     * Read from the "phoneNumber" intent extra in initAfterCreate and used by every request this
     * screen sends.
     */
    private String phoneNumber;
    private CountDownTextView countDownView;
    private TextView phoneNumberView;

    /**
     * Field initialisation binds the handler to the looper of the thread that constructs the
     * activity.
     */
    private RegisterHandler handler = new RegisterHandler(this);


    @Override
    public int getLayoutId() {
        return R.layout.activity_register_account;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {

    }


    @Override
    public void initAfterCreate() {

        agreementView = (TextView) findViewById(R.id.tv_agreement);
        codeInputView = (VerificationCodeView) findViewById(R.id.verify_code_view);
        nextButton = (Button) findViewById(R.id.button_next);
        agreeCheckBox = (CheckBox) findViewById(R.id.agree_checkbox);

        nextButton.setOnClickListener(this);


        // Both callbacks recompute the state from the whole content, so deleting a character below
        // six disables next again. These callbacks do not look at the checkbox, so the click
        // handler checks it again.
        codeInputView.setInputCompleteListener(new VerificationCodeView.InputCompleteListener() {
            @Override
            public void inputComplete() {
                verificationCode = codeInputView.getInputContent();
                if (verificationCode.length() >= 6) {
                    nextButton.setEnabled(true);
                }else{
                    nextButton.setEnabled(false);
                }
            }

            @Override
            public void deleteContent() {
                verificationCode = codeInputView.getInputContent();
                if (verificationCode.length() >= 6) {
                    nextButton.setEnabled(true);
                }else{
                    nextButton.setEnabled(false);
                }
            }
        });

        // Ticking the box re-enables next only when the code has at least six characters and the
        // phone number is non-empty. Unticking always disables it.
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (verificationCode!=null&&verificationCode.length() >= 6 &&!TextUtils.isEmpty(phoneNumber)) {
                        nextButton.setEnabled(true);

                    }
                } else {
                    nextButton.setEnabled(false);
                }
            }
        });

        // Indices into this string: 《 is at 3 and 》 at 8, so [3, 9) covers 《用户协议》. The second 《 is
        // at 10 and its 》 at 15, so [10, 16) covers 《隐私政策》.
        SpannableString spanBuilder = new SpannableString("已阅读《用户协议》和《隐私政策》");

        // 用户协议点击事件
        ClickableSpan clickUserAgreement = new ClickableSpan() {

            // Opens ProtocolActivity with the title and the asset file name that it loads from
            // android_asset.
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(RegisterAccountActivity.this, ProtocolActivity.class);
                intent.putExtra("title", "用户协议");
                intent.putExtra("file", "yonghuxieyi.html");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ContextCompat.getColor(RegisterAccountActivity.this, R.color.color_2CCD80));
                ds.setUnderlineText(false); // 去掉下划线
            }
        };

        // With SPAN_EXCLUSIVE_INCLUSIVE, text inserted at the span's end is included in the span
        // and text inserted at its start is not.
        spanBuilder.setSpan(clickUserAgreement, 3, 9, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        ClickableSpan clickPrivateAgreement = new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(RegisterAccountActivity.this, ProtocolActivity.class);
                intent.putExtra("title", "隐私政策");
                intent.putExtra("file", "yinsizhengce.html");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ContextCompat.getColor(RegisterAccountActivity.this, R.color.color_2CCD80));
                ds.setUnderlineText(false); // 去掉下划线
            }
        };

        // The foreground colour spans repeat the colour that updateDrawState already applies, over
        // the same two ranges.
        spanBuilder.setSpan(clickPrivateAgreement, 10, 16, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // 设置文本颜色
        spanBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_2CCD80)),
                3, 9, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
      spanBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_2CCD80)),
                10, 16, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        // 点击设置 在点击服务协议上才能有点击效果
        agreementView.setText(spanBuilder);
        // Without LinkMovementMethod the ClickableSpans would receive no clicks.
        agreementView.setMovementMethod(LinkMovementMethod.getInstance());

        backView = (TextView) findViewById(R.id.tv_back);
        backView.setOnClickListener(this);

        countDownView = (CountDownTextView) findViewById(R.id.count_down_view);
        // The countdown runs from the moment the screen is created, and the hint text is shown as
        // its retry label.
        countDownView.setHintText("重新获取验证码");
        countDownView.start();
        countDownView.setOnClickListener(this);

        phoneNumberView = (TextView) findViewById(R.id.tv_phone_number);

        // The intent must carry a non-null phoneNumber of at least three characters; otherwise the
        // StringBuilder constructor or replace throws. replace(3, 7) turns 13812345678 into
        // 138****5678.
        phoneNumber = getIntent().getStringExtra("phoneNumber");
        StringBuilder builder1 = new StringBuilder(phoneNumber);
        builder1.replace(3, 7, "****");
        phoneNumberView.setText(builder1.toString());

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
        switch (v.getId()) {
            case R.id.button_next:
                // Next can already be enabled while the box is unticked, so it is checked again
                // here before registering.
                if (agreeCheckBox.isChecked()) {
                    registerByCode();
                } else {
                    ToastUtils.show("请勾选我已同意隐私政策");
                }
                break;
            case R.id.tv_back:
                finish();
                break;
            // Cancelling first makes the countdown restart from the beginning rather than
            // continue.
            case R.id.count_down_view:
                countDownView.cancel();
                countDownView.start();
                sendCode(phoneNumber);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending replies so that none is handled after the activity is gone.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Static with a WeakReference, so a reply in flight does not keep the activity alive; every
     * case checks for null before touching it.
     */
    static class RegisterHandler extends Handler {
        private final WeakReference<Activity> activityRef;

        RegisterHandler(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RegisterAccountActivity activity = (RegisterAccountActivity) activityRef.get();
            switch (msg.what) {
                // Reply from requestCode. Code "0" restarts the countdown; any other code toasts
                // the message.
                case MSG_GET_CODE:
                    if (activity != null) {
                        RegisterGetCodeBean getCodeBean = (RegisterGetCodeBean) msg.obj;
                        String code = getCodeBean.getCode();
                        if ("0".equals(code)) {
                            activity.countDownView.start();
                        } else {
                            ToastUtils.show(activity, getCodeBean.getMsg());
                        }
                    }
                    break;
                // Reply from checkCode. On "0" the next screen opens, and this activity stays on
                // the back stack.
                case MSG_CHECK_CODE:
                    if (activity != null) {
                        RegisterCheckCodeBean checkCodeBean = (RegisterCheckCodeBean) msg.obj;
                        String code = checkCodeBean.getCode();
                        if ("0".equals(code)) {
                            Intent intent = new Intent(activity, PerfectInformationActivity.class);
                            activity.startActivity(intent);
                        } else {
                            ToastUtils.show(activity, checkCodeBean.getMsg());
                        }
                    }
                    break;
                // Reply from registerByCode. Success sets the isLogin preference before opening
                // PerfectInformationActivity.
                case MSG_LOGIN_BY_CODE:
                    if (activity != null) {
                        LoginByCodeBean loginByCodeBean = (LoginByCodeBean) msg.obj;
                        if ("0".equals(loginByCodeBean.getCode())) {
                            PrefsUtils.put("isLogin", true);
                            Intent loginIntent = new Intent(activity, PerfectInformationActivity.class);
                            activity.startActivity(loginIntent);
                        } else {
                            ToastUtils.show(activity, loginByCodeBean.getMsg());
                        }
                    }
                    break;
                // Reply from sendCode. Code "0", or a message containing the not-yet-registered
                // text, is treated as success and shows nothing; any other reply toasts its
                // message.
                case MSG_REQUEST_CODE:
                    if (activity != null) {
                        LoginGetCodeBean codeBean = (LoginGetCodeBean) msg.obj;
                        if ("0".equals(codeBean.getCode())||codeBean.getMsg().contains("手机号未注册，可以进入下一步")){

                        }else{
                            ToastUtils.show(activity, codeBean.getMsg());
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Posts the phone number and the typed code to REGISTER_CHECK_URL, and posts the reply under
     * MSG_CHECK_CODE.
     */
    public void checkCode() {
        Log.e("checkCode", " telePhoneCode=" + verificationCode);
        FormBody body = new FormBody.Builder()
                .add("telephone", phoneNumber)
                .add("telePhoneCode", verificationCode)
                .build();
        ApiClient.post(ApiClient.REGISTER_CHECK_URL, body, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseStr = response.body().string();
                Log.e("TAG", " RegisterActivity onResponse  " + responseStr);

                RegisterCheckCodeBean checkCodeBean = new Gson().fromJson(responseStr, RegisterCheckCodeBean.class);
                // An empty body parses to null, and nothing is posted.
                if (checkCodeBean == null) return;

                Message message = Message.obtain();
                message.what = MSG_CHECK_CODE;
                message.obj = checkCodeBean;
                handler.sendMessage(message);
            }
        }, 5);
    }


    /**
     * Sends a GET to REGISTER_CODE_URL with the phone number as the telephone query parameter, and
     * posts the reply under MSG_GET_CODE.
     */
    public void requestCode() {
        // LinkedHashMap keeps insertion order, so buildUrl sees the parameters in the order they
        // are put.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("telephone", phoneNumber);
        String codeUrl = ApiClient.buildUrl(ApiClient.REGISTER_CODE_URL, params);
        Log.e("TAG", " RegisterAccountActivity " + " phoneNumber=" + phoneNumber + " url=" + codeUrl);

        ApiClient.get(codeUrl, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseStr = response.body().string();
                Log.e("TAG", " RegisterAccountActivity onResponse  " + responseStr);

                RegisterGetCodeBean loginBean = new Gson().fromJson(responseStr, RegisterGetCodeBean.class);
                if (loginBean == null) return;
                Log.e("TAG", " loginBean " + loginBean.getCode() + " " + loginBean.getMsg() + "  " + loginBean.getData());
                Message message = Message.obtain();
                message.what = MSG_GET_CODE;
                message.obj = loginBean;
                handler.sendMessage(message);

            }
        }, 5);
    }

    /**
     * Submits phone, code and registration channel. A reply lacking a code, or a network failure,
     * posts nothing, so the user sees no result. An error reply shows its message.
     */
    public void registerByCode() {


        String codeUrl = ApiClient.LOGIN_BY_CODE_URL;
        FormBody body = new FormBody.Builder()
                .add("telephone", phoneNumber)
                .add("telePhoneCode", verificationCode)
                .add("registerSource", "" + MyApplication.channel)
                .build();
        Log.e("TAG", " RegisterActivity " + " phoneNumber=" + phoneNumber + " url=" + codeUrl + "  telePhoneCode=" + verificationCode);
        ApiClient.post(codeUrl, body, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                String responseStr = response.body().string();
                Log.e("TAG", " IdentifyActivity onResponse  " + responseStr);

                LoginByCodeBean loginByCodeBean = new Gson().fromJson(responseStr, LoginByCodeBean.class);
                if (loginByCodeBean != null && loginByCodeBean.getCode() != null) {
                    Message message = Message.obtain();
                    message.what = MSG_LOGIN_BY_CODE;
                    message.obj = loginByCodeBean;
                    handler.sendMessage(message);
                }
            }
        }, 5);
    }


    /**
     * The parameter shadows the phoneNumber field; onClick passes the field itself. The reply from
     * GET_CODE_URL is posted under MSG_REQUEST_CODE.
     */
    public void sendCode(String phoneNumber) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("telephone", phoneNumber);
        String codeUrl = ApiClient.buildUrl(ApiClient.GET_CODE_URL, params);


        ApiClient.get(codeUrl, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once into a string, because a response body cannot be read
                // twice.
                String responseStr = response.body().string();
                Log.e("TAG", " RegisterActivity onResponse  " + responseStr);

                LoginGetCodeBean loginGetCodeBean = new Gson().fromJson(responseStr, LoginGetCodeBean.class);
                if (loginGetCodeBean == null) return;
                Message message = Message.obtain();
                message.what = MSG_REQUEST_CODE;
                message.obj = loginGetCodeBean;
                handler.sendMessage(message);
            }
        }, 5);
    }
}
