package com.norvevia.weight;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/** TextView that counts up from 0 to a number; a number with a decimal point keeps two decimals. */
public class NumberRunningTextView extends TextView {

    public NumberRunningTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Runs up to content; text that is not a number is shown as it is. */
    public void setContent(final String content) {
        final double value;
        try {
            value = Double.parseDouble(content);
        } catch (NumberFormatException | NullPointerException e) {
            setText(content);
            return;
        }
        final boolean decimal = content.contains(".");
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                double v = value * a.getAnimatedFraction();
                setText(decimal ? String.format(Locale.US, "%.2f", v) : String.valueOf((long) v));
            }
        });
        animator.start();
    }
}
