/*
 * Builds a fresh comment row for the book-flow detail screen on each call and forwards every
 * action to BookFlowDetailActivity, which must be the context passed in. Each row nests its
 * replies in a vertical box, which a SecondCommentAdapter fills and refills whenever that adapter
 * reports a change. Listeners capture the row position and pass it to the activity, so a like, a
 * reply or a detail result can be matched to its comment.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvevia.activity.mySet.BookFlowDetailActivity;
import com.norvevia.activity.mySet.MoreBookFlowCommentActivity;
import com.norvevia.bean.BookFlowCommentBean.DataBean.ListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Comments of a book flow: avatar, name, text, like count and the replies. A tap replies, a long
 * press reports, "全部回复" opens the comment page (request 101). isOwner marks the flow's author.
 */
public class BookFlowCommentAdapter extends SimpleListAdapter<Object> {
    private final BookFlowDetailActivity activity;
    private final boolean isOwner;

    public BookFlowCommentAdapter(Context context, boolean isOwner) {
        super(context);
        // The cast throws ClassCastException for any other context, so only BookFlowDetailActivity
        // can build this adapter.
        this.activity = (BookFlowDetailActivity) context;
        this.isOwner = isOwner;
    }

    /**
     * Returns the adapter's own list, not a copy, so changes made through it show after the next
     * notifyDataSetChanged.
     */
    public List<Object> getList() {
        return items;
    }

    public void setList(List<?> list) {
        // Copies the given list, so later changes to the caller's list don't reach the adapter;
        // addList then appends to this copy.
        items = new ArrayList<Object>(list);
        notifyDataSetChanged();
    }

    public void addList(List<?> list) {
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a new row is built on every call. Any item that is not a
        // ListBean makes this cast throw.
        final ListBean item = (ListBean) getItem(position);
        LinearLayout row = row(LinearLayout.HORIZONTAL);
        View avatar = image(item.getFilePath(), 36, true);
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CalendarNavigator.toUserHomepage(activity, item.getUserId());
            }
        });
        row.addView(avatar);
        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        row.addView(body, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        body.addView(text(TextHelper.format(item.getNickname()), 13, Color.GRAY));
        body.addView(text(TextHelper.format(item.getContent())));
        body.addView(text(TextHelper.format(item.getCreateTime()), 11, Color.GRAY));
        final LinearLayout replies = new LinearLayout(context);
        replies.setOrientation(LinearLayout.VERTICAL);
        body.addView(replies);
        List<ListBean.secondCommentBean> replyList = item.getSecondCommentList();
        if (replyList != null) {
            final SecondCommentAdapter replyAdapter = new SecondCommentAdapter(activity, replyList);
            // The observer rebuilds only the reply box whenever the reply adapter calls
            // notifyDataSetChanged, so this row is not rebuilt.
            replyAdapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    fill(replies, replyAdapter);
                }
            });
            fill(replies, replyAdapter);
        }
        if (item.getSecondCommentCount() > 0) {
            TextView more = text("全部" + item.getSecondCommentCount() + "条回复", 12, Color.parseColor("#4775FE"));
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is stored before launching, so the activity can match the result
                    // of request 101 to this comment.
                    activity.setSelectedPosition(position);
                    activity.startActivityForResult(new Intent(activity, MoreBookFlowCommentActivity.class)
                            .putExtra("secondCommentBean", item).putExtra("myselfNorvevia", isOwner), 101);
                }
            });
            body.addView(more);
        }
        TextView like = text("赞 " + item.getCommetLikeCount(), 12, item.getCommentThumbUpStatus() == 1 ? Color.RED : Color.GRAY);
        like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label is disabled at once, so a second tap can't send another toggle while
                // this one runs. The view itself goes to the activity along with the row index.
                v.setEnabled(false);
                activity.toggleCommentThumbUp(item.getId(), position, v);
            }
        });
        row.addView(like);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.showReplyInput(item.getNickname(), item.getId(), position);
            }
        });
        row.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so the row's click listener does not
                // also fire.
                activity.report("1", item.getId());
                return true;
            }
        });
        return row;
    }

    private static void fill(LinearLayout box, SecondCommentAdapter adapter) {
        // Clearing first keeps a refill from duplicating replies. Each reply view is built new,
        // with a null convertView.
        box.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) box.addView(adapter.getView(i, null, box));
    }
}
