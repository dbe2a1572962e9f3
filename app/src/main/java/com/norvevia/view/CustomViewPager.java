/*
 * A ViewPager whose finger paging can be switched off with setScanScroll; while it is off, the
 * pager neither intercepts nor handles touch events.
 */
package com.norvevia.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自定义 ViewPager，可以禁止滑动
 */
public class CustomViewPager extends ViewPager {

    //禁止Viewpager滑动的标识，false为禁止滑动，true为可以滑动
    private boolean isCanScan = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScanScroll(boolean isCanScan) {
        this.isCanScan = isCanScan;
    }

    // 拦截事件
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isCanScan) {
            return super.onInterceptTouchEvent(ev);
        }
        // Returning false leaves the gesture to child views, so they still receive touches while
        // the pager does not page.
        return false;
    }

    // touch事件
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isCanScan) {
            return super.onTouchEvent(ev);
        }
        // Finger paging stops here, but changing the page from code still goes through ViewPager
        // as usual.
        return false;
    }
}
