/*
 * Saves a nickname and sex chosen after sign-up, using two independent POSTs sent from one click.
 * The sex reply is handled inside its callback and only stores usersex or reports an error. The
 * nickname reply goes through the Handler, and only its success stores nickName and leaves for the
 * main screen. Skipping opens the main screen without any request.
 */
package com.norvevia.activity.login;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.google.gson.Gson;
import com.norvevia.R;
import com.norvevia.activity.base.BaseActivity;
import com.norvevia.activity.homepage.MainActivity;
import com.norvevia.bean.EditNicknameBean;
import com.norvevia.bean.EditSexBean;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Response;
import unnamed.ApiClient;
import unnamed.PrefsUtils;
import unnamed.ToastUtils;

/**
 * Profile completion after registering: nickname and sex ("0" male, "1" female), or skip. Either way
 * the main screen opens over a cleared task.
 */
public class PerfectInformationActivity extends BaseActivity implements View.OnClickListener, Handler.Callback {
    private final Handler handler = new Handler(this);
    private EditText nicknameEdit;
    private RadioButton manButton;
    /**
     * Both are set on each submit. handleMessage reads nickname, so the stored value is the text
     * from the latest submit.
     */
    private String nickname, sex;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_perfect_information;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initAfterCreate() {
        nicknameEdit = findViewById(R.id.et_nickname);
        manButton = findViewById(R.id.rb_man);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        findViewById(R.id.tv_skip).setOnClickListener(this);
    }

    @Override
    protected void initViews() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_skip) {
            MainActivity.startMainClearTop(this);
            finish();
            return;
        }
        nickname = nicknameEdit.getText().toString().trim();
        if (nickname.isEmpty()) {
            ToastUtils.show(this, "昵称不能为空");
            return;
        }
        // Anything other than the man button being checked sends "1", so with neither button
        // checked the sex is sent as "1".
        sex = manButton.isChecked() ? "0" : "1";
        // A final copy for the anonymous callback, fixed at click time, so a later submit can't
        // change what this reply stores.
        final String chosenSex = sex;
        ApiClient.post(ApiClient.EDIT_SEX_URL, new FormBody.Builder().add("sex", sex).build(), new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                EditSexBean bean = new Gson().fromJson(response.body().string(), EditSexBean.class);
                // Gson yields null for an empty body. That case is reported through showError with
                // a fixed message instead of failing on getCode.
                if (bean != null && "0".equals(bean.getCode())) {
                    PrefsUtils.put("usersex", chosenSex);
                } else {
                    showError(new IOException(bean == null ? "网络错误" : bean.getMsg()));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                showError(e);
            }
        }, 5);
        // Sent right after the sex request without waiting for it, so the screen may close before
        // the sex reply arrives.
        ApiClient.post(ApiClient.EDIT_NICKNAME_URL, new FormBody.Builder().add("nickname", nickname).build(), new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handler.obtainMessage(0, new Gson().fromJson(response.body().string(), EditNicknameBean.class)).sendToTarget();
            }

            @Override
            public void onFailure(Call call, IOException e) {
                showError(e);
            }
        }, 5);
    }

    @Override
    public boolean handleMessage(Message msg) {
        EditNicknameBean bean = (EditNicknameBean) msg.obj;
        // An empty reply is ignored and leaves the user on this screen.
        if (bean == null) {
            return true;
        }
        if ("0".equals(bean.getCode())) {
            PrefsUtils.put("nickName", nickname);
            MainActivity.startMainClearTop(this);
            finish();
        } else {
            ToastUtils.show(this, bean.getMsg());
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }
}
