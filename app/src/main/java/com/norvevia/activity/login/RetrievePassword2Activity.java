/*
 * Runs the second step of password recovery. The phone number and verification code arrive in the
 * calling screen's extras, and the user types the new password twice before it is posted to
 * ApiClient's retrieve-password endpoint. Submit stays enabled only while both fields are
 * non-empty and the agreement box is checked; one TextWatcher and the checkbox listener keep that
 * in step. A tap trims and checks the passwords before requestResetPassword runs. Its callback
 * parses the reply with Gson and passes it to ResetPasswordHandler, which on success opens
 * LoginActivity, sends the reset event and finishes.
 */
package com.norvevia.activity.login;

import android.app.Activity;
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norvevia.R;
import com.norvevia.activity.base.BaseActivity;
import com.norvevia.bean.RetrievePasswordBean;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.lang.ref.WeakReference;

import unnamed.ApiClient;
import unnamed.EventBusHelper;
import okhttp3.FormBody;
import okhttp3.Call;
import okhttp3.Response;
import unnamed.ToastUtils;

public class RetrievePassword2Activity extends BaseActivity implements
        View.OnClickListener {

    private LinearLayout backLayout;
    private TextView titleView;
    private EditText passwordInput;
    private EditText confirmPasswordInput;
    private TextView agreementView;
    private CheckBox agreeCheckBox;
    private Button submitButton;

    private String phoneNumber;
    /**
     * Taken from the intent, not typed on this screen, and sent unchanged as telePhoneCode.
     */
    private String verificationCode;
    private static final int MSG_RESET_PASSWORD = 100;

    /**
     * Built during construction, so the Handler binds to the Looper of the thread creating the
     * activity and handleMessage runs there. The WeakReference lets the activity be collected
     * while messages are pending.
     */
    private ResetPasswordHandler handler = new ResetPasswordHandler(this);

    @Override
    public int getLayoutId() {
        return R.layout.activity_registered_code;
    }

    @Override
    public void initAfterCreate() {
        titleView = findViewById(R.id.tv_title);
        titleView.setText("找回密码");
        backLayout = findViewById(R.id.ll_back);
        backLayout.setOnClickListener(this);
        submitButton = findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);
        Intent intent = getIntent();
        phoneNumber = intent.getStringExtra("phoneNumber");
        verificationCode = intent.getStringExtra("verificationCode");
        passwordInput = findViewById(R.id.et_password);
        confirmPasswordInput = findViewById(R.id.et_confirm_password);
        agreementView = findViewById(R.id.tv_agreement);
        SpannableString spannableString = new SpannableString("已阅读《用户协议》和《隐私政策》");
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(RetrievePassword2Activity.this, ProtocolActivity.class);
                intent.putExtra("title", "用户协议");
                intent.putExtra("file", "yonghuxieyi.html");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ContextCompat.getColor(RetrievePassword2Activity.this, R.color.color_17));
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(RetrievePassword2Activity.this, ProtocolActivity.class);
                intent.putExtra("title", "隐私政策");
                intent.putExtra("file", "yinsizhengce.html");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ContextCompat.getColor(RetrievePassword2Activity.this, R.color.color_17));
                ds.setUnderlineText(false);
            }
        };
        spannableString.setSpan(clickableSpan1, 3, 9, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(clickableSpan2, 10, 16, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_17)), 3, 9, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_17)), 10, 16, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        agreementView.setText(spannableString);
        agreementView.setMovementMethod(LinkMovementMethod.getInstance());
        agreeCheckBox = findViewById(R.id.check_agreement);
        // Checking the box re-enables submit only if both fields are non-empty, as the TextWatcher
        // does; unchecking always disables it. Checking with an empty confirm field leaves the
        // button unchanged.
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    String password = passwordInput.getText().toString();
                    String passwordConfirm = confirmPasswordInput.getText().toString();
                    if (!TextUtils.isEmpty(password) && !TextUtils.isEmpty(passwordConfirm)) {
                        submitButton.setEnabled(true);
                    }
                } else {
                    submitButton.setEnabled(false);
                }
            }
        });

        // submit is enabled only when both password fields are filled and the agreement is checked
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String password = passwordInput.getText().toString();
                String passwordConfirm = confirmPasswordInput.getText().toString();
                // The text is not trimmed here, so fields of only spaces enable the button, while
                // the submit check trims them and rejects them as empty.
                if (!TextUtils.isEmpty(password) && !TextUtils.isEmpty(passwordConfirm) && agreeCheckBox.isChecked()) {
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setEnabled(false);
                }
            }
        };
        // The same watcher is registered on both fields, so editing either one re-checks both
        // fields and the checkbox.
        passwordInput.addTextChangedListener(textWatcher);
        confirmPasswordInput.addTextChangedListener(textWatcher);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.btn_submit:
                // Both values are trimmed, then three checks must pass, each failure showing the
                // same toast: neither empty, each 6 to 20 chars, and equal. "abc12" fails on
                // length; "abc123" and "abc124" pass length but fail the match.
                String password = passwordInput.getText().toString().trim();
                String passwordConfirm = confirmPasswordInput.getText().toString().trim();
                if ((TextUtils.isEmpty(password) || TextUtils.isEmpty(passwordConfirm))) {
                    ToastUtils.show(this, "密码格式不正确");
                    return;
                } else if ((password.length() < 6 || password.length() > 20)
                        || passwordConfirm.length() < 6 || passwordConfirm.length() > 20) {
                    ToastUtils.show(this, "密码格式不正确");
                    return;
                }
                if (!password.equals(passwordConfirm)) {
                    ToastUtils.show(this, "密码格式不正确");
                    return;
                }
                requestResetPassword(password, passwordConfirm);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears every queued message so a late reset reply does not start LoginActivity from a
        // destroyed screen.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Static so it holds no implicit reference to the activity; each case checks the weak
     * reference before touching the UI.
     */
    static class ResetPasswordHandler extends Handler {
        private final WeakReference<Activity> activityRef;

        ResetPasswordHandler(Activity activity) {
            super();
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RetrievePassword2Activity activity = (RetrievePassword2Activity) activityRef.get();
            switch (msg.what) {
                case MSG_RESET_PASSWORD:
                    if (activity != null) {
                        RetrievePasswordBean bean = (RetrievePasswordBean) msg.obj;
                        // On "0" the steps run in order: toast, open LoginActivity, notify
                        // listeners through EventBusHelper, then finish this screen. Any other
                        // code only shows the server message and leaves the form as it is.
                        if ("0".equals(bean.getCode())) {
                            ToastUtils.show(activity, bean.getMsg());
                            activity.startActivity(new Intent(activity, LoginActivity.class));
                            EventBusHelper.notifyPasswordReset();
                            activity.finish();
                        } else {
                            ToastUtils.show(activity, bean.getMsg());
                        }
                    }
                    break;
            }
        }
    }

    public void requestResetPassword(String password, String passwordConfirm) {
        FormBody formBody = new FormBody.Builder()
                .add("telephone", phoneNumber)
                .add("password", password)
                .add("surePassword", passwordConfirm)
                .add("telePhoneCode", verificationCode)
                .build();
        ApiClient.post(ApiClient.RETRIEVE_PASSWORD_URL, formBody, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                Log.e("TAG", " RetrievePasswordActivity onResponse  " + result);
                RetrievePasswordBean retrievePasswordBean = new Gson().fromJson(result, RetrievePasswordBean.class);
                // If Gson yields null, no message is sent and the user gets no feedback.
                if (retrievePasswordBean != null) {
                    Message message = Message.obtain();
                    message.what = MSG_RESET_PASSWORD;
                    message.obj = retrievePasswordBean;
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
            }
        }, 5);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng session tracking needs MobclickAgent.onResume and onPause paired on every visible
        // period of the activity.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initViews() {

    }


}
