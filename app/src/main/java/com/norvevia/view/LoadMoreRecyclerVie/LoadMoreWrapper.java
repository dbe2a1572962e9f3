/*
 * Wraps another RecyclerView adapter and adds one footer item after all of its items. Positions
 * before the footer go unchanged to the inner adapter. The last position gets view type 100 and a
 * LoadMoreViewHolder whose rows show loading or end-of-list. setLoadState switches the footer and
 * rebinds the list, and under a GridLayoutManager the footer spans the whole row.
 */
package com.norvevia.view.LoadMoreRecyclerVie;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norvevia.R;

public class LoadMoreWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Reserved view type for the footer. If the inner adapter also returned 100, its items would
     * be created and sized as footers.
     */
    private final int footerViewType = 100;
    private final int spareViewType = 101;

    private RecyclerView.Adapter innerAdapter;

    //底部脚布局显示的状态
    public static final int STATE_LOADING = 1;
    public static final int STATE_IDLE = 2;
    public static final int STATE_END = 3;
    public static final int STATE_ERROR = 4;

    //默认底部脚布局加载的状态是：加载中
    private int loadState = STATE_LOADING;

    public LoadMoreWrapper(RecyclerView.Adapter innerAdapter) {
        this.innerAdapter = innerAdapter;
    }

    //在太高了要显示底部脚布局的时候，需要占据1个item的位置
    @Override
    public int getItemCount() {
        //这个1代表加载更多项
        return innerAdapter.getItemCount() + 1;
    }

    /**
     * 处理网格布局管理器的布局方式
     * @param recyclerView
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // The layout manager is read only here, so it must be set on the RecyclerView before this
        // adapter is attached for the footer span rule to apply.
        super.onAttachedToRecyclerView(recyclerView);

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        //判断所使用的布局管理器
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;

            // Replaces any SpanSizeLookup already on the grid. Each inner item takes one span, so
            // with 3 spans the footer alone fills a row of 3.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {

                    //如果是最后一个条目的处理方式，如果是最后一个item
                    if (getItemViewType(position) == footerViewType) {
                        //占据所有的ITEM
                        return gridLayoutManager.getSpanCount();
                    }

                    return 1;
                }
            });
        }
    }

    //最后一个位置的条目的类型应该是加载更多项：所以返回类型是100，否则就是innerAdapter
    @Override
    public int getItemViewType(int position) {
        //因为position从0开始，所以我们加1之后与getItemCount()一样，就能判断是最后一个位置
        if (position + 1 == getItemCount()) {
            // With 10 inner items getItemCount() is 11, so position 10 is the footer. With an
            // empty inner adapter, position 0 is the footer.
            return footerViewType;
        } else {
            // Other positions pass through unchanged because the footer sits after every inner
            // item.
            return innerAdapter.getItemViewType(position);
        }
    }

    //根据viewType判断布局
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == footerViewType) {
            // Inflated with attachToRoot false because RecyclerView attaches item views itself.
            View footerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_footer, parent, false);
            return new LoadMoreViewHolder(footerView);
        } else {
            return innerAdapter.onCreateViewHolder(parent, viewType);
        }
    }

    //判断最后以为条目，如果是底部脚布局显示，原来里面就是recyclerview的条目
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer holders are recognised by class, not position. All others are bound by the inner
        // adapter at the same position.
        if (holder instanceof LoadMoreViewHolder) {

            LoadMoreViewHolder loadMoreViewHolder = (LoadMoreViewHolder) holder;
            switch (loadState) {
                case STATE_LOADING: //正在加载
                    loadMoreViewHolder.loadingLayout.setVisibility(View.VISIBLE);
                    loadMoreViewHolder.endLayout.setVisibility(View.GONE);
                    break;

                // IDLE and ERROR both hide the two footer rows, leaving an empty footer item.
                case STATE_IDLE: //加载完成，刷新
                    loadMoreViewHolder.loadingLayout.setVisibility(View.GONE);
                    loadMoreViewHolder.endLayout.setVisibility(View.GONE);
                    break;

                case STATE_ERROR: //提示错误
                    loadMoreViewHolder.loadingLayout.setVisibility(View.GONE);
                    loadMoreViewHolder.endLayout.setVisibility(View.GONE);
                    break;

                case STATE_END: //显示加载到底了
                    loadMoreViewHolder.loadingLayout.setVisibility(View.GONE);
                    loadMoreViewHolder.endLayout.setVisibility(View.VISIBLE);
                    break;
            }

        } else {
            innerAdapter.onBindViewHolder(holder, position);
        }
    }

    //自定义一个LoadMoreViewHolder
    class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;
        TextView textView;
        LinearLayout endLayout;
        LinearLayout loadingLayout;

        /**
         * Looks up the footer views by id once per holder. onBindViewHolder toggles only endLayout
         * and loadingLayout.
         */
        LoadMoreViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressbar);
            textView = itemView.findViewById(R.id.tv_end);
            endLayout = itemView.findViewById(R.id.endLayout);
            loadingLayout = itemView.findViewById(R.id.loadingLayout);
        }
    }

    //改变加载更多布局的状态
    public void setLoadState(int loadState) {
        // notifyDataSetChanged rebinds every item, not only the footer, so each state change
        // redraws the whole list.
        this.loadState = loadState;

        //通知状态改变了
        notifyDataSetChanged();

    }

}
