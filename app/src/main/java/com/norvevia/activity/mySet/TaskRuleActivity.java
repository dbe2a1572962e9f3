/*
 * Static rules screen: it sets a fixed title, loads a page bundled with the app into a WebView,
 * and closes when the back area is tapped.
 */
package com.norvevia.activity.mySet;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvevia.R;
import com.norvevia.activity.base.BaseActivity;

/**
 *  des:规则界面
 */

public class TaskRuleActivity extends BaseActivity {
    private LinearLayout backLayout;
    private TextView titleView;
    private WebView webView;

    /**
     * Launches the screen from any context without extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, TaskRuleActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initAfterCreate() {
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("奖励任务活动规则");
        backLayout = (LinearLayout) findViewById(R.id.back_l);
        webView = (WebView) findViewById(R.id.task_rule_wv);
        webView.loadUrl("file:///android_asset/activityrules.html");
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_taskrule;
    }
}
