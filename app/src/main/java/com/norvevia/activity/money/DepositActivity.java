/*
 * Collects a name and an 11-character account for the amount passed to start, validates them and
 * posts them to depositUrl. The reply, or its absence, reaches DepositHandler as a REQUEST_DEPOSIT
 * Message. The handler re-enables the submit button and then shows a network error, shows the
 * server message, or opens DepositResultActivity and posts a refreshMineGold event. onPostInit
 * then sets margins, paddings and text sizes through ViewUtils and ScreenUtils.
 */
package com.norvevia.activity.money;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norvevia.activity.base.BaseActivity;
import com.norvevia.bean.CommentMoneyBean;
import com.norvevia.bean.event.EventTag;
import com.norvevia.bean.event.MessageEvent;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.regex.Pattern;

import unnamed.ApiClient;
import unnamed.EventBusHelper;
import unnamed.TimeUtils;
import unnamed.SpanUtils;
import unnamed.ToastUtils;
import unnamed.ScreenUtils;
import unnamed.ViewUtils;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Response;
import org.greenrobot.eventbus.EventBus;

public class DepositActivity extends BaseActivity {

    private static final int REQUEST_DEPOSIT = 100;

    // 匹配非汉字字符
    private Pattern nonChinesePattern = Pattern.compile("[^\\u4E00-\\u9FA5_]");

    private RelativeLayout backLayout;
    private ImageView backImage;
    private TextView titleView;
    private TextView nameLabel, amountView, accountLabel, usernameLabel;
    private EditText nameInput, accountInput;
    private TextView accountTitleView;
    private TextView hintView, tipView;
    private TextView submitButton;
    private View dividerView;

    /**
     * Read from the "money" extra; it is 0 when that extra is absent, which submit rejects.
     */
    private int amount;

    /**
     * Built while the activity is constructed, before any view exists; it touches views only when
     * a reply arrives.
     */
    private DepositHandler handler = new DepositHandler(this);

    public static void start(Context context, int amount) {
        Intent intent = new Intent(context, DepositActivity.class);
        intent.putExtra("money", amount);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        // ScreenUtils is initialised here, and the getInstance calls in onPostInit depend on that
        // having happened.
        ScreenUtils.init(this);
        return 2131427380;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initAfterCreate() {
        backLayout = findViewById(2131296737);
        backImage = findViewById(2131296663);

        titleView = findViewById(2131297570);
        nameLabel = findViewById(2131297484);
        amountView = findViewById(2131297481);
        accountLabel = findViewById(2131297485);
        usernameLabel = findViewById(2131297490);
        nameInput = findViewById(2131297489);
        accountTitleView = findViewById(2131297584);
        accountInput = findViewById(2131297583);
        hintView = findViewById(2131297527);
        tipView = findViewById(2131297528);
        submitButton = findViewById(2131297554);
        dividerView = findViewById(2131297638);

        // With start(context, 25) this is 25, shown as "25" through SpanUtils.relativeSize with
        // the string's length.
        amount = getIntent().getIntExtra("money", 0);
        String num = "" + amount;
        amountView.setText(SpanUtils.relativeSize(num, num.length(), 1.6f, 1));

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        EventBusHelper.add(this);

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void submit() {
        String openGoldId = nameInput.getText().toString().trim();
        String account = accountInput.getText().toString().trim();

        // Checks run in a fixed order, and the first failure shows its toast and returns; the
        // button stays enabled because it is disabled only after every check passes.
        if (TextUtils.isEmpty(openGoldId)) {
            ToastUtils.show("姓名不能为空");
            return;
        }

        if (TextUtils.isEmpty(account)) {
            ToastUtils.show("账号不能为空");
            return;
        }

        if (nonChinesePattern.matcher(openGoldId).find()) {
            ToastUtils.show("姓名只能输入汉字");
            return;
        }

        // Only the length is checked here, so any 11 characters pass.
        if (account.length() != 11) {
            ToastUtils.show("支付宝账号必须输入11位数");
            return;
        }

        if (amount <= 0) {
            ToastUtils.show("金额不能为0");
            return;
        }

        // type is "0" when the amount is exactly 2 and "1" otherwise. The amount goes as a decimal
        // string, e.g. 2 becomes "2". The button stays off until the reply or failure arrives.
        submitButton.setEnabled(false);
        deposit("" + amount, amount == 2 ? "0" : "1", openGoldId, account);
    }

    /**
     * Posts the fields money, type, username and account to depositUrl. A network failure or an
     * empty reply reaches the handler with no bean.
     */
    public void deposit(String amount, String type, String username, String account) {
        FormBody.Builder builder = new FormBody.Builder()
                .add("money", amount)
                .add("type", type)
                .add("username", username)
                .add("account", account);

        ApiClient.post(ApiClient.depositUrl,
                builder.build(),
                new ApiClient.ApiCallback() {
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String result = response.body().string();
                        Log.e("TAG", " CreateBookActivity onResponse  " + result);
                        CommentMoneyBean book = new Gson().fromJson(result, CommentMoneyBean.class);

                        // Gson gives null for an empty body, which is handled like a failure.
                        if (book != null) {
                            Message msg = Message.obtain();
                            msg.what = REQUEST_DEPOSIT;
                            msg.obj = book;
                            handler.sendMessage(msg);
                        } else {
                            // Passing null reuses the failure path, which sends an empty
                            // REQUEST_DEPOSIT message.
                            onFailure(call, null);
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(REQUEST_DEPOSIT);
                    }
                }, 5);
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
    public void onPostInit() {
        // Works on the views found in initAfterCreate, so those fields must already be assigned
        // when this runs.
        ViewUtils.setMargins(nameLabel, 16, 0, 0, 0);
        ViewUtils.setMargins(amountView, 16, 0, 0, 0);
        amountView.setPadding(0, 0, ScreenUtils.getInstance().scaleWidth(73), 0);
        ViewUtils.setMargins(accountLabel, 16, 0, 0, 0);
        ViewUtils.setMargins(usernameLabel, 16, 0, 0, 0);
        ViewUtils.setMargins(nameInput, 16, 0, 0, 0);
        ViewUtils.setSizeAndMargins(dividerView, 689, 1, 0, 0, 31, 30);
        nameLabel.setPadding(ScreenUtils.getInstance().scaleWidth(32), 0, 0, 0);
        accountLabel.setPadding(0, 0, ScreenUtils.getInstance().scaleWidth(32), 0);
        usernameLabel.setPadding(ScreenUtils.getInstance().scaleWidth(32), 0, 0, 0);
        nameInput.setPadding(0, 0, ScreenUtils.getInstance().scaleWidth(32), 0);
        accountTitleView.setPadding(ScreenUtils.getInstance().scaleWidth(32), 0, 0, 0);
        accountInput.setPadding(0, 0, ScreenUtils.getInstance().scaleWidth(32), 0);
        ViewUtils.setMargins(hintView, 32, 0, 32, 0);
        ViewUtils.setMargins(tipView, 24, 0, 37, 49);
        ViewUtils.setMargins(submitButton, 371, 0, 0, 0);
        ViewUtils.setTextSize(hintView, 24);
        ViewUtils.setTextSize(tipView, 24);
    }

    /**
     * Static with a weak reference so pending messages do not hold the activity; it runs on the
     * looper of the thread that constructed the activity.
     */
    static class DepositHandler extends Handler {
        private final WeakReference<Activity> activityRef;

        DepositHandler(Activity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            DepositActivity activity = (DepositActivity) activityRef.get();
            switch (msg.what) {
                case REQUEST_DEPOSIT:
                    if (activity != null) {
                        CommentMoneyBean bean = (CommentMoneyBean) msg.obj;
                        // Re-enabled before branching, so the error, server-message and success
                        // paths all leave the button usable again.
                        activity.submitButton.setEnabled(true);
                        if (bean == null) {
                            activity.showNetworkError();
                            break;
                        }
                        if ("0".equals(bean.getCode())) {
                            // Success passes the same amount the request sent and the current time
                            // to the result screen, then posts refreshMineGold with a null
                            // payload.
                            DepositResultActivity.start(activity, activity.amount, TimeUtils.getCurrentTime());

                            EventBus.getDefault().post(new MessageEvent(EventTag.refreshMineGold, null));
                        } else {
                            ToastUtils.show(activity, bean.getMsg());
                        }
                    }
                    break;
            }
        }
    }

}
