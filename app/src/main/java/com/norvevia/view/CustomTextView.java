/*
 * Shows a two-digit number and animates the units digit flipping to the next value. setText splits
 * the string across three views: one for the tens digit, one for the current units digit and one
 * for the next units digit. startFlipAnimation then rotates, drops and fades the next-digit view
 * while the current-digit view scales in. setStartText fills the digit views once without
 * animating, and onLayout pads the tens view so it clears the units digit.
 */
package com.norvevia.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvevia.R;

public class CustomTextView extends FrameLayout {

    private TextView currentNumberView;//当前显示的数字TV
    private TextView nextNumberView;//下一个数字TV
    private TextView tensView;//十位数
    private View rootView;
    private String currentText;
    private boolean startTextSet;
    private boolean pending;
    private Animation scaleAnimation;
    private AnimationSet animationSet;
    private RelativeLayout container;
    private Paint paint;

    public CustomTextView(Context context) {
        this(context, null);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // attachToRoot is true, so the layout's children become children of this FrameLayout and
        // the returned rootView is this view.
        rootView = LayoutInflater.from(context).inflate(R.layout.custom_text_view, this, true);
        nextNumberView = (TextView) rootView.findViewById(R.id.tv_text_animation);
        currentNumberView = (TextView) rootView.findViewById(R.id.tv_text_bg);
        tensView = (TextView) rootView.findViewById(R.id.tv);
        container = (RelativeLayout) rootView.findViewById(R.id.container);

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int tevWidth = currentNumberView.getMeasuredWidth();
        int tevHeight = currentNumberView.getMeasuredHeight();
        // Right padding equals the larger side of the units view (40x60 gives 60 px), so the tens
        // digit does not overlap it.
        tensView.setPadding(0, 0, Math.max(tevWidth, tevHeight), 0);
    }

    //设置文本并启动动画
    public void setText(String text) {
        // Any string that isn't exactly two characters shows a toast and leaves the views
        // unchanged.
        if (text.length() != 2) {
            Toast.makeText(getContext(), "文本错误！", Toast.LENGTH_SHORT).show();
            return;
        }
        char[] chars = text.toCharArray();
        tensView.setText(chars[0] + "");

        currentText = chars[1] + "";//记录当前数字

        currentNumberView.setText(chars[1] + "");

        // Only the units digit wraps: "37" shows 8 as next, and "39" shows 0 while the tens digit
        // stays 3. A non-digit second character makes parseInt throw NumberFormatException.
        int i = Integer.parseInt(chars[1] + "") + 1;
        if (i > 9) {
            nextNumberView.setText("0");
        } else {
            nextNumberView.setText(i + "");
        }

        startFlipAnimation();
    }

    //设置TextView初始值，只在第一次调用时生效
    public void setStartText(String text) {
        if (startTextSet) {//只执行第一次
            return;
        }
        // The flag is set before the length check, so an invalid first call still uses up the one
        // allowed call.
        startTextSet = true;
        if (text.length() != 2) {
            Toast.makeText(getContext(), "文本错误！", Toast.LENGTH_SHORT).show();
            return;
        }
        char[] startChars = text.toCharArray();
        // Only the units digit is written, to both views; the tens view keeps whatever it had.
        nextNumberView.setText(startChars[1] + "");
        currentNumberView.setText(startChars[1] + "");
    }

    //开始文本动画
    private void startFlipAnimation() {
        currentNumberView.setVisibility(View.VISIBLE);
        // true makes the set share its interpolator, so the overshoot set below applies to all
        // three child animations.
        animationSet = new AnimationSet(true);
        //个位数及个位数以下数字切换动画
        Animation rotateAnimation = new RotateAnimation(0f, 180, RotateAnimation.RELATIVE_TO_SELF,
                0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.9f);
        Animation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE,
                0, Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE, 120);
        Animation alphaAnimation = new AlphaAnimation(1, 0);

        // Timing: the rotation about 50% width and 90% height runs from 0 to 700 ms. The 120 px
        // downward move and the fade both run from 650 to 1000 ms, overlapping the last 50 ms of
        // the rotation.
        rotateAnimation.setDuration(700);
        rotateAnimation.setRepeatCount(0);

        translateAnimation.setDuration(350);
        translateAnimation.setStartOffset(650);

        alphaAnimation.setDuration(350);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setStartOffset(650);

        animationSet.setFillEnabled(true);

        // Grows from zero to full size, pivoting on the bottom-left corner of the current-digit
        // view.
        scaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
        scaleAnimation.setDuration(700);
        scaleAnimation.setFillEnabled(true);
        // setAnimation does not start the scale right away; it begins when the view is next drawn,
        // which is why the 200 ms offset set further down still applies.
        currentNumberView.setAnimation(scaleAnimation);

        animationSet.addAnimation(rotateAnimation);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setInterpolator(new OvershootInterpolator());

        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        scaleAnimation.setStartOffset(200);
        // Only the set is started explicitly; it and the scale both run from the next frame.
        nextNumberView.startAnimation(animationSet);
    }
}
