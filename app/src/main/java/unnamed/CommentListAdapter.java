/*
 * Renders one feed item's comments as plain text lines. When a logged-in user taps one, the
 * comment is tagged with the feed position given at construction and the listener is called. A
 * commentAttention MessageEvent carrying that comment is then posted on the default EventBus.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvevia.adapter.NewAttentionAdapter;
import com.norvevia.bean.NewMainAttentionBean.DataBean.ListBean.CommentListBean;
import com.norvevia.bean.event.EventTag;
import com.norvevia.bean.event.MessageEvent;
import com.norvevia.fragment.MainAttentionFragment;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The comments shown under one feed item, "name：text". A tap (logged in) asks the main screen to
 * reply to that comment (commentAttention event), marked with the feed item's position.
 */
public class CommentListAdapter extends SimpleListAdapter<CommentListBean> {
    /**
     * Fixed for the adapter's life: the index of the feed item these comments belong to.
     */
    private final int position;
    private final OnItemClickListener listener;

    public CommentListAdapter(NewAttentionAdapter parent, int position, Context context, MainAttentionFragment fragment, OnItemClickListener listener) {
        super(context);
        this.position = position;
        this.listener = listener;
    }

    public void setComments(List<CommentListBean> comments) {
        // A null list becomes an empty one, so the adapter never holds null. A non-null list is
        // kept by reference.
        items = comments == null ? new ArrayList<CommentListBean>() : comments;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        final CommentListBean comment = getItem(index);
        TextView view = text(TextHelper.format(comment.getNickname()) + "：" + TextHelper.format(comment.getContent()), 14, 0xFF333333);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-out user is sent to login and no event is posted. isLogin counts as
                // false when unset.
                if (!PrefsUtils.getBoolean("isLogin", false)) {
                    CalendarNavigator.toLogin(context);
                    return;
                }
                // The position is set on the bean before posting, so the event's receiver can tell
                // which feed item the reply belongs under.
                comment.setOutsidePosition(position);
                listener.onItemClick(position);
                EventBus.getDefault().post(new MessageEvent(EventTag.commentAttention, comment));
            }
        });
        return view;
    }
}
