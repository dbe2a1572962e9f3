// Stand-in for LayoutManagerGroup's OnViewPagerListener.
package com.dingmouren.layoutmanagergroup.viewpager;

public interface OnViewPagerListener {
    /** The first page is on screen. */
    void onInitComplete();

    /** The page at position left the screen; isNext when scrolling went forward. */
    void onPageRelease(boolean isNext, int position);

    /** Scrolling settled on the page at position; isBottom when it is the last one. */
    void onPageSelected(int position, boolean isBottom);
}
