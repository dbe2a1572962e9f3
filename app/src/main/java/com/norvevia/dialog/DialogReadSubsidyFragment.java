/*
 * Shows a reading-subsidy reward popup with a claim button and a close icon, sized to its content
 * and closable by tapping outside. When a logged-in user claims, it posts an empty form to
 * ApiClient.REWARD_URL. The callback parses the JSON into ReadSubsidyBean and hands it to
 * RewardHandler as a REQUEST_REWARD message. On code "0" the handler broadcasts a gold refresh,
 * opens TaskCenterActivity with the award data and closes the popup; otherwise it shows a failure
 * toast. A user who is not logged in is sent to the login screen instead, and onDestroy drops any
 * result message still queued at that point.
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
import com.norvevia.application.MyApplication;
import com.norvevia.bean.ReadSubsidyBean;
import com.norvevia.bean.event.EventTag;
import com.norvevia.bean.event.MessageEvent;

import java.io.IOException;
import java.lang.ref.WeakReference;

import unnamed.ApiClient;
import unnamed.CalendarNavigator;
import org.greenrobot.eventbus.EventBus;
import okhttp3.FormBody;
import okhttp3.Call;
import okhttp3.Response;
import unnamed.LogUtils;
import unnamed.PrefsUtils;
import unnamed.ToastUtils;

public class DialogReadSubsidyFragment extends BaseDialogFragment {
    /**
     * A single message code carries both success and failure; the two are told apart by whether
     * msg.obj holds a parsed bean.
     */
    private static final int REQUEST_REWARD = 100;
    /**
     * Read once from PrefsUtils in initViews, and the click listener branches on it, so a login
     * made while the popup is open is not seen here.
     */
    private boolean isLoggedIn;
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.text_get_reward:
                    if (isLoggedIn) {
                        requestReward();
                    } else {
                        // Not logged in: the application is flagged as foreground, the login
                        // screen opens, and this popup is dismissed so it does not stay open.
                        MyApplication.isForeground = true;
                        CalendarNavigator.toLogin(getActivity());
                        removeSelf();
                    }
                    break;
                case R.id.iv_close:
                    removeSelf();
                    break;
            }
        }
    };
    /**
     * The no-argument Handler constructor binds this handler to the looper of the thread that
     * constructs the fragment, and the handler holds the fragment only through a WeakReference.
     */
    private RewardHandler rewardHandler = new RewardHandler(this);

    @Override
    public void onStart() {
        super.onStart();
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_read_subsidy;
    }

    @Override
    public void onDialogReady(Dialog dialog) {
        super.onDialogReady(dialog);
        dialog.setCanceledOnTouchOutside(true);
    }

    @Override
    public void configureWindow() {
        super.configureWindow();
    }

    @Override
    public void initData() {

    }

    public static DialogReadSubsidyFragment newInstance(int i) {
        Bundle bundle = new Bundle();
        DialogReadSubsidyFragment fragment = new DialogReadSubsidyFragment();
        bundle.putInt("type", i);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initViews() {
        TextView textView = (TextView) contentView.findViewById(R.id.text_get_reward);
        ImageView imageView = (ImageView) contentView.findViewById(R.id.iv_close);
        textView.setOnClickListener(clickListener);
        imageView.setOnClickListener(clickListener);
        isLoggedIn = PrefsUtils.getBoolean("isLogin", false);
    }

    @Override
    public void initListeners() {

    }

    /**
     * 请求奖励接口
     */
    private void requestReward() {
        // An empty form body, so the reward request sends no parameters of its own.
        FormBody requestFormBody = new FormBody.Builder().build();

        ApiClient.post(ApiClient.REWARD_URL, requestFormBody, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String res = response.body().string();
                LogUtils.e(res);
                // Parsing happens inside the callback, and the UI work is passed to rewardHandler
                // as a Message so it runs on the handler's looper thread.
                ReadSubsidyBean readSubsidyBean = new Gson().fromJson(res, ReadSubsidyBean.class);
                Message msg = Message.obtain();
                msg.what = REQUEST_REWARD;
                msg.obj = readSubsidyBean;
                rewardHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // No obj is attached, so handleMessage sees a null bean and shows the failure
                // toast, the same path taken by a response whose code is not "0".
                rewardHandler.sendEmptyMessage(REQUEST_REWARD);
            }
        }, 5);
    }

    class RewardHandler extends Handler {
        private final WeakReference<Fragment> fragmentRef;

        RewardHandler(Fragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DialogReadSubsidyFragment dialogFragment = (DialogReadSubsidyFragment) fragmentRef.get();
            if (dialogFragment == null) {
                return;
            }

            switch (msg.what) {
                case REQUEST_REWARD:
                    // All UI work is skipped once the fragment no longer has an activity.
                    if (dialogFragment != null && dialogFragment.getActivity() != null) {
                        ReadSubsidyBean readSubsidyBean = (ReadSubsidyBean) msg.obj;
                        // Success needs a non-null bean whose code is exactly "0". For example, a
                        // code of "1", or a failed request with no bean, falls through to the
                        // toast.
                        if (readSubsidyBean != null && TextUtils.equals("0", readSubsidyBean.getCode())) {
                            //更新我的页面金币
                            EventBus.getDefault().post(new MessageEvent(EventTag.refreshMineGold, null));
                            // Opens the task center with the award data under the
                            // "get_user_reward" tag, then closes this popup.
                            TaskCenterActivity.startWithAwardBean(activity, readSubsidyBean.getData(), "get_user_reward");
                            removeSelf();
                        } else {
                            ToastUtils.show("领取失败");
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token removes every pending message and callback on this handler.
        rewardHandler.removeCallbacksAndMessages(null);
    }
}
