package com.norvevia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/** Shows the time left until an end time as "d天 hh:mm:ss", ticking every second. */
public class CountdownView extends TextView implements Runnable {

    public interface OnCountdownFinishListener {
        void onFinish();
    }

    private long endTime;
    private OnCountdownFinishListener listener;
    private boolean running;

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start(long endTimeMillis, OnCountdownFinishListener listener) {
        stop();
        this.endTime = endTimeMillis;
        this.listener = listener;
        running = true;
        run();
    }

    public void stop() {
        running = false;
        removeCallbacks(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (running) {
            removeCallbacks(this);
            run();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void run() {
        long left = Math.max(0, (endTime - System.currentTimeMillis()) / 1000);
        setText(String.format(Locale.CHINA, "%d天 %02d:%02d:%02d", left / 86400, left / 3600 % 24, left / 60 % 60, left % 60));
        running = left > 0;
        if (left > 0) {
            postDelayed(this, 1000);
        } else if (listener != null) {
            listener.onFinish();
        }
    }
}
