/*
 * Saving the nickname sends the trimmed text of the edit field to the server and posts the parsed
 * reply to NicknameHandler on the main thread. On code "0" the handler sets isRefresh, stores the
 * name under nickName in prefs and calls EventBusHelper.notifyChanged; any other code only shows
 * the server's message. The nickname field is shared state: onClick writes it at save time, and
 * the handler reads it again when the reply arrives.
 */
package com.norvevia.activity.homepage;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norvevia.R;
import com.norvevia.activity.base.BaseActivity;
import com.norvevia.bean.EditNicknameBean;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.lang.ref.WeakReference;

import unnamed.ApiClient;
import unnamed.EventBusHelper;
import unnamed.PrefsUtils;
import unnamed.ToastUtils;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Response;

/**
 * Nickname editor. It is opened with the current value in the "nackname" extra and sends the
 * edited value as form field "nickname".
 */
public class EditNicknameActivity extends BaseActivity implements
        View.OnClickListener{

    private LinearLayout backLayout;
    private TextView titleView,saveView;
    private EditText nicknameEdit;
    private String nickname;
    /**
     * The only message code NicknameHandler acts on; onResponse uses the same value, so the two
     * must stay equal.
     */
    private static final int MSG_UPDATE_NICKNAME = 100;

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_nickname;
    }

    @Override
    public void initViews() {}

    @Override
    public void initAfterCreate() {

        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("修改昵称");
        backLayout = (LinearLayout)findViewById(R.id.llBack);
        backLayout.setOnClickListener(this);
        //保存
        saveView = (TextView)findViewById(R.id.tv_save);
        saveView.setText("保存");
        saveView.setVisibility(View.VISIBLE);
        saveView.setOnClickListener(this);

        nicknameEdit = (EditText)findViewById(R.id.tv_nickname);
        // This key must match the one AccountEditorActivity puts.
        String nackname = getIntent().getStringExtra("nackname");
        // If the extra is absent, getStringExtra returns null and the field starts empty.
        nicknameEdit.setText(nackname);
        // Paired with the unregister in onDestroy.
        EventBusHelper.register(this);
    }

    // 处理结果
    class NicknameHandler extends Handler{

        private final WeakReference<Activity> activityRef;

        NicknameHandler(Activity activity){
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final EditNicknameActivity mActivity = (EditNicknameActivity)activityRef.get();
            switch (msg.what){

                case MSG_UPDATE_NICKNAME:
                    if (mActivity != null) {
                        EditNicknameBean bean = (EditNicknameBean) msg.obj;
                        // Code "0" is success; any other code, including a null code, goes to the
                        // else branch.
                        if("0".equals(bean.getCode())){
                            PrefsUtils.putBoolean(mActivity, "isRefresh", true);
                            ToastUtils.show(mActivity, "修改成功");
                            //修改成功，更新数据
                            PrefsUtils.putString(mActivity, "nickName", nickname.trim());
                            // Runs only after both prefs writes.
                            EventBusHelper.notifyChanged();
                        }else{
                            ToastUtils.show(mActivity, bean.getMsg());
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Field initialisation runs during construction on the main thread, so the handler is bound to
     * that thread's looper and handleMessage runs there, although onResponse does not.
     */
    private NicknameHandler handler = new NicknameHandler(this);

    @Override
    public void initData() {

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
            case R.id.llBack://返回
                finish();
                break;
            case R.id.tv_save://保存
                // Stored before the empty check, so an empty value also overwrites the field that
                // NicknameHandler reads.
                nickname = nicknameEdit.getText().toString();
                // Only an empty field is rejected here. The value sent is trimmed, so "  a " goes
                // out as "a".
                if(TextUtils.isEmpty(nickname)){
                    ToastUtils.show(this,"昵称不能为空");
                    return;
                }
                //上传昵称
                updateNickname(nickname.trim());
                break;

        }
    }

    //保存修改昵称（网络请求）
    public void updateNickname(String nickname){

        FormBody formBody = new FormBody.Builder()
                .add("nickname", nickname)
                .build();//拼接参数

        ApiClient.post(ApiClient.EDIT_NICKNAME_URL, formBody, new ApiClient.ApiCallback() {

            @Override
            public void onResponse(Call httpCall, Response httpResponse) throws IOException {

                // The body is read as a string on the callback thread. A JSON body that Gson
                // cannot parse throws here, and in that case nothing is posted.
                String result = httpResponse.body().string();
                Log.e("TAG", " EditNicknameActivity onResponse  " + result);

                // Every parsed response is posted, whatever its code; an empty body posts nothing.
                // onFailure is empty, so network errors show no message.
                EditNicknameBean bean = new Gson().fromJson(result, EditNicknameBean.class);
                if (bean == null) {
                    return;
                }

                Message msg = Message.obtain();
                msg.what = MSG_UPDATE_NICKNAME;
                msg.obj = bean;
                handler.sendMessage(msg);

            }

            @Override
            public void onFailure(Call httpCall, IOException e) {

            }
        }, 5);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued replies before unregistering, so no prefs write or toast runs after
        // destruction.
        handler.removeCallbacksAndMessages(null);
        EventBusHelper.unregister(this);
    }

}
