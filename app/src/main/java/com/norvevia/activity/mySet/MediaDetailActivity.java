/*
 * Shows one medal from the MediaBean.DataBean passed in the intent: its image, name, remark and
 * whether it has been earned, with a share button only for earned medals. initViews fills the
 * views that initAfterCreate binds, so it needs them found first. The share click passes the same
 * bean to DialogMedalFragment.
 */
package com.norvevia.activity.mySet;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvevia.activity.base.BaseActivity;
import com.norvevia.bean.MediaBean;
import com.norvevia.dialog.DialogMedalFragment;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import com.bumptech.glide.Glide;

/**
 * 奖牌详情
 */

public class MediaDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set only in initViews from the intent extra; both the displayed text and the share dialog
     * read it.
     */
    private MediaBean.DataBean mediaData;

    private LinearLayout backButton;
    private ImageView iconView;
    private TextView statusView;
    private TextView titleView;
    private TextView nameView;
    private TextView remarkView;
    private TextView shareButton;

    @Override
    public void initAfterCreate() {

        backButton = (LinearLayout) findViewById(2131296737);
        iconView = (ImageView) findViewById(2131296577);
        statusView = (TextView) findViewById(2131297242);
        titleView = (TextView) findViewById(2131297570);
        nameView = (TextView) findViewById(2131297269);
        remarkView = (TextView) findViewById(2131297268);

        shareButton = (TextView) findViewById(2131297542);
        shareButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        titleView.setText("");
    }

    @Override
    public int getLayoutId() {
        return 2131427395;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initViews() {

        Intent intent = getIntent();
        mediaData = (MediaBean.DataBean)intent.getSerializableExtra("mLiushMedeal");
        // The image is an int resource taken from the intent, with a fallback resource id when the
        // extra is missing. Glide loads it into the icon view.
        int filePath = intent.getIntExtra("filePath", 2131230925);
        Glide.with(MediaDetailActivity.this).load(filePath).into(iconView);

        // Only "0" marks the medal as earned and shows share. Any other value, including null,
        // shows the not-earned text and hides share.
        if("0".equals(mediaData.getIsHasType())){

            statusView.setText("已获得");
            shareButton.setVisibility(View.VISIBLE);
        }else{

            statusView.setText("未获得");
            shareButton.setVisibility(View.GONE);
        }

        nameView.setText(mediaData.getName());
        remarkView.setText(mediaData.getRemark());
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case 2131296737:            // 返回
                onBackPressed();
                break;
            case 2131297542:            // 分享
                // Guards the dialog against a bean that the intent did not carry.
                if (mediaData != null) {

                    DialogMedalFragment dialog = DialogMedalFragment.newInstance(mediaData);
                    addFragment(dialog);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();

        MobclickAgent.onResume(MediaDetailActivity.this);
    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPause(MediaDetailActivity.this);
    }
}
