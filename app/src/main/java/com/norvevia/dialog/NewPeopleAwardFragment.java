/*
 * Dialog for a new-user reward that counts down the time left to claim it and, when the claim
 * button is pressed, posts an empty form to the reward endpoint. newInstance stores a start
 * timestamp in milliseconds, initData reads it, and initListeners turns it into the remaining time
 * for CountDownHelper. The network callbacks do not touch views. They wrap the parsed
 * NewUserRewardsBean, or nothing on failure, in a MSG_REWARD message for RewardHandler, which acts
 * only while the fragment and its activity still exist.
 */
package com.norvevia.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norvevia.R;
import com.norvevia.activity.base.BaseDialogFragment;
import com.norvevia.activity.mySet.TaskCenterActivity;
import com.norvevia.bean.NewUserRewardsBean;
import com.norvevia.bean.event.EventTag;
import com.norvevia.bean.event.MessageEvent;

import java.io.IOException;
import java.lang.ref.WeakReference;

import unnamed.ApiClient;
import unnamed.CountDownHelper;
import org.greenrobot.eventbus.EventBus;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Response;
import unnamed.LogUtils;
import unnamed.ToastUtils;

public class NewPeopleAwardFragment extends BaseDialogFragment{
    /**
     * The only message code RewardHandler handles; both network callbacks send it.
     */
    private static final int MSG_REWARD = 100;
    private TextView countdownLabel, claimButton;
    private ImageView closeButton;
    /**
     * Epoch-millisecond start of the claim window from the "time" argument; initData sets it, and
     * initListeners reads it.
     */
    private long startTime;

    /**
     * Created along with the fragment; it holds the fragment only through a WeakReference.
     */
    private RewardHandler handler = new RewardHandler(this);

    public static NewPeopleAwardFragment newInstance(long time){
        Bundle bundle = new Bundle();
        NewPeopleAwardFragment awardFragment = new NewPeopleAwardFragment();
        bundle.putLong("time", time);
        awardFragment.setArguments(bundle);
        return awardFragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }


    @Override
    public void onDialogReady(Dialog dialog) {
        super.onDialogReady(dialog);
        // Touching outside the dialog closes it.
        dialog.setCanceledOnTouchOutside(true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_new_award;
    }

    @Override
    public void configureWindow() {
        super.configureWindow();
    }

    @Override
    public void initData() {
        startTime = getArguments().getLong("time");
    }

    @Override
    public void initViews() {
        countdownLabel = contentView.findViewById(R.id.countdown_txt_view);
        claimButton = contentView.findViewById(R.id.dialog_claim_btn);
        closeButton = contentView.findViewById(R.id.award_close_button);
        claimButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewPeopleAwardFragment.this.requestReward();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewPeopleAwardFragment.this.removeSelf();
            }
        });
    }

    @Override
    public void initListeners() {
        long nowTime = System.currentTimeMillis();
        // Elapsed time since the start. Three days is 259,200,000 ms, so a start one day ago
        // leaves 259,200,000 − 86,400,000 = 172,800,000 ms.
        long startToNow = nowTime - startTime;
        // the reward can be claimed for three days
        long endTime = 3 * 24 * 60 * 60 * 1000 - startToNow;
        // Counts endTime down on the label in 1000 ms steps. A start more than three days back
        // yields a negative value, which is passed unchanged.
        CountDownHelper.start(countdownLabel, endTime, 1000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void requestReward(){
        FormBody.Builder builder = new FormBody.Builder();
        // The form is built with no fields.
        FormBody request = builder.build();
        ApiClient.post(ApiClient.NEW_USER_REWARDS_URL, request, new ApiClient.ApiCallback(){

            @Override
            public void onFailure(Call call, IOException e) {
                // A failed call sends MSG_REWARD with a null obj, which the handler takes as a
                // failed claim and answers with a toast.
                handler.sendMessage(Message.obtain(handler, MSG_REWARD));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once as a string, logged, and parsed with Gson; Gson returns
                // null for an empty body, which the handler treats as failure.
                String data = response.body().string();
                LogUtils.e(data);
                Gson gson = new Gson();
                NewUserRewardsBean newUserRewardsBean = gson.fromJson(data, NewUserRewardsBean.class);
                Message msg = Message.obtain();
                msg.what = MSG_REWARD;
                msg.obj = newUserRewardsBean;
                handler.sendMessage(msg);
            }
        }, 5);
    }

    /**
     * A static nested class keeps no implicit reference to the fragment, and the WeakReference
     * lets the fragment be collected while a request is pending. The no-argument Handler
     * constructor binds it to the looper of the thread that creates the fragment, so handleMessage
     * runs there instead of on the network callback thread.
     */
    static class RewardHandler extends Handler {
        private final WeakReference<Fragment> fragmentRef;

        RewardHandler(Fragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            NewPeopleAwardFragment fragment = (NewPeopleAwardFragment) fragmentRef.get();
            if (fragment == null) return;
            switch (msg.what){
                case MSG_REWARD:
                    // With no activity the fragment is detached, so the result is dropped without
                    // UI work.
                    if (fragment == null || fragment.getActivity() == null) return;
                    NewUserRewardsBean newUserRewardsBean = (NewUserRewardsBean) msg.obj;
                    // Code "0" is success: close the dialog, post a gold refresh event, then open
                    // the task center with the reward data. Any other code, or no parsed answer, only shows a toast.
                    if (newUserRewardsBean != null && TextUtils.equals("0", newUserRewardsBean.getCode())){
                        fragment.removeSelf();
                        MessageEvent messageEvent = new MessageEvent(EventTag.refreshMineGold, null);
                        EventBus.getDefault().post(messageEvent);
                        TaskCenterActivity.startWithAwardBean(fragment.activity, newUserRewardsBean.getData(), "people_award");
                    } else {
                        ToastUtils.show("领取失败");
                    }
                    break;
            }

        }
    }
}
