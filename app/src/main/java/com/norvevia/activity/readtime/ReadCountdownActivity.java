/*
 * Reading countdown screen showing a rounded cover image, a donut progress view and an exit
 * button. Tapping exit adds a dialog fragment that asks the user to confirm leaving and warns that
 * the time counted so far will not be saved.
 */
package com.norvevia.activity.readtime;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.norvevia.R;
import com.norvevia.activity.base.BaseActivity;
import com.norvevia.dialog.DialogTimeHintFragment;

import unnamed.ImageLoader;
import unnamed.StatusBarUtils;

public class ReadCountdownActivity extends BaseActivity {
    private ImageView coverImage;

    private DonutProgress progressView;

    private TextView exitButton;

    /**
     * Callers pass the book id, which is stored as the "bookid" extra on the launching intent.
     */
    public static void start(Context context, String bookId) {
        Intent intent = new Intent(context, ReadCountdownActivity.class);
        intent.putExtra("bookid", bookId);
        context.startActivity(intent);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initAfterCreate() {
        coverImage = (ImageView) findViewById(R.id.countdown_cover_iv);
        progressView = (DonutProgress) findViewById(R.id.countown_donutprogress);
        exitButton = (TextView) findViewById(R.id.exit_b);
        exitButton.setOnClickListener(exitClickListener);
        StatusBarUtils.setStatusBarMode(this, true);
        // Loads the cover from a fixed remote address into the cover view through the
        // rounded-image loader.
        ImageLoader.loadRounded(this, "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1577444239823&di=cce843fab184545582c4be490a54e162&imgtype=0&src=http%3A%2F%2Fhbimg.b0.upaiyun.com%2F377543b155d825e42a671492152a4aaa1828d3b7c9dc-rcKTa2_fw658", 24, coverImage);
    }

    private float elapsed;

    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_readcountdown;
    }

    /**
     * Switches on the view id, so only the exit button opens the confirmation dialog.
     */
    View.OnClickListener exitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            switch (viewId) {
                case R.id.exit_b:
                    // Arguments are the title, the message, the cancel label, the confirm label
                    // and a colour read from a resource id; the fragment is handed to addFragment
                    // from the base activity.
                    DialogTimeHintFragment fragment = DialogTimeHintFragment.createInstance("确定要退出？", "正在计时中，退出后统计的时间将不会被保存", "取消", "退出", getResources().getColor(2131099688));
                    addFragment(fragment);
                    break;
            }
        }
    };
}
