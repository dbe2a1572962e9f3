/*
 * Runs the first step of password recovery: the user types a phone number, asks for an SMS code,
 * then submits the number and code for checking. While typing, the phone field reformats itself
 * into 3-4-4 groups, and every click path strips those spaces again before validating. Both
 * network calls parse the reply with Gson and post it as a Message to ActivityHandler, which
 * updates the views. A code-request reply starts the countdown or shows the server message, and a
 * check reply opens RetrievePassword2Activity with the number and code.
 */
package com.norvevia.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norvevia.activity.base.BaseActivity;
import com.norvevia.bean.RetrievePasswordGetCodeBean;
import com.norvevia.bean.RetrievePaswordCheckCodeBean;
import com.norvevia.view.CountDownTextView;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;

import unnamed.ApiClient;
import unnamed.EventBusHelper;
import unnamed.PhoneUtils;
import unnamed.ToastUtils;
import okhttp3.Call;
import okhttp3.Response;

public class RetrievePasswordActivity extends BaseActivity implements View.OnClickListener{

    /**
     * The what values tell ActivityHandler which request a reply belongs to, since both replies go
     * through one handler.
     */
    private static final int REQUEST_GET_CODE = 100;
    private static final int REQUEST_CHECK_CODE = 101;

    private TextView titleView;
    private EditText phoneInput;
    private LinearLayout backLayout;

    /*验证吗相关*/
    private Button nextButton;
    private CountDownTextView codeButton;
    private EditText codeInput;

    /**
     * Assigned in initAfterCreate, so it is null until then, and onDestroy dereferences it.
     */
    private ActivityHandler handler;

    @Override
    public int getLayoutId() {
        return 2131427423;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initAfterCreate() {
        titleView = findViewById(2131297570);
        titleView.setText("找回密码");

        phoneInput = findViewById(2131296453);//手机号码输入框
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This listener fires again after the setText below, and the equality check
                // further down ends that loop once the text is already formatted.
                if (s == null || s.length() == 0)
                    return;
                // Rebuilds the text so spaces sit only at indexes 3 and 8: a space anywhere else
                // is dropped, and when the builder reaches length 4 or 9 ending in a non-space, a
                // space goes in before that last char. Typing the fourth digit of "1381" yields
                // "138 1", and "13812345678" entered at once yields "138 1234 5678".
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < s.length(); i++) {
                    if (i != 3 && i != 8 && s.charAt(i) == ' ') {
                        continue;
                    } else {
                        sb.append(s.charAt(i));
                        if ((sb.length() == 4 || sb.length() == 9)
                                && sb.charAt(sb.length() - 1) != ' ') {
                            sb.insert(sb.length() - 1, ' ');
                        }
                    }
                }
                // Rewrites only when the formatted text differs. The cursor starts at start+1,
                // just after the edited char. If the new text has a space at start, an insertion
                // (before 0) moves past it and a deletion steps back. Otherwise a one-char
                // deletion steps back by one. Example: typing the fourth digit into "138" gives
                // start 3 and sb "138 1" with a space at 3 and before 0, so the index is 5, the
                // end.
                if (!sb.toString().equals(s.toString())) {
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

                    phoneInput.setText(sb.toString());
                    phoneInput.setSelection(index);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        nextButton = findViewById(2131296350);//下一步按钮
        nextButton.setOnClickListener(this);

        backLayout = findViewById(2131296737);//返回
        backLayout.setOnClickListener(this);

        codeInput = findViewById(2131296455);//验证码
        codeButton = findViewById(2131297243);
        codeButton.setOnClickListener(this);

        handler = new ActivityHandler(this);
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
            case 2131297243://获取验证码
                // Removes the display spaces so "138 1234 5678" becomes the 11-digit "13812345678"
                // that is checked and sent.
                String phone = phoneInput.getText().toString().trim().replace(" ", "");
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.show(this, "请输入手机号");
                } else if (phone.length() != 11 || !PhoneUtils.isPhoneNumber(phone)) {
                    ToastUtils.show(this, "手机号格式有误");
                } else {
                    requestCode(phone);
                }

                // Runs on every tap, whether or not validation passed and before any reply
                // arrives; a reply with code "0" later calls start on the same view.
                codeButton.reset();
                break;

            case 2131296737://返回
                finish();
                break;

            case 2131296350://下一步
                // Same normalisation and checks as the code request; each failing check shows its
                // own toast and returns without sending.
                phone = phoneInput.getText().toString().trim().replace(" ", "");
                String code = codeInput.getText().toString().trim();

                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.show(this, "请输入手机号");
                    return;
                }

                if (phone.length() != 11 || !PhoneUtils.isPhoneNumber(phone)) {
                    ToastUtils.show(this, "手机号格式有误");
                    return;
                }

                if (TextUtils.isEmpty(code)) {
                    ToastUtils.show(this, "请输入验证码");
                    return;
                }

                verifyCode(phone, code);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops replies already queued for this handler so they are not handled after destroy, and
        // removes the registration added after a successful check.
        handler.removeCallbacksAndMessages(null);
        EventBusHelper.remove(this);
    }

    public void requestCode(String phone) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // Sends the spaceless number as the telephone query parameter; the parsed bean reaches the
        // handler as REQUEST_GET_CODE.
        params.put("telephone", phone);

        ApiClient.get(ApiClient.buildUrl(ApiClient.retrievePasswordCodeUrl, params),
                new ApiClient.ApiCallback() {
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String result = response.body().string();
                        Log.e("TAG", " RetrievePasswordActivity onResponse  " + result);
                        RetrievePasswordGetCodeBean mCodeBean = new Gson().fromJson(result, RetrievePasswordGetCodeBean.class);

                        Message msg = Message.obtain();
                        msg.what = REQUEST_GET_CODE;
                        msg.obj = mCodeBean;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                    }
                }, 5);
    }

    public void verifyCode(String phone, String code) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("telephone", phone);
        // The trimmed code goes under telePhoneCode next to the number; the reply comes back as
        // REQUEST_CHECK_CODE.
        params.put("telePhoneCode", code);

        ApiClient.get(ApiClient.buildUrl(ApiClient.retrievePasswordCheckUrl, params),
                new ApiClient.ApiCallback() {
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String result = response.body().string();
                        Log.e("TAG", " RetrievePasswordActivity onResponse  " + result);
                        RetrievePaswordCheckCodeBean bean = new Gson().fromJson(result, RetrievePaswordCheckCodeBean.class);

                        Message msg = Message.obtain();
                        msg.what = REQUEST_CHECK_CODE;
                        msg.obj = bean;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                    }
                }, 5);
    }

    /**
     * Static and holding the activity only weakly, so a queued message does not keep a finished
     * activity alive, and each case checks for null first. It uses the looper of the thread that
     * constructs it, so handleMessage runs on that thread.
     */
    static class ActivityHandler extends Handler {
        private final WeakReference<Activity> activityRef;

        ActivityHandler(Activity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            RetrievePasswordActivity activity = (RetrievePasswordActivity) activityRef.get();
            switch (msg.what) {
                case REQUEST_GET_CODE:
                    if (activity != null) {
                        RetrievePasswordGetCodeBean codeBean = (RetrievePasswordGetCodeBean) msg.obj;
                        // Code "0" starts the countdown; any other code shows the server's message
                        // instead.
                        if ("0".equals(codeBean.getCode())) {
                            activity.codeButton.start();
                        } else {
                            ToastUtils.show(activity, codeBean.getMsg());
                        }
                    }
                    break;
                case REQUEST_CHECK_CODE:
                    if (activity != null) {
                        RetrievePaswordCheckCodeBean checkBean = (RetrievePaswordCheckCodeBean) msg.obj;
                        if ("0".equals(checkBean.getCode())) {
                            Intent intent = new Intent(activity, RetrievePassword2Activity.class);
                            // Phone and code are read again from the inputs when the reply
                            // arrives, so what is passed on is the current field content, not
                            // necessarily what was sent.
                            String phone = activity.phoneInput.getText().toString().trim().replace(" ", "");
                            String code = activity.codeInput.getText().toString().trim();
                            intent.putExtra("phoneNumber", phone);
                            intent.putExtra("verificationCode", code);
                            activity.startActivity(intent);
                            EventBusHelper.add(activity);
                        } else {
                            ToastUtils.show(activity, checkBean.getMsg());
                        }
                    }
                    break;
            }
        }
    }
}
