/*
 * Calls onLoadMore when a RecyclerView stops scrolling with its last item fully visible and its
 * final movement downward. onScrolled records the direction, and onScrollStateChanged reads it
 * once the list is idle.
 */
package com.norvevia.view.LoadMoreRecyclerVie;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
    /**
     * Holds only the sign of the latest onScrolled delta, so a last upward nudge before stopping
     * prevents the load.
     */
    private boolean isScrollingDown = false;

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();

        //判断当前的状态是停止状态
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            //判断是否滚动到底部，并且是向下滚动
            if (manager.findLastCompletelyVisibleItemPosition() == manager.getItemCount() - 1 && isScrollingDown) {
                //加载更多
                onLoadMore();
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        //dx大于0为向右滚动，小于0为向左滚动

        //dy大于0为向下滚动，小于0为向上滚动
        isScrollingDown = dy > 0;
    }

    public abstract void onLoadMore();
}
