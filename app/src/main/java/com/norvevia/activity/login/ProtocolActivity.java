/*
 * Shows a bundled HTML page in a WebView under a title bar. The launching intent supplies the
 * title text in the "title" extra and an asset file name in the "file" extra. The file name is
 * appended to an android_asset file URL and loaded. The back control finishes the screen, and
 * Umeng page statistics follow onResume and onPause.
 */
package com.norvevia.activity.login;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvevia.R;
import com.norvevia.activity.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public class ProtocolActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleView;
    private LinearLayout backLayout;
    private WebView webView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_protocol;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initAfterCreate() {
        titleView = (TextView) findViewById(R.id.tv_title);
        backLayout = findViewById(R.id.btn_back);
        backLayout.setOnClickListener(this);
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        titleView.setText(title);
      String file =  intent.getStringExtra("file");
        webView = findViewById(R.id.web_view);
        String path = "file:////android_asset/";
        webView.loadUrl(path+file);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //友盟页面统计
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        //友盟页面统计
        MobclickAgent.onPause(this);

    }
}
