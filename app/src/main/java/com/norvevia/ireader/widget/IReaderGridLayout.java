/*
 * Lays children out in a fixed grid of equal cells, filling rows left to right with spacing pixels
 * between cells. The row, column and spacing values are read once from XML attributes. onMeasure
 * gives every child the same exact cell size, and onLayout positions each child by its index.
 * getChangeInfo and getSecondItemChangeInfo repeat the cell arithmetic on the current size to
 * report the first and second cell rectangles as ChangeInfo.
 */
package com.norvevia.ireader.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.anarchy.classify.simple.ChangeInfo;
import com.norvevia.R;

public class IReaderGridLayout extends ViewGroup {
    private int rows;
    private int columns;
    private int spacing;

    public IReaderGridLayout(Context context) {
        this(context, null);
    }

    public IReaderGridLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IReaderGridLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.IReaderGridLayout, defStyleAttr, 0);
        // The values are read by their position in the styleable array. Defaults are 2 rows, 2
        // columns and 0 spacing.
        rows = typedArray.getInt(2, 2);
        columns = typedArray.getInt(0, 2);
        spacing = typedArray.getDimensionPixelSize(1, 0);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Cells are computed only when neither dimension is AT_MOST. Otherwise the size falls back
        // to the default View measuring, and the children are not measured here.
        if (widthMode != MeasureSpec.AT_MOST && heightMode != MeasureSpec.AT_MOST) {
            // Integer division drops the remainder. For example, width 1000, 20px padding on each
            // side, 2 columns and 10 spacing give (1000-40-10)/2 = 475 per cell.
            int width = (widthSize - getPaddingLeft() - getPaddingRight() - (columns - 1) * spacing) / columns;
            int height = (heightSize - getPaddingTop() - getPaddingBottom() - (rows - 1) * spacing) / rows;
            for (int i = 0, count = getChildCount(); i < count; i++) {
                getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
            setMeasuredDimension(widthSize, heightSize);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0, count = getChildCount(); i < count; i++) {
            View childView = getChildAt(i);
            // Placement is row-major. With 2 columns, index 3 is column 1, row 1, so its left is
            // paddingLeft + 1*(475+10). Children past rows*columns go into further rows below the
            // grid.
            int left = getPaddingLeft() + (i % columns) * (childView.getMeasuredWidth() + spacing);
            int top = getPaddingTop() + (i / columns) * (childView.getMeasuredHeight() + spacing);
            childView.layout(left, top, left + childView.getMeasuredWidth(), top + childView.getMeasuredHeight());
        }
    }

    ChangeInfo getChangeInfo() {
        ChangeInfo info = new ChangeInfo();
        info.left = getPaddingLeft();
        info.top = getPaddingTop();
        // Uses the same cell formula as onMeasure, but applied to the laid-out width and height.
        info.width = (getWidth() - getPaddingLeft() - getPaddingRight() - (columns - 1) * spacing) / columns;
        info.height = (getHeight() - getPaddingTop() - getPaddingBottom() - (rows - 1) * spacing) / rows;
        return info;
    }

    ChangeInfo getSecondItemChangeInfo() {
        ChangeInfo info = new ChangeInfo();
        info.width = (getWidth() - getPaddingLeft() - getPaddingRight() - (columns - 1) * spacing) / columns;
        info.height = (getHeight() - getPaddingTop() - getPaddingBottom() - (rows - 1) * spacing) / rows;
        // The second cell sits one cell width plus one spacing to the right of the first, on the
        // same top row.
        info.left = (int) (getPaddingLeft() + info.width + spacing);
        info.top = getPaddingTop();
        return info;
    }
}
