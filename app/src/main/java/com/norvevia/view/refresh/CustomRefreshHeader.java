/*
 * Builds a centred header row in code, with a small spinner and a grey text label, and implements
 * RefreshHeader so the refresh layout drives it. onMoving swaps the prompt as the pull grows,
 * onRefreshing shows the spinner, and onFinish hides it and shows a success or failure text.
 */
package com.norvevia.view.refresh;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

/** Pull-to-refresh header: a spinner while refreshing and a line of text telling the state. */
public class CustomRefreshHeader extends LinearLayout implements RefreshHeader {
    private final ProgressBar progress;
    private final TextView text;

    public CustomRefreshHeader(Context context) {
        this(context, 0);
    }

    /** bgColor 0 leaves the header transparent. */
    public CustomRefreshHeader(Context context, int bgColor) {
        super(context);
        setGravity(Gravity.CENTER);
        // Minimum height is 60dp converted to pixels; for example, a density of 3.0 gives 180px.
        setMinimumHeight((int) (60 * getResources().getDisplayMetrics().density));
        setBackgroundColor(bgColor);
        progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        // The spinner starts hidden; only onRefreshing shows it and onFinish hides it again.
        progress.setVisibility(GONE);
        addView(progress);
        text = new TextView(context);
        text.setTextColor(0xFF999999);
        text.setPadding(20, 0, 0, 0);
        addView(text);
        // Called once here so the label already holds the first pull text before any drag.
        onMoving(0);
    }

    @Override
    public View getView() {
        // Returns itself, so the layout uses this LinearLayout directly as the header view.
        return this;
    }

    @Override
    public void onMoving(float percent) {
        // percent is compared with 1: below it (e.g. 0.6) shows the first text, while 1 or more
        // (e.g. 1.0) shows the other.
        text.setText(percent >= 1 ? "释放立即刷新" : "下拉可以刷新");
    }

    @Override
    public void onRefreshing() {
        progress.setVisibility(VISIBLE);
        text.setText("正在刷新...");
    }

    @Override
    public void onFinish(boolean success) {
        progress.setVisibility(GONE);
        text.setText(success ? "刷新完成" : "刷新失败");
    }
}
