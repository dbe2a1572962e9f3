/*
 * Shows the app's version and opens the user agreement or the privacy policy in ProtocolActivity.
 */
package com.norvevia.activity.mySet;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.norvevia.R;
import com.norvevia.activity.base.BaseActivity;
import com.norvevia.activity.login.ProtocolActivity;

/** About page: app version, and the user agreement and privacy policy pages. */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initAfterCreate() {
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.tv_user_agreement).setOnClickListener(this);
        findViewById(R.id.tv_privacy_policy).setOnClickListener(this);
        // Reads versionName from the installed package and shows it with a "V" prefix, so "2.3"
        // appears as "V2.3".
        try {
            ((TextView) findViewById(R.id.tv_version)).setText("V" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException ignored) {
            // our own package is always there
        }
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
        // Only three views have this listener, so any click other than back or the agreement is
        // the privacy policy. ProtocolActivity gets the page title and an HTML file name as
        // extras.
        boolean agreement = v.getId() == R.id.tv_user_agreement;
        startActivity(new Intent(this, ProtocolActivity.class)
                .putExtra("title", agreement ? "用户协议" : "隐私政策")
                .putExtra("file", agreement ? "yonghuxieyi.html" : "yinsizhengce.html"));
    }
}
