/*
 * Edits the user's introduction and saves it. The save button posts the trimmed text, and the JSON
 * reply is parsed inside the callback and passed through the Handler. On code "0", handleMessage
 * sets the isRefresh pref and closes the screen.
 */
package com.norvevia.activity.mySet;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.norvevia.R;
import com.norvevia.activity.base.BaseActivity;
import com.norvevia.bean.PersonalIntroductionBean;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Response;
import unnamed.ApiClient;
import unnamed.PrefsUtils;
import unnamed.ToastUtils;

/**
 * Edits the personal introduction, starting from the "personalIntroduction" extra, and saves it
 * with a POST to PERSONAL_INTRODUCTION_URL.
 */
public class PersonalIntroductionActivity extends BaseActivity implements View.OnClickListener, Handler.Callback {
    private final Handler handler = new Handler(this);
    private EditText introEdit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_introduction;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initAfterCreate() {
        introEdit = findViewById(R.id.et_introduction);
        String intro = getIntent().getStringExtra("personalIntroduction");
        if (intro != null) {
            introEdit.setText(intro);
            // Puts the cursor after the preset text, so typing continues at its end.
            introEdit.setSelection(intro.length());
        }
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.tv_save).setOnClickListener(this);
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
        // The text is trimmed and may be empty. Nothing checks it before sending.
        FormBody body = new FormBody.Builder().add("personalIntroduction", introEdit.getText().toString().trim()).build();
        ApiClient.post(ApiClient.PERSONAL_INTRODUCTION_URL, body, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handler.obtainMessage(0, new Gson().fromJson(response.body().string(), PersonalIntroductionBean.class)).sendToTarget();
            }

            @Override
            public void onFailure(Call call, IOException e) {
                showError(e);
            }
        }, 5);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // A null bean (empty body) and a non-"0" code give the same failure toast and keep the
        // screen open. A failed request goes to showError instead of reaching here.
        PersonalIntroductionBean bean = (PersonalIntroductionBean) msg.obj;
        if (bean != null && "0".equals(bean.getCode())) {
            ToastUtils.show(this, "修改成功");
            PrefsUtils.put("isRefresh", true);
            finish();
        } else {
            ToastUtils.show(this, "修改失败");
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a reply still queued, so handleMessage can't toast or finish after destruction.
        handler.removeCallbacksAndMessages(null);
    }
}
