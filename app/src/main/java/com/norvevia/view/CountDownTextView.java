package com.norvevia.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * SMS-code button: start() disables it and counts down "Ns"; at the end (or on reset) it shows the
 * hint text and is clickable again.
 */
public class CountDownTextView extends TextView {
    private long countDownMillis = 60 * 1000L;
    private String hintText = "获取验证码";
    private CountDownTimer timer;

    public CountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCountDownMillis(long millis) {
        countDownMillis = millis;
    }

    public void setHintText(String text) {
        hintText = text;
    }

    public void start() {
        cancel();
        setEnabled(false);
        timer = new CountDownTimer(countDownMillis, 1000) {
            @Override
            public void onTick(long left) {
                setText((left + 999) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                reset();
            }
        }.start();
    }

    /** Stops the countdown where it is. */
    public void cancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /** Stops the countdown and shows the hint, clickable. */
    public void reset() {
        cancel();
        setText(hintText);
        setEnabled(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        cancel();
        super.onDetachedFromWindow();
    }
}
