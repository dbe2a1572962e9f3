/*
 * Shows the result after a withdrawal is submitted. start packs the amount and time into extras.
 * initAfterCreate binds the views, registers the screen with EventBusHelper and applies the layout
 * sizes through onPostInit. It then writes the confirmation text. Both the back image and the
 * bottom button call EventBusHelper.finishAll first, so the form and this screen close together,
 * and then open a new screen: the task center or MyMoneyActivity.
 */
package com.norvevia.activity.money;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvevia.activity.base.BaseActivity;
import com.norvevia.activity.mySet.TaskCenterActivity;
import com.umeng.analytics.MobclickAgent;

import unnamed.EventBusHelper;
import unnamed.ScreenUtils;
import unnamed.ViewUtils;

/**
 * Confirms a withdrawal request. It shows the amount from the "money" extra and the time from the
 * "time" extra.
 */
public class DepositResultActivity extends BaseActivity {

    private RelativeLayout backLayout;
    private ImageView backImage;
    private TextView titleView;
    private View firstDividerView, secondDividerView, thirdDividerView, fourthDividerView;
    private ImageView firstIconView, secondIconView, thirdIconView;
    private TextView firstLabelView, secondLabelView, thirdLabelView;
    private TextView firstValueView, secondValueView;
    private TextView goTaskCenterButton;

    /**
     * DepositActivity calls this with its int amount and TimeUtils.getCurrentTime(), which become
     * the "money" and "time" extras read in initAfterCreate.
     */
    public static void start(Context context, int money, String time) {
        Intent intent = new Intent(context, DepositResultActivity.class);
        intent.putExtra("money", money);
        intent.putExtra("time", time);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        // Sets up ScreenUtils for this activity before the layout id is returned, ahead of the
        // size changes in onPostInit.
        ScreenUtils.init(this);
        return 2131427382;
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
        firstDividerView = findViewById(2131297636);
        secondDividerView = findViewById(2131297638);
        firstIconView = findViewById(2131296642);
        firstLabelView = findViewById(2131297414);
        firstValueView = findViewById(2131297415);
        thirdDividerView = findViewById(2131297644);
        secondIconView = findViewById(2131296644);
        secondLabelView = findViewById(2131297417);
        secondValueView = findViewById(2131297418);
        fourthDividerView = findViewById(2131297641);
        thirdIconView = findViewById(2131296643);
        thirdLabelView = findViewById(2131297416);
        goTaskCenterButton = findViewById(2131297554);

        // Registered, so either button's finishAll closes this screen too.
        EventBusHelper.add(this);

        goTaskCenterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close all registered screens, including the deposit form, before opening the
                // task center, so back does not return to them.
                EventBusHelper.finishAll();
                // startActivity still works from an activity that finishAll has just told to
                // finish, so the task center opens while the registered screens close.
                startActivity(new Intent(context, TaskCenterActivity.class));
            }
        });

        // Called directly here, so sizes and margins are applied before the texts below are set.
        onPostInit();

        titleView.setText("提现结果");

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBusHelper.finishAll();
                // Back leads to MyMoneyActivity after the registered screens close, not back to
                // the form.
                startActivity(new Intent(context, MyMoneyActivity.class));
            }
        });

        // A missing extra shows 0. A missing time shows no text.
        firstLabelView.setText("已提交提现申请，金额：" + getIntent().getIntExtra("money", 0) + "元");
        firstValueView.setText(getIntent().getStringExtra("time"));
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

    /**
     * initAfterCreate calls this directly before setting texts. The three icons get the same 42
     * and 42 first values and differ only in the next value (71, 102, 97), and all three labels
     * share text size 32.
     */
    @Override
    public void onPostInit() {
        ViewUtils.setSizeAndMargins(firstIconView, 42, 42, 71, 0, 30, 0);
        ViewUtils.setSizeAndMargins(secondIconView, 42, 42, 102, 0, 30, 0);
        ViewUtils.setSizeAndMargins(thirdIconView, 42, 42, 97, 0, 30, 0);
        ViewUtils.setTextSize(firstLabelView, 32);
        ViewUtils.setTextSize(secondLabelView, 32);
        ViewUtils.setTextSize(thirdLabelView, 32);
        ViewUtils.setTextSize(goTaskCenterButton, 36);
        // The two value lines use text size 24, smaller than the labels' 32.
        ViewUtils.setTextSize(firstValueView, 24);
        ViewUtils.setTextSize(secondValueView, 24);
        ViewUtils.setMargins(firstLabelView, 0, 0, 29, 0);
        ViewUtils.setMargins(secondLabelView, 0, 0, 29, 0);
        ViewUtils.setMargins(thirdLabelView, 8, 0, 29, 0);
        ViewUtils.setMargins(firstValueView, 10, 0, 0, 0);
        ViewUtils.setMargins(secondValueView, 10, 0, 0, 0);
        ViewUtils.setSizeAndMargins(goTaskCenterButton, 670, 96, 195, 0, 41, 39);
    }

}
