/*
 * Binds a phone number to the account with an SMS verification code. The phone field is
 * reformatted live into a 3-4-4 spaced layout, and the six-digit code view and the phone field
 * together decide whether Bind is enabled. Tapping the countdown validates the number, enforces a
 * 60-second gap saved in preferences and requests a code. Tapping Bind posts the number with the
 * last entered code. Both network results go to BindPhoneHandler as Messages, and the handler
 * starts the countdown or shows dialogs and toasts. The activity registers with EventBusHelper on
 * init and unregisters in onDestroy.
 */
package com.norvevia.activity.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norvevia.R;
import com.norvevia.activity.base.BaseActivity;
import com.norvevia.bean.BindPhoneBean;
import com.norvevia.bean.BindPhoneResultBean;
import com.norvevia.view.ClearEditText;
import com.norvevia.view.CountDownTextView;
import com.tuo.customview.VerificationCodeView;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;

import unnamed.ApiClient;
import unnamed.DialogUtils;
import unnamed.EventBusHelper;
import okhttp3.FormBody;
import okhttp3.Call;
import okhttp3.Response;
import unnamed.PhoneUtils;
import unnamed.PrefsUtils;
import unnamed.ToastUtils;

public class BindPhoneActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Two message codes let one handler tell a code-request reply (100) from a bind reply (101).
     */
    private static final int MSG_BIND_PHONE = 100;
    private static final int MSG_BIND_RESULT = 101;
    private TextView titleText;
    private LinearLayout backLayout;
    private CountDownTextView countDownText;
    private VerificationCodeView codeView;
    private Button submitButton;
    private ClearEditText phoneEdit;
    private BindPhoneHandler handler = new BindPhoneHandler(this);
    /**
     * The last content of the code view, updated on each input or delete; it stays null until the
     * user first types in it, and bindPhone sends it as is.
     */
    private String verifyCode;

    /**
     * 对Activity进行初始化操作
     */
    @Override
    public void initAfterCreate() {
        titleText = findViewById(R.id.tv_title);
        titleText.setText("绑定手机号");
        backLayout = findViewById(R.id.ll_back);
        backLayout.setOnClickListener(this);
        countDownText = findViewById(R.id.tv_countdown);
        countDownText.setOnClickListener(this);
        submitButton = findViewById(R.id.btn_bind);
        submitButton.setOnClickListener(this);
        codeView = findViewById(R.id.codeview);
        // Both callbacks apply the same rule, so Bind turns on as soon as six digits and a full
        // phone number are present and turns off again on any deletion.
        codeView.setInputCompleteListener(new VerificationCodeView.InputCompleteListener() {
            @Override
            public void inputComplete() {
                //验证码输入完成
                verifyCode = codeView.getInputContent();
                // 13 is the length of a formatted number such as "138 1234 5678", meaning 11
                // digits plus two spaces.
                if (verifyCode.length() >= 6 && phoneEdit.getText().toString().trim().length() >= 13) {
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setEnabled(false);
                }
            }

            @Override
            public void deleteContent() {
                verifyCode = codeView.getInputContent();
                if (verifyCode.length() >= 6 && phoneEdit.getText().toString().trim().length() >= 13) {
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setEnabled(false);
                }
            }
        });
        phoneEdit = findViewById(R.id.et_phone);
        // The countdown runs for 60000 ms, the same window as the resend check in onClick.
        countDownText.setCountDownMillis(60000);
        countDownText.setOnClickListener(this);
        EventBusHelper.register(this);
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the field skips formatting, so the enable check below does not run for
                // an empty field.
                if (s == null || s.length() == 0) {
                    return;
                }
                // 按 3-4-4 的格式在手机号中插入空格
                StringBuilder sb = new StringBuilder();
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
                // The cursor goes one past the edit point and skips over a newly inserted space.
                // For example, typing the 4th digit into "138" (start 3, before 0) makes index 5,
                // just after "1" in "138 1".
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
                    // setText fires this watcher again, but the second pass finds the text already
                    // formatted and stops at the equality check.
                    phoneEdit.setText(sb.toString());
                    phoneEdit.setSelection(index);
                }
                // Unlike the code view callbacks, this check has to handle verifyCode still being
                // null when the phone is typed before any code.
                if (verifyCode != null && verifyCode.length() >= 6 && phoneEdit.getText().toString().trim().length() >= 13) {
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setEnabled(false);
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
            case R.id.btn_bind:
                // Spaces added by the formatter are removed, and the result must be 11 digits that
                // pass PhoneUtils.isPhoneNumber.
                String phoneNumber = phoneEdit.getText().toString().trim().replace(" ", "");
                if (TextUtils.isEmpty(phoneNumber)) {
                    ToastUtils.show(this, "请输入手机号");
                    return;
                }
                if (phoneNumber.length() != 11 || !PhoneUtils.isPhoneNumber(phoneNumber)) {
                    ToastUtils.show(this, "手机号格式有误");
                    return;
                }
                bindPhone(phoneNumber);
                break;
            case R.id.tv_countdown:
                String phoneNum = phoneEdit.getText().toString().trim().replace(" ", "");
                if (TextUtils.isEmpty(phoneNum)) {
                    ToastUtils.show(this, "请输入手机号");
                    return;
                }
                if (phoneNum.length() != 11 || !PhoneUtils.isPhoneNumber(phoneNum)) {
                    ToastUtils.show(this, "手机号格式有误");
                    return;
                }
                // The time is saved only when a code request gets a response, so the block lasts
                // 60 s from the last reply. For example, a reply 30 s ago gives a toast and no
                // request.
                long retrieveTime = PrefsUtils.get("bind_phonenum_time", 0L);
                long currentTime = System.currentTimeMillis();
                if (currentTime - retrieveTime < 60 * 1000) {
                    ToastUtils.show("请勿频繁操作");
                    return;
                }
                requestPhoneCode(phoneNum);
                // reset() runs right after the request is sent; start() is called only by the
                // handler when the reply code is "0".
                countDownText.reset();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        EventBusHelper.unregister(this);
    }

    /**
     * The number goes in as a "telephone" query parameter, and the reply reaches the handler as
     * MSG_BIND_PHONE.
     */
    private void requestPhoneCode(String phoneNumber) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("telephone", phoneNumber);
        String url = ApiClient.buildUrl(ApiClient.BIND_PHONE_CODE_URL, map);
        ApiClient.get(url, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The timestamp is stored before the body is parsed, so any response, even an
                // error code, starts the 60-second block.
                PrefsUtils.put("bind_phonenum_time", System.currentTimeMillis());
                String json = response.body().string();
                Log.e("TAG", " BindPhoneActivity onResponse  " + json);
                BindPhoneBean bindPhoneBean = new Gson().fromJson(json, BindPhoneBean.class);
                if (bindPhoneBean == null) return;
                Message msg = Message.obtain();
                msg.what = MSG_BIND_PHONE;
                msg.obj = bindPhoneBean;
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(Call call, IOException e) {
            }
        }, 5);
    }

    /**
     * Sends the stripped number and the current verifyCode as form fields, and the reply reaches
     * the handler as MSG_BIND_RESULT.
     */
    private void bindPhone(String phoneNum) {
        FormBody body = new FormBody.Builder()
               .add("telephone", phoneNum)
               .add("telePhoneCode", verifyCode)
               .build();
        ApiClient.post(ApiClient.BIND_PHONE_URL, body, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                Log.e("TAG", " RetrievePasswordActivity onResponse  " + json);
                BindPhoneResultBean bindPhoneResultBean = new Gson().fromJson(json, BindPhoneResultBean.class);
                if (bindPhoneResultBean == null) return;
                Message msg = Message.obtain();
                msg.what = MSG_BIND_RESULT;
                msg.obj = bindPhoneResultBean;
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
        return R.layout.activity_bind_phone;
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
     * Static with a weak reference like the one in AddPasswordActivity; both message types are
     * ignored once the activity has been collected.
     */
    static class BindPhoneHandler extends Handler {
        private final WeakReference<Activity> activityRef;

        BindPhoneHandler(Activity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final BindPhoneActivity activity = (BindPhoneActivity) activityRef.get();
            switch (msg.what) {
                case MSG_BIND_PHONE:
                    if (activity != null) {
                        BindPhoneBean bindPhoneBean = (BindPhoneBean) msg.obj;
                        // Only code "0" starts the visible countdown; otherwise the server's msg
                        // is shown as a toast.
                        if ("0".equals(bindPhoneBean.getCode())) {
                            activity.countDownText.start();
                        } else {
                            ToastUtils.show(activity, bindPhoneBean.getMsg());
                        }
                    }
                    break;
                case MSG_BIND_RESULT:
                    if (activity != null) {
                        BindPhoneResultBean bindPhoneResultBean = (BindPhoneResultBean) msg.obj;
                        if ("0".equals(bindPhoneResultBean.getCode())) {
                            // Success waits for the user to close the dialog, and only then sets
                            // "isRefresh" and either finishes or calls EventBusHelper.refresh.
                            DialogUtils.showDialog(activity, "绑定成功", "手机号绑定账号成功", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // "isMoney" is read from the launching intent when the dialog
                                    // is closed; only when it is true does the screen finish
                                    // itself.
                                    boolean isMoney = activity.getIntent().getBooleanExtra("isMoney", false);
                                    if (isMoney) {
                                        PrefsUtils.put("isRefresh", true);
                                        activity.finish();
                                    } else {
                                        PrefsUtils.put("isRefresh", true);
                                        EventBusHelper.refresh();
                                    }
                                }
                            });
                        } else {
                            String message = bindPhoneResultBean.getMsg();
                            // Code "-10" shows its message in a dialog that needs closing; any
                            // other failure code uses a toast.
                            if ("-10".equals(bindPhoneResultBean.getCode())) {
                                DialogUtils.showDialog(activity, "绑定失败", "" + message, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                            } else {
                                ToastUtils.show(activity, message);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
