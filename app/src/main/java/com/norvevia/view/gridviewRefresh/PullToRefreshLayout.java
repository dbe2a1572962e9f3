package com.norvevia.view.gridviewRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Wraps one scrolling child. A pull down at its top calls onPullDownRefresh, a pull up at its
 * bottom calls onPullUpLoad.
 */
public class PullToRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onPullDownRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onPullUpLoad(PullToRefreshLayout pullToRefreshLayout);
    }

    private OnRefreshListener listener;
    private float downY;

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && listener != null && getChildCount() > 0) {
            float dy = ev.getY() - downY;
            float threshold = 60 * getResources().getDisplayMetrics().density;
            View child = getChildAt(0);
            if (dy > threshold && !child.canScrollVertically(-1)) {
                listener.onPullDownRefresh(this);
            } else if (-dy > threshold && !child.canScrollVertically(1)) {
                listener.onPullUpLoad(this);
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
