/*
 * Lets a signed-in user set a password, with a Skip path, then either returns to the screen that
 * opened it or restarts the home screen, depending on the "go_pwd" intent extra. initAfterCreate
 * wires the two password fields to a shared watcher that enables Submit. onClick validates input
 * before submitPassword posts it. The network callback hands the parsed response to
 * AddPasswordHandler through a Message, and the handler decides where to navigate. The handler
 * only holds a weak reference to the activity, and onDestroy drops any queued messages.
 */
package com.norvevia.activity.login;

import android.app.Activity;
import android.content.Context;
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
import android.widget.TextView;

import com.google.gson.Gson;
import com.norvevia.R;
import com.norvevia.activity.base.BaseActivity;
import com.norvevia.activity.homepage.MainActivity;
import com.norvevia.bean.AddPasswordBean;
import com.norvevia.bean.event.EventTag;
import com.norvevia.bean.event.MessageEvent;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.lang.ref.WeakReference;

import unnamed.ApiClient;
import org.greenrobot.eventbus.EventBus;
import unnamed.EventBusHelper;
import okhttp3.FormBody;
import okhttp3.Call;
import okhttp3.Response;
import unnamed.PrefsUtils;
import unnamed.StringUtils;
import unnamed.ToastUtils;

public class AddPasswordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Message code that marks an add-password result when submitPassword passes it to
     * AddPasswordHandler.
     */
    private static final int MSG_ADD_PASSWORD = 100;
    private ImageView showPwdIcon;
    private EditText passwordEdit;
    private EditText surePasswordEdit;
    private Button submitButton;
    private TextView skipText;
    /**
     * Created with the activity, so it is tied to the looper of the thread that builds the
     * activity; handleMessage therefore runs there instead of in the network callback.
     */
    private AddPasswordHandler handler = new AddPasswordHandler(this);
    /**
     * True when this screen was opened from a caller that expects it to finish; false sends both
     * Skip and success to MainActivity instead.
     */
    private boolean goPwd;

    /**
     * 对Activity进行初始化操作
     */
    @Override
    public void initAfterCreate() {
        showPwdIcon = findViewById(R.id.iv_show_pwd);
        showPwdIcon.setOnClickListener(this);
        passwordEdit = findViewById(R.id.et_password);
        surePasswordEdit = findViewById(R.id.et_sure_password);
        submitButton = findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);
        skipText = findViewById(R.id.tv_skip);
        skipText.setOnClickListener(this);
        goPwd = getIntent().getBooleanExtra("go_pwd", false);
        // One watcher is shared by both fields so that editing either one rechecks the pair
        // together.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String password = passwordEdit.getText().toString().trim();
                String surePassword = surePasswordEdit.getText().toString().trim();
                // Submit is enabled only when both trimmed values have at least 6 characters and
                // match; for example, "abc123" and "abc124" keep it disabled.
                if ((password.length() >= 6) && (surePassword.length() >= 6) && password.equals(surePassword)) {
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setEnabled(false);
                }
            }
        };
        passwordEdit.addTextChangedListener(textWatcher);
        surePasswordEdit.addTextChangedListener(textWatcher);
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
            // The icon's selected state mirrors visibility, and both fields are toggled together
            // so they always show the same mode.
            case R.id.iv_show_pwd://设置明文密码和隐藏密码
                if (showPwdIcon.isSelected()) {
                    showPwdIcon.setSelected(false);
                } else {
                    showPwdIcon.setSelected(true);
                }
                togglePasswordVisible(passwordEdit);
                togglePasswordVisible(surePasswordEdit);
                break;
            // The checks run in a fixed order (empty, spaces, length, equality), and the first one
            // that fails shows a toast and stops the submit.
            case R.id.btn_submit:
                String password = passwordEdit.getText().toString();
                String surePassword = surePasswordEdit.getText().toString();
                if (TextUtils.isEmpty(password) || TextUtils.isEmpty(surePassword)) {
                    ToastUtils.show(this, "请输入密码");
                    return;
                }
                if (StringUtils.containsSpace(password) || StringUtils.containsSpace(surePassword)) {
                    ToastUtils.show(this, "密码不包含空格");
                    return;
                }
                // Both values must be 6 to 20 characters long, counted untrimmed here, unlike in
                // the watcher.
                if (password.length() < 6 || password.length() > 20 || surePassword.length() < 6 || surePassword.length() > 20) {
                    ToastUtils.show(this, "密码格式不正确");
                    return;
                }
                if (!password.equals(surePassword)) {
                    ToastUtils.show(this, "密码格式不正确");
                    return;
                }
                submitPassword(password, surePassword);
                break;
            // Skip takes the same route as a successful submit but sends nothing to the server.
            case R.id.tv_skip:
                if (goPwd) {
                    finish();
                } else {
                    MainActivity.startMainClearTop((Context) this);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 切换密码的可见性
     */
    private void togglePasswordVisible(EditText filed) {
        // The field flips between two input-type values, and each value is paired with its
        // transformation method, so a field starts hidden and the first tap shows it.
        if (144 == filed.getInputType()) {
            filed.setInputType(128);
            filed.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            filed.setInputType(144);
            filed.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
        // Changing the input type resets the cursor, so it is moved back to the end of the text.
        filed.setSelection(filed.getText().toString().length());
    }

    /**
     * Sends both values as form fields, and the result arrives asynchronously through
     * AddPasswordHandler; a failed call has no visible effect.
     */
    public void submitPassword(String password, String surePassword) {
        FormBody body = new FormBody.Builder()
               .add("password", password)
               .add("surePassword", surePassword)
               .build();
        ApiClient.post(ApiClient.ADD_PASSWORD_URL, body, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                Log.e("TAG", " AddPasswordActivity onResponse  " + json);
                AddPasswordBean addPasswordBean = new Gson().fromJson(json, AddPasswordBean.class);
                // If Gson yields null, for example from an empty body, no message is sent and the
                // screen stays as it is.
                if (addPasswordBean == null) {
                    return;
                }
                // The bean travels in msg.obj, and the handler casts it back according to
                // msg.what.
                Message msg = Message.obtain();
                msg.what = MSG_ADD_PASSWORD;
                msg.obj = addPasswordBean;
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(Call call, IOException e) {
            }
        }, 5);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Queued results are discarded so that none are handled after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        EventBusHelper.unregister(this);
    }

    /**
     * 布局文件ID
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_add_password;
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

    /**
     * Static with a weak reference, so a pending message does not keep a finished activity alive.
     */
    static class AddPasswordHandler extends Handler {
        private final WeakReference<Activity> activityRef;

        AddPasswordHandler(Activity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final AddPasswordActivity activity = (AddPasswordActivity) activityRef.get();
            if (msg.what == MSG_ADD_PASSWORD && activity != null) {
                AddPasswordBean addPasswordBean = (AddPasswordBean) msg.obj;
                // Code "0" means success; any other code shows the server's msg as a toast, and
                // the screen stays open.
                if ("0".equals(addPasswordBean.getCode())) {
                    // When opened with go_pwd, success posts an addPassword event and sets the
                    // "isRefresh" preference before finishing, so that other screens can refresh.
                    if (activity.goPwd) {
                        EventBus.getDefault().post(new MessageEvent(EventTag.addPassword, null));
                        PrefsUtils.put("isRefresh", true);
                        activity.finish();
                    } else {
                        MainActivity.startMainClearTop((Context) activity);
                    }
                } else {
                    ToastUtils.show(activity, addPasswordBean.getMsg());
                }
            }
        }
    }
}
