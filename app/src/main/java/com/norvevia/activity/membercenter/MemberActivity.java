/*
 * Opens the member screen through start and strikes through its three original-price labels;
 * nothing else is set up at runtime.
 */
package com.norvevia.activity.membercenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.widget.TextView;

import com.norvevia.activity.base.BaseActivity;

public class MemberActivity extends BaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, MemberActivity.class);
        context.startActivity(intent);
    }

    private TextView oldPriceView, secondOldPriceView, thirdOldPriceView;//原价

    @Override
    public int getLayoutId() {
        return 2131427396;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {
    }

    @Override
    public void initAfterCreate() {
        oldPriceView = findViewById(2131297495);
        secondOldPriceView = findViewById(2131297496);
        thirdOldPriceView = findViewById(2131297497);

        // setFlags replaces the paint's whole flag set, so each label ends up with exactly
        // strike-through plus anti-aliasing.
        oldPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        secondOldPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        thirdOldPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }

}
