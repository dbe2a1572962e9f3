/*
 * Shows a copy of the found book flows along with the keyword. Each row is the snippet with the
 * keyword passed to the highlighter, followed by the nickname and the like, comment and view
 * counts. A tap tells the listener the row's position, then starts BookFlowDetailActivity with the
 * flow's id for request code 5. The caller can put a returned flow back with update at that
 * position.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norvevia.activity.mySet.BookFlowDetailActivity;
import com.norvevia.bean.SearchNorveViaBean.DataBean.ListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Book flows found by a search: snippet (keyword highlighted), author and counts. A tap reports
 * the index and opens the flow for result 5, whose counts come back through update.
 */
public class SearchLiuShuAdapter extends SimpleListAdapter<ListBean> {
    /**
     * The detail screen's result comes back to the activity with this request code.
     */
    private static final int REQUEST_FLOW = 5;
    private final Activity activity;
    private final LinearLayout emptyLayout;
    private final OnItemClickListener listener;
    private String keyword;

    public SearchLiuShuAdapter(Activity activity, LinearLayout emptyLayout, OnItemClickListener listener) {
        super(activity);
        this.activity = activity;
        this.emptyLayout = emptyLayout;
        this.listener = listener;
    }

    /** Replaces the rows; having rows hides the empty-result layout. */
    public void setData(List<ListBean> flows, String keyword) {
        items = flows == null ? new ArrayList<ListBean>() : new ArrayList<>(flows);
        this.keyword = keyword;
        // An empty result leaves the empty layout's visibility as it was.
        if (!items.isEmpty()) {
            emptyLayout.setVisibility(View.GONE);
        }
        notifyDataSetChanged();
    }

    public void appendData(List<ListBean> flows) {
        // Adds to the end of the current copy, for example the next page, keeping earlier rows.
        items.addAll(flows);
        notifyDataSetChanged();
    }

    public void update(int index, ListBean flow) {
        // The index must lie within the rows; set replaces the whole bean at that index.
        items.set(index, flow);
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ListBean flow = getItem(position);
        LinearLayout row = row(LinearLayout.VERTICAL);
        row.addView(text(SpanUtils.highlight(context, TextHelper.format(flow.getSnippe()), keyword, "#5F92F5", 0, 0)));
        row.addView(text(TextHelper.format(flow.getNickname()) + "  赞 " + flow.getThumbUpCount() + "  评论 "
                + flow.getCommentCount() + "  浏览 " + flow.getBrowseNumber(), 12, Color.GRAY));
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is reported before the detail screen starts; update takes the same
                // index.
                listener.onItemClick(position);
                activity.startActivityForResult(new Intent(activity, BookFlowDetailActivity.class)
                        .putExtra("id", flow.getId()), REQUEST_FLOW);
            }
        });
        return row;
    }
}
