/*
 * Binds a phone number in two server steps: the countdown label asks for an SMS code, and the bind
 * button posts the phone number and the code. Each reply is parsed by Gson inside the callback and
 * sent as a Handler message. handleMessage then does all UI work on the thread that built the
 * activity and tells the two replies apart by MSG_CODE or MSG_BIND. On success it sets the
 * isRefresh pref, posts a bindPhone event and moves on to the next screen.
 */
package com.norvevia.activity.login;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.norvevia.R;
import com.norvevia.activity.base.BaseActivity;
import com.norvevia.activity.homepage.MainActivity;
import com.norvevia.bean.BindPhoneBean;
import com.norvevia.bean.BindPhoneResultBean;
import com.norvevia.bean.event.EventTag;
import com.norvevia.bean.event.MessageEvent;
import com.norvevia.view.CountDownTextView;

import java.io.IOException;
import java.util.LinkedHashMap;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Response;
import org.greenrobot.eventbus.EventBus;
import unnamed.ApiClient;
import unnamed.PrefsUtils;
import unnamed.ToastUtils;

/**
 * Binds a phone number to an account that signed in through QQ/WeChat/Weibo, then opens the main
 * screen; with the "go_pwd" extra it goes on to set a password instead.
 */
public class LoginBindPhoneActivity extends BaseActivity implements View.OnClickListener, Handler.Callback {
    /**
     * These are the Message what-values. handleMessage tests only for MSG_CODE and treats every
     * other message as a bind result.
     */
    private static final int MSG_CODE = 1, MSG_BIND = 2;
    private final Handler handler = new Handler(this);
    private EditText phoneEdit, codeEdit;
    private CountDownTextView countDownText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_bind_phone;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initAfterCreate() {
        phoneEdit = findViewById(R.id.et_phone);
        codeEdit = findViewById(R.id.et_code);
        countDownText = findViewById(R.id.tv_countdown);
        countDownText.setOnClickListener(this);
        findViewById(R.id.btn_bind).setOnClickListener(this);
        findViewById(R.id.ll_back).setOnClickListener(this);
    }

    @Override
    protected void initViews() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_back) {
            finish();
            return;
        }
        // The phone checks run before the two buttons are told apart, so both asking for a code
        // and binding need a valid number.
        String phone = phoneEdit.getText().toString().trim();
        if (phone.isEmpty()) {
            ToastUtils.show(this, "请输入手机号");
        } else if (!phone.matches("1\\d{10}")) {
            ToastUtils.show(this, "手机号格式有误");
        } else if (v.getId() == R.id.tv_countdown) {
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            params.put("telephone", phone);
            ApiClient.get(ApiClient.buildUrl(ApiClient.BIND_PHONE_CODE_URL, params), callback(MSG_CODE, BindPhoneBean.class), 5);
        } else if (codeEdit.getText().toString().trim().isEmpty()) {
            ToastUtils.show(this, "请输入验证码");
        } else {
            FormBody body = new FormBody.Builder().add("telephone", phone)
                    .add("telePhoneCode", codeEdit.getText().toString().trim()).build();
            ApiClient.post(ApiClient.BIND_PHONE_URL, body, callback(MSG_BIND, BindPhoneResultBean.class), 5);
        }
    }

    /**
     * Builds a callback that sends the parsed bean as msg.obj with the given what. A failed
     * request goes to showError and never reaches handleMessage.
     */
    private ApiClient.ApiCallback callback(final int what, final Class<?> type) {
        return new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handler.obtainMessage(what, new Gson().fromJson(response.body().string(), type)).sendToTarget();
            }

            @Override
            public void onFailure(Call call, IOException e) {
                showError(e);
            }
        };
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Gson returns null for an empty body, so such a reply is dropped without a toast.
        if (msg.obj == null) {
            return true;
        }
        if (msg.what == MSG_CODE) {
            BindPhoneBean bean = (BindPhoneBean) msg.obj;
            // Only code "0" starts the countdown. Any other code shows the server's message.
            if ("0".equals(bean.getCode())) {
                countDownText.start();
            } else {
                ToastUtils.show(this, bean.getMsg());
            }
            return true;
        }
        BindPhoneResultBean bean = (BindPhoneResultBean) msg.obj;
        if (!"0".equals(bean.getCode())) {
            ToastUtils.show(this, bean.getMsg());
            return true;
        }
        ToastUtils.show(this, "绑定成功");
        PrefsUtils.put("isRefresh", true);
        // SetUpActivity shows the new number.
        EventBus.getDefault().post(new MessageEvent(EventTag.bindPhone, phoneEdit.getText().toString().trim()));
        // With "go_pwd", the password screen also gets "go_pwd" and the flow continues there.
        // Otherwise MainActivity.startMainClearTop opens the main screen.
        if (getIntent().getBooleanExtra("go_pwd", false)) {
            startActivity(new Intent(this, AddPasswordActivity.class).putExtra("go_pwd", true));
        } else {
            MainActivity.startMainClearTop(this);
        }
        finish();
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops replies still queued, so handleMessage can't toast or start an activity after
        // destruction.
        handler.removeCallbacksAndMessages(null);
    }
}
