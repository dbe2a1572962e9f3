// Stand-in for SmartRefreshLayout's RefreshHeader: the view shown above the content while pulling.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

/** A header the layout shows above its content and tells how far it is pulled. */
public interface RefreshHeader {
    View getView();

    /** percent = pulled distance / header height; 1 or more releases into a refresh. */
    void onMoving(float percent);

    /** The refresh starts. */
    void onRefreshing();

    /** The refresh ended. */
    void onFinish(boolean success);
}
