/*
 * Builds each reply row fresh for MoreBookFlowCommentActivity, the only context the constructor
 * accepts, and forwards taps to it. The like label goes to thumbUpComment with the reply bean, and
 * a tap elsewhere on the row goes to replyTo.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvevia.activity.mySet.MoreBookFlowCommentActivity;
import com.norvevia.bean.MoreBookCommentBean.DataBean.ListBean;

import java.util.ArrayList;
import java.util.List;

/** Replies on the comment page: avatar, name, text and a like count. A tap replies to the row; isMyself (the viewer wrote the flow) changes nothing here. */
public class CommentAdapter extends SimpleListAdapter<ListBean> {
    private final MoreBookFlowCommentActivity activity;

    public CommentAdapter(Context context, boolean isMyself) {
        super(context);
        this.activity = (MoreBookFlowCommentActivity) context;
    }

    /**
     * Returns the live list the adapter draws from, which addData also appends to.
     */
    public List<ListBean> getData() {
        return items;
    }

    public void setData(List<ListBean> list) {
        // Copies the list, so the caller's later changes don't reach the adapter.
        items = new ArrayList<>(list);
        notifyDataSetChanged();
    }

    public void addData(List<ListBean> list) {
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ListBean item = getItem(position);
        LinearLayout row = row(LinearLayout.HORIZONTAL);
        // Unlike the book-flow comment rows, the avatar here gets no click listener.
        row.addView(image(item.getFilePath(), 36, true));
        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        row.addView(body, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        body.addView(text(TextHelper.format(item.getNickname()), 13, Color.GRAY));
        body.addView(text(TextHelper.format(item.getContent())));
        TextView like = text("赞 " + item.getCommetLikeCount(), 12, item.getCommentThumbUpStatus() == 1 ? Color.RED : Color.GRAY);
        like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label is disabled at once, so repeated taps can't send a second request. The
                // reply bean and the view go to the activity together.
                v.setEnabled(false);
                activity.thumbUpComment(item.getId(), item, v);
            }
        });
        row.addView(like);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.replyTo(item);
            }
        });
        return row;
    }
}
