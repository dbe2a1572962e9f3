/*
 * Draws a bitmap loaded from a layout attribute, clipped to a circle or a rounded rectangle. The
 * constructor reads the styled attributes into bitmap, shapeType and reserved. onMeasure sizes the
 * view from the bitmap plus padding unless the parent gives an exact size, and stores the result
 * in measuredWidth and measuredHeight. onDraw reads those fields to build an off-screen ARGB_8888
 * bitmap holding the shape and draws it at the view's top-left corner. Each shape is painted first
 * and the image is drawn over it with SRC_IN, so the image shows only where the shape was painted.
 */
package com.norvevia.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.norvevia.R;

//自定义圆形或者圆角的ImageView
public class CustomImageView extends AppCompatImageView {

    /**
     * shapeType values as read from the shape attribute; any other value matches no case in
     * onDraw, and nothing is drawn.
     */
    private static final int SHAPE_CIRCLE = 0;//圆形
    private static final int SHAPE_ROUND_RECT = 1;//圆角
    private static final int SHAPE_NONE = 2;

    /**
     * Set by onMeasure and read by onDraw and roundRectBitmap, so drawing depends on a measure
     * pass having run first.
     */
    private int measuredWidth;//自定义的ImageView宽度
    private int measuredHeight;//自定义的ImageView高度
    private Bitmap       bitmap;//自定义ImageView
    private int shapeType;//自定义的类型
    private int reserved;

    public CustomImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomImageView(Context context) {
        this(context,null);
    }

    public CustomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CustomImageView, defStyleAttr, 0);

        // getIndex returns the position within R.styleable.CustomImageView, so the case labels
        // depend on the order of that array. Attributes not set in XML are skipped, which leaves
        // shapeType at 0 (circle) and bitmap null.
        int attrCount = a.getIndexCount();
        for (int i = 0; i <attrCount ; i++) {
            int attr = a.getIndex(i);
            switch (attr){
                case 0://圆形或者圆角半径
                    // The fallback is 10dp converted to pixels at the display density, for example
                    // 30 px at density 3.0.
                    reserved = a.getDimensionPixelSize(attr, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f,
                            getResources().getDisplayMetrics()));
                    break;
                case 1://ImageView
                    // Decoded once here at its natural pixel size; onMeasure uses that size for
                    // wrap_content.
                    bitmap = BitmapFactory.decodeResource(getResources(), a.getResourceId(attr, 0));
                    break;
                case 2://圆形或者圆角
                    shapeType = a.getInt(attr, 0);
                    break;
            }
        }
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        if (widthMode == MeasureSpec.EXACTLY) {//MATCH_PARENT 200dp 精确值
            measuredWidth = widthSize;//有精确值直接读取
        } else {//WRAP_CONTENT
            // Example: a 400 px wide bitmap with 10 px padding on each side wants 420. Under
            // AT_MOST 300 the width is 300, and under UNSPECIFIED it is 420.
            int desired = getPaddingLeft() + getPaddingRight() + (bitmap == null ? 0 : bitmap.getWidth());
            if (widthMode == MeasureSpec.AT_MOST) {
                measuredWidth = Math.min(desired, widthSize);
            } else {
                measuredWidth = desired;
            }
        }

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (heightMode == MeasureSpec.EXACTLY) {
            measuredHeight = heightSize;
        } else {
            // Height follows the same three cases as width, using the bitmap height plus vertical
            // padding.
            int desired = getPaddingTop() + getPaddingBottom() + (bitmap == null ? 0 : bitmap.getHeight());
            if (heightMode == MeasureSpec.AT_MOST) {
                measuredHeight = Math.min(desired, heightSize);
            } else {
                measuredHeight = desired;
            }
        }
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Without the drawable attribute there is no bitmap, and nothing is drawn.
        if (bitmap == null) {
            return;
        }
        switch (shapeType){
            case SHAPE_CIRCLE: {
                // The square side is the shorter measured side, so 300x200 gives 200x200, drawn
                // from the top-left corner. The scaled copy replaces the bitmap field, so each
                // later draw starts from the previous scaled copy.
                int min = Math.min(measuredHeight, measuredWidth);
                bitmap = Bitmap.createScaledBitmap(bitmap, min, min, false);
                Bitmap circleBitmap = circleBitmap(bitmap, min);
                canvas.drawBitmap(circleBitmap, 0, 0, null);
            }
            break;
            case SHAPE_ROUND_RECT: {
                // The round-rect bitmap has the measured size. The source is drawn at its own size
                // from the origin, so any part beyond the view bounds is cut off.
                canvas.drawBitmap(roundRectBitmap(canvas, bitmap), 0, 0, null);
            }
            break;
            case SHAPE_NONE: {
                drawNone(bitmap, canvas);
            }
            break;
        }
    }

    /**
     * Paints an opaque circle first, then draws the source with SRC_IN so only its pixels inside
     * the circle keep alpha. Center and radius use integer division: min 201 gives center 100 and
     * radius 100.
     */
    private Bitmap circleBitmap(Bitmap bitmap, int min) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        Bitmap circleBitmap = Bitmap.createBitmap(min, min, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(circleBitmap);
        canvas.drawCircle(min / 2, min / 2, min / 2, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);

        return circleBitmap;
    }

    private Bitmap roundRectBitmap(Canvas canvas, Bitmap bitmap) {
        // This draws onto a canvas backed by the returned bitmap; the view's canvas is bracketed
        // by save and restore.
        canvas.save();
        // The corner radius below is a fixed 20 px in both directions and does not depend on the
        // dimension attribute.
        Bitmap roundRectBitmap = Bitmap.createBitmap(measuredWidth, measuredHeight, Bitmap.Config.ARGB_8888);
        Canvas bitmapCanvas = new Canvas(roundRectBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        //绘制一个圆角矩形
        bitmapCanvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), 20, 20, paint);
        //取两层图像绘制模式的交集
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        bitmapCanvas.drawBitmap(bitmap, 0, 0, paint);
        canvas.restore();
        return roundRectBitmap;
    }

    private Bitmap drawNone(Bitmap bitmap, Canvas canvas) {
        return null;
    }

}
