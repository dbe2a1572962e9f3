package com.norvevia.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import unnamed.AnimationEndListener;

/**
 * Overlay that flies a bitmap, cut to a shrinking circle, from the middle of this view to a point
 * given in screen coordinates, then hides itself and calls the listener.
 */
public class AnnularView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    private Bitmap bitmap;
    private final int[] location = new int[2];
    private float toX, toY, fraction;

    public AnnularView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** targetX/targetY: screen coordinates (status bar included) of the receiving view target, which is not used itself. */
    public void startAnimation(Bitmap b, float targetX, float targetY, View target, final AnimationEndListener listener) {
        if (b == null) {
            setVisibility(GONE);
            return;
        }
        bitmap = b;
        toX = targetX;
        toY = targetY;
        paint.setShader(new BitmapShader(b, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(800);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                fraction = (float) a.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                bitmap = null;
                setVisibility(GONE);
                if (listener != null) {
                    listener.onAnimationEnd();
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        // The view may only now be laid out, so the target is moved into its coordinates here.
        getLocationOnScreen(location);
        float x = toX - location[0], y = toY - location[1];
        float startR = Math.min(getWidth(), getHeight()) / 3f;
        float r = startR + (startR / 10f - startR) * fraction;
        float cx = getWidth() / 2f + (x - getWidth() / 2f) * fraction;
        float cy = getHeight() / 2f + (y - getHeight() / 2f) * fraction;
        float scale = 2 * r / Math.min(bitmap.getWidth(), bitmap.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate(cx - bitmap.getWidth() * scale / 2, cy - bitmap.getHeight() * scale / 2);
        paint.getShader().setLocalMatrix(matrix);
        canvas.drawCircle(cx, cy, r, paint);
    }
}
