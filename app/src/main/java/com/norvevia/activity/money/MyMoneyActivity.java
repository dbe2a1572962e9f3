/*
 * Shows the user's gold and cash balance, lets them pick one of four withdrawal tiers in a
 * two-column grid, and submits a withdrawal to an Alipay account. On creation it fetches account
 * data, and each network callback hands its parsed bean to the static MessageHandler, which runs
 * the UI work. A successful account response reaches bindUserData, which picks a default tier and
 * calls selectMoney. selectMoney, updateLimitState and updateWithdrawButton share the fields
 * selectedMoney and userData and together set the bottom button's text, color, enabled state and
 * click action. An enabled withdraw button leads through onWithdrawClick to a confirm dialog and
 * requestDeposit, whose result comes back through the same handler.
 */
package com.norvevia.activity.money;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.norvevia.R;
import com.norvevia.activity.base.BaseActivity;
import com.norvevia.activity.login.BindPhoneActivity;
import com.norvevia.activity.mySet.TaskCenterActivity;
import com.norvevia.adapter.MoneySelectAdapter;
import com.norvevia.application.MyApplication;
import com.norvevia.bean.CommentMoneyBean;
import com.norvevia.bean.UserGoldsBean;
import com.norvevia.bean.event.EventTag;
import com.norvevia.bean.event.MessageEvent;
import com.norvevia.dialog.CommonLRFragment;
import com.norvevia.dialog.DepositFragment;
import com.norvevia.dialog.MoneyInfoFragment;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import unnamed.ApiClient;
import unnamed.CommonLRCallback;
import unnamed.DepositCallback;
import unnamed.EventBusHelper;
import unnamed.TimeUtils;
import unnamed.MoneyUtils;
import unnamed.PrefsUtils;
import unnamed.ToastUtils;
import unnamed.ScreenUtils;
import unnamed.ViewUtils;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Response;
import org.greenrobot.eventbus.EventBus;

/**
 * 我的金钱 Activity
 */
public class MyMoneyActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Opens this screen with a plain intent and no extras; all data is loaded by the screen itself
     * after creation.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, MyMoneyActivity.class);
        context.startActivity(starter);
    }

    public static final String WITHDRAW_LIMIT_REACHED_MSG = "今日提现次数已到达上限";
    public static final String NOT_REACHED_WITHDRAW_MSG = "未到达提现额度";
    /**
     * The two what codes let the single handler tell a withdrawal result from an account-data
     * result.
     */
    private static final int MSG_WHAT_COMMENT_MONEY = 100;
    private static final int MSG_WHAT_USER_GOLDS = 111;

    /**
     * Built during activity construction, which Android does on the main thread, so the
     * no-argument Handler binds to the main looper and handleMessage runs there.
     */
    private MessageHandler messageHandler = new MessageHandler(this);

    private ImageView backButton;
    private TextView recordButton;
    private TextView titleView;
    private TextView withdrawInfoView;
    private RelativeLayout rootLayout;
    private TextView goldView;
    private TextView moneyView;
    private TextView goldLabel;
    private TextView moneyLabel;
    private TextView tipView;
    private TextView withdrawButton;
    private RecyclerView moneyRecyclerView;
    private View dividerView;
    private View bottomBar;
    /**
     * Stays null until the first successful account response; selectMoney skips all button logic
     * while it is null.
     */
    private UserGoldsBean.DataBean userData;

    /**
     * Amount in yuan of the chosen tier; it feeds the dialog title, the deposit request, the
     * balance check in updateWithdrawButton and the result screen.
     */
    private int selectedMoney = 2; // 默认值 2

    @Override
    public int getLayoutId() {
        ScreenUtils.init(this);
        return R.layout.activity_my_money_layout;
    }

    private MoneySelectAdapter moneyAdapter;

    @Override
    public void initData() {
    }

    @Override
    public void initAfterCreate() {
        rootLayout = findViewById(R.id.layout_root);
        backButton = findViewById(R.id.iv_back_my_money);
        titleView = findViewById(R.id.tv_title_my_money);
        withdrawInfoView = findViewById(R.id.tv_withdraw_info_my_money);
        dividerView = findViewById(R.id.divider_view_my_money);
        bottomBar = findViewById(R.id.rl_bottom_container);
        goldView = findViewById(R.id.tv_gold_my_money);
        moneyView = findViewById(R.id.tv_my_money);
        goldLabel = findViewById(R.id.tv_gold_text_my_money);
        moneyLabel = findViewById(R.id.tv_my_money_text);
        tipView = findViewById(R.id.tv_tip_my_money);
        moneyRecyclerView = findViewById(R.id.rv_money_select_my_money);
        recordButton = findViewById(R.id.tv_log_my_money);
        withdrawButton = findViewById(R.id.tv_bottom_my_money);
        recordButton.setOnClickListener(this);
        withdrawInfoView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        List<String> data = new ArrayList<>();
        data.add("2元");
        data.add("15元");
        data.add("30元");
        data.add("50元");
        // The labels here only drive the grid; the numeric amounts come from
        // R.array.array_int_money_val by the same index, so both lists must stay in the same
        // order.
        moneyAdapter = new MoneySelectAdapter(data);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        moneyRecyclerView.setLayoutManager(gridLayoutManager);
        moneyRecyclerView.setAdapter(moneyAdapter);
        int dp15 = ScreenUtils.getInstance().dp2px(15);
        // Left padding is converted from dp, while the top value of 20 is passed as raw pixels.
        moneyRecyclerView.setPadding(dp15, 20, 0, 0);
        moneyAdapter.setOnItemChildClickListener(this);
        EventBusHelper.register(this);
        // First data load; until it answers, userData is null and the button keeps its layout
        // defaults.
        requestUserGolds();
    }

    @Override
    public void initViews() {

    }

    @Override
    public void onPostInit() {
        ViewUtils.setLayoutMargin(bottomBar, -1, 83, 0, 0, 0, 0);
        ViewUtils.setTextSizeSp(goldLabel, 24);
        ViewUtils.setTextSizeSp(moneyLabel, 24);
        ViewUtils.setTextSizeSp(goldView, 66);
        ViewUtils.setTextSizeSp(moneyView, 66);
        ViewUtils.setPaddingDp(tipView, 70, 0, 31, 0);
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back_my_money:
                finish();
                break;
            case R.id.tv_log_my_money:
                // 提现记录
                DepositRecordActivity.start(this);
                break;
            case R.id.tv_withdraw_info_my_money:
                // 提现说明
                addFragment(MoneyInfoFragment.newInstance("提现说明", "1、平台根据活动运营能力设置不同档位的提现额度，具体以提现页面展示为准。用户每次提现时可以选择所需的一档提现额度进行提现，剩余金额可在下次满足上述提现额度时申请提现。\n" +
                        "2、为了保障您的账户安全和提现的顺利进行，请您在提现之前务必绑定手机号；\n" +
                        "3、所有提现均默认提现至您绑定的手机号所注册的支付宝账户；您也可以根据个人需求更换提现到账的支付宝账户；\n" +
                        "4、提现一般2～3天内到账（您理解并同意如遇提现高峰，提现到账时间会延长），每位用户每天都只有1次提现机会；\n" +
                        "5、用户提现时请务必按照提现页面要求规范操作，如用户未按提现要求操作或不符合第三方支付平台的要求等原因导致不能提现或收款，悦读无需承担任何责任。\n" +
                        "6、如若您连续20天没有登录悦读APP，那么您账户里的金币将会过期，系统会在到期前发送提现提醒，逾期未提现则视为您自愿放弃提现的权利，账户金币将被清零。\n" +
                        "7、我们采用先进的人工智能结合人工审核的方式来分析用户的行为。如果用户以任何不正当手段、舞弊或违规等方式参加本活动，一经发现，悦读有权对该用户采取限制登录、封禁账号、不发放金币奖励，收回已获取的金币等措施，亦有权追讨已提现的金额，并保留追究该用户责任的权利。"));
                break;
        }
    }

    /**
     * 提现
     */
    public void onWithdrawClick() {
        // 先决条件
        if ("1".equals(userData.getIsBangTelephone())) {
            // 提示绑定手机号
            CommonLRFragment fragment = CommonLRFragment.newInstance("绑定手机号", "为了您的账户安全，请先绑定手机号之后再进行提现操作",
                    "立即绑定", "稍后绑定");
            // In this branch the bind-phone prompt replaces the withdrawal, so no amount is
            // checked or sent.
            fragment.setCallback(new CommonLRCallback() {
                @Override
                public void onConfirm() {
                    // 跳转绑定手机号页面
                    Intent intent = new Intent(MyMoneyActivity.this, BindPhoneActivity.class);
                    intent.putExtra("isMoney", true);
                    startActivity(intent);
                }

                @Override
                public void onCancel() {
                }
            });
            addFragment(fragment);
            // Returning here keeps a user in this state from reaching the account-length check and
            // the deposit dialog.
            return;
        }
        String account = userData.getAccount();
        // The masking below reads characters 0 to 2 and 7 to 10, so any account that is not
        // exactly 11 characters is rejected first to avoid an out-of-range substring.
        if (account == null || account.length() != 11) {
            ToastUtils.show("手机号有问题！");
            return;
        }
        // Masked account example: "13812345678" is shown as "138****5678".
        DepositFragment fragment = DepositFragment.newInstance("提现" + MoneyUtils.format(selectedMoney) + "元到支付宝账户", account.substring(0, 3) + "****" + account.substring(7, 11));
        fragment.setCallback(new DepositCallback() {
            @Override
            public void onConfirm() {
                // Confirm opens the separate DepositActivity with the current amount instead of
                // sending a request from here.
                DepositActivity.start(MyMoneyActivity.this, selectedMoney);
            }

            @Override
            public void onSubmit(String name) {
                // The amount is sent as text and type is "0" only for the 2-yuan tier, "1" for
                // every other tier; the full unmasked account is sent.
                requestDeposit(selectedMoney + "", selectedMoney == 2 ? "0" : "1", name, account);
            }
        });
        addFragment(fragment);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 友盟
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // 友盟
        MobclickAgent.onPause(this);
    }

    public void requestDeposit(String money, String type, String username, String account) {
        Log.d(className, "getRequestAccount: " + money + " type:" + type + " username:" + username + " account:" + account);
        // The trailing 5 is passed through to ApiClient unchanged; its meaning is defined there.
        ApiClient.post(ApiClient.DEPOSIT_URL, new FormBody.Builder()
                .add("money", money)
                .add("type", type)
                .add("username", username)
                .add("account", account)
                .build(), new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once into a string, since an OkHttp response body can be
                // consumed only once.
                String body = response.body().string();
                Log.e("TAG", " CreateBookActivity onResponse " + " " + body);
                // Gson returns null for an empty body, in which case no message is sent and the
                // screen shows nothing.
                CommentMoneyBean createBookBean = new Gson().fromJson(body, CommentMoneyBean.class);
                if (createBookBean != null) {
                    Message message = Message.obtain();
                    message.what = MSG_WHAT_COMMENT_MONEY;
                    message.obj = createBookBean;
                    // Parsed data goes through the handler so that toasts and activity starts
                    // happen on the main thread.
                    messageHandler.sendMessage(message);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        }, 5);
    }

    /**
     * Called both on a tier tap and from bindUserData; it always moves the grid highlight, but
     * changes selectedMoney and the button only once userData is present.
     */
    public void selectMoney(int position) {
        if (null == moneyAdapter) {
            return;
        }
        moneyAdapter.setSelectedPosition(position);
        if (userData != null) {
            int[] arrayIntMoneyVal = getResources().getIntArray(R.array.array_int_money_val);
            // Example: position 1 reads the second array entry; the grid label for that position
            // is "15元".
            selectedMoney = arrayIntMoneyVal[position];
            // A tap on a tier reaches this switch even when newUserTask is missing. A missing
            // value, or one other than "0" to "4", leaves the button as it was.
            switch (String.valueOf(userData.getNewUserTask())) {
                // The "立即领取" text set here is temporary: updateLimitState always ends in
                // updateWithdrawButton for positions 0 to 3, which replaces it with the disabled
                // text or the "立即提现" state.
                case "0":
                    withdrawButton.setEnabled(true);
                    withdrawButton.setText("立即领取");
                    withdrawButton.setBackground(getResources().getDrawable(R.drawable.shape_my_money_select_bg));
                    withdrawButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onWithdrawClick();
                        }
                    });
                    updateLimitState(position, userData.getMoney());
                    break;
                case "1":
                    // In states "1" and "4" only the first, smallest tier is turned into a link to
                    // the new-user task; the other tiers behave like a normal withdrawal.
                    if (position == 0) {
                        withdrawButton.setText("完成新人任务后可提现（立即前往）");
                        withdrawButton.setEnabled(true);
                        withdrawButton.setBackground(getResources().getDrawable(R.drawable.shape_my_money_select_bg));
                        withdrawButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // EventBusHelper.reset() runs before the task center opens.
                                EventBusHelper.reset();
                                TaskCenterActivity.startWithNewUserReward(MyMoneyActivity.this, "");
                            }
                        });
                    } else {
                        resetWithdrawButton();
                        updateLimitState(position, userData.getMoney());
                    }
                    break;
                // States "2" and "3" enable the button and then leave the final text and state to
                // the balance and limit checks.
                case "2":
                    withdrawButton.setEnabled(true);
                    updateLimitState(position, userData.getMoney());
                    break;
                case "3":
                    withdrawButton.setEnabled(true);
                    updateLimitState(position, userData.getMoney());
                    break;
                case "4":
                    if (position == 0) {
                        withdrawButton.setText("立即领取新人任务(完成后可提现)");
                        withdrawButton.setEnabled(true);
                        withdrawButton.setBackground(getResources().getDrawable(R.drawable.shape_my_money_select_bg));
                        withdrawButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                EventBusHelper.reset();
                                // Unlike state "1", this path also sets MyApplication.initialized
                                // before opening the task center.
                                MyApplication.initialized = true;
                                TaskCenterActivity.startWithNewUserReward(MyMoneyActivity.this, "");
                            }
                        });
                    } else {
                        resetWithdrawButton();
                        updateLimitState(position, userData.getMoney());
                    }
                    break;
            }
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        selectMoney(position);
    }

    /**
     * Restores the default clickable "立即提现" state, including the text color that the disabled
     * paths turn gray.
     */
    public void resetWithdrawButton() {
        withdrawButton.setText("立即提现");
        withdrawButton.setEnabled(true);
        withdrawButton.setTextColor(getResources().getColor(R.color.bgBtn));
        withdrawButton.setBackground(getResources().getDrawable(R.drawable.shape_my_money_select_bg));
        withdrawButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onWithdrawClick();
            }
        });
    }

    /**
     * Maps each grid position to its own daily-limit flag, where a value of exactly 1 means the
     * limit is reached; positions outside 0 to 3 change nothing.
     */
    public void updateLimitState(int position, double currentMoney) {
        boolean isReached;
        switch (position) {
            case 0:
                isReached = userData.getWithdrawLimitCount2() == 1;
                updateWithdrawButton(isReached, currentMoney, WITHDRAW_LIMIT_REACHED_MSG);
                break;
            case 1:
                isReached = userData.getWithdrawLimitCount15() == 1;
                updateWithdrawButton(isReached, currentMoney, WITHDRAW_LIMIT_REACHED_MSG);
                break;
            case 2:
                isReached = userData.getWithdrawLimitCount30() == 1;
                updateWithdrawButton(isReached, currentMoney, WITHDRAW_LIMIT_REACHED_MSG);
                break;
            case 3:
                isReached = userData.getWithdrawLimitCount50() == 1;
                updateWithdrawButton(isReached, currentMoney, WITHDRAW_LIMIT_REACHED_MSG);
                break;
        }
    }

    /**
     * Reads the selectedMoney field rather than a parameter, so callers must set selectedMoney for
     * the tier before calling.
     */
    public void updateWithdrawButton(boolean isReached, double currentMoney, String msg) {
        // The balance check wins over the limit flag. Example: balance 10.5 with the 15 tier shows
        // "未到达提现额度" even if that tier's limit is also reached.
        if (selectedMoney > currentMoney) {
            withdrawButton.setText(NOT_REACHED_WITHDRAW_MSG);
            withdrawButton.setTextColor(getResources().getColor(R.color.gray11));
            withdrawButton.setBackground(getResources().getDrawable(R.drawable.shape_my_money_disable_bg));
            withdrawButton.setEnabled(false);
        } else {
            // With enough balance, a reached limit disables the button with msg; otherwise the
            // default withdraw state is restored.
            if (isReached) {
                withdrawButton.setText(msg);
                withdrawButton.setTextColor(getResources().getColor(R.color.gray11));
                withdrawButton.setBackground(getResources().getDrawable(R.drawable.shape_my_money_disable_bg));
                withdrawButton.setEnabled(false);
            } else resetWithdrawButton();
        }
    }

    /**
     * Loads balance, bind state, new-user state and per-tier limits; called at creation and again
     * from onRestart.
     */
    public void requestUserGolds() {
        ApiClient.get(ApiClient.USER_GOLDS_URL, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                Log.d(className, "onResponse: " + body);
                // Parsed beans go to the handler, which binds data only when both data is present
                // and code is "0".
                UserGoldsBean userGoldsBean = new Gson().fromJson(body, UserGoldsBean.class);
                if (userGoldsBean != null) {
                    Message message = Message.obtain();
                    message.what = MSG_WHAT_USER_GOLDS;
                    message.obj = userGoldsBean;
                    messageHandler.sendMessage(message);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        }, 5);
    }

    /**
     * 显示账户数据，需要时弹窗提示绑定手机号
     */
    private void bindUserData(UserGoldsBean.DataBean data) {
        // Only ever called from the handler with non-null data, which is why the bind check below
        // can read userData outside the null check.
        userData = data;
        if (userData != null) {
            goldView.setText("" + userData.getGold());
            // The cash balance is formatted by MoneyUtils, while gold is shown as raw number text.
            moneyView.setText(MoneyUtils.format(userData.getMoney()));
            if (!TextUtils.isEmpty(userData.getNewUserTask())) {
                // newUserTask must be numeric text here; a non-numeric value makes
                // Integer.parseInt throw.
                int newUserTask = Integer.parseInt(userData.getNewUserTask());
                int selectedPosition = 0;
                switch (newUserTask) {

                    // States 2 and 3 preselect the second tier (15 yuan); every other state keeps
                    // position 0.
                    case 2:
                        selectedPosition = 1;
                        moneyAdapter.setSelectedPosition(selectedPosition);
                        selectedMoney = 15;
                        updateLimitState(selectedPosition, userData.getMoney());
                        break;
                    case 3:
                        selectedPosition = 1;
                        moneyAdapter.setSelectedPosition(selectedPosition);
                        selectedMoney = 15;
                        updateLimitState(selectedPosition, userData.getMoney());
                        break;
                }
                // The adapter receives the new-user state before selectMoney runs.
                moneyAdapter.setStateType(newUserTask);
                // selectMoney reruns for the chosen position, reloading selectedMoney from the
                // resource array and applying the state switch, so it sets the final button state.
                // Example: state 3 ends with position 1, its array amount and the limit check for
                // that tier.
                selectMoney(selectedPosition);
            }
        }
        // 提示绑定手机号
        if ("1".equals(userData.getIsBangTelephone()) && PrefsUtils.getBoolean("isBindPhone", true)) {
            // The flag defaults to true and is cleared before the dialog is shown, so this
            // automatic prompt appears at most once while the stored preference remains.
            PrefsUtils.putBoolean("isBindPhone", false);
            CommonLRFragment newInstance = CommonLRFragment.newInstance("绑定手机号", "为了您的账户安全，请先绑定手机号之后再进行提现操作", "立即绑定", "稍后绑定");
            newInstance.setCallback(new CommonLRCallback() {
                @Override
                public void onConfirm() {
                    // 跳转绑定手机号页面
                    Intent intent = new Intent(MyMoneyActivity.this, BindPhoneActivity.class);
                    intent.putExtra("isMoney", true);
                    startActivity(intent);
                }

                @Override
                public void onCancel() {
                }
            });
            addFragment(newInstance);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reads an "isRefresh" preference flag on return to this screen; when set, it shows a
        // success toast and reloads account data.
        if (PrefsUtils.getBoolean("isRefresh", false)) {
            // The flag is cleared first so the toast and reload happen once per set flag.
            PrefsUtils.putBoolean("isRefresh", false);
            ToastUtils.show("绑定成功");
            requestUserGolds();
        }
    }

    /**
     * 在主线程处理请求结果
     */
    static class MessageHandler extends Handler {

        /**
         * A weak reference keeps queued messages from holding a finished activity in memory; once
         * it is collected, messages are dropped.
         */
        private final WeakReference<Activity> activityRef;

        MessageHandler(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The cast assumes the handler was built with a MyMoneyActivity, as the field
            // initializer does.
            MyMoneyActivity myMoneyActivity = (MyMoneyActivity) activityRef.get();
            if (myMoneyActivity == null) {
                return;
            }
            switch (msg.what) {
                case MSG_WHAT_COMMENT_MONEY:
                    CommentMoneyBean commentMoneyBean = (CommentMoneyBean) msg.obj;
                    if (commentMoneyBean != null) {
                        // Code "0" means success; any other code shows the server's msg as a
                        // toast.
                        if ("0".equals(commentMoneyBean.getCode())) {
                            EventBus.getDefault().post(new MessageEvent(EventTag.refreshMineGold, null));
                            // The result screen gets the activity's selectedMoney at the time the
                            // answer arrives, together with the current time from TimeUtils.
                            DepositResultActivity.start(myMoneyActivity, myMoneyActivity.selectedMoney, TimeUtils.getCurrentTime());
                        } else {
                            ToastUtils.show(commentMoneyBean.getMsg());
                        }
                    }
                    break;
                case MSG_WHAT_USER_GOLDS:
                    UserGoldsBean userGoldsBean = (UserGoldsBean) msg.obj;
                    // When data is null, nothing is shown at all, even if the code reports an
                    // error.
                    if (userGoldsBean != null) {
                        final UserGoldsBean.DataBean data = userGoldsBean.getData();
                        if (data != null) {
                            String code = userGoldsBean.getCode();
                            if ("0".equals(code)) {
                                myMoneyActivity.bindUserData(data);
                            } else {
                                ToastUtils.show(userGoldsBean.getMsg());
                            }
                        }
                    }
                    break;
            }
        }
    }
}
