package com.norvevia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Divider of a given thickness and colour after every item. For a vertical list the line is inset
 * by paddingStart/paddingEnd from the left/right; for a horizontal one from the top/bottom.
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {
    private final int orientation, size, paddingStart, paddingEnd;
    private final Paint paint = new Paint();

    public RecycleViewDivider(Context context, int orientation, int size, int paddingStart, int paddingEnd, int color) {
        this.orientation = orientation;
        this.size = size;
        this.paddingStart = paddingStart;
        this.paddingEnd = paddingEnd;
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(0, 0, size, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == LinearLayoutManager.VERTICAL) {
                int top = child.getBottom() + lp.bottomMargin;
                c.drawRect(parent.getPaddingLeft() + paddingStart, top,
                        parent.getWidth() - parent.getPaddingRight() - paddingEnd, top + size, paint);
            } else {
                int left = child.getRight() + lp.rightMargin;
                c.drawRect(left, parent.getPaddingTop() + paddingStart, left + size,
                        parent.getHeight() - parent.getPaddingBottom() - paddingEnd, paint);
            }
        }
    }
}
