/*
 * Adapter for the replies under one comment, building each row in code. The replier's name and
 * text fill a weighted text view, and a like count follows it. The count is red when the reply's
 * thumb-up status is "1" and gray otherwise. Tapping the count hands the reply, this adapter and
 * the tapped view to the detail activity, which toggles the like.
 */
package unnamed;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvevia.activity.mySet.BookFlowDetailActivity;
import com.norvevia.bean.BookFlowCommentBean.DataBean.ListBean.secondCommentBean;

import java.util.List;

/** The replies under one comment: "name：content" and a like count that toggles the like. */
public class SecondCommentAdapter extends SimpleListAdapter<secondCommentBean> {
    private final BookFlowDetailActivity activity;

    public SecondCommentAdapter(BookFlowDetailActivity activity, List<secondCommentBean> replies) {
        super(activity);
        this.activity = activity;
        // The caller's list is kept as it is, not copied, so changes made to it show up after
        // notifyDataSetChanged.
        items = replies;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final secondCommentBean reply = getItem(position);
        LinearLayout row = row(LinearLayout.HORIZONTAL);
        row.addView(text(TextHelper.format(reply.getNickname()) + "：" + TextHelper.format(reply.getContent())),
                new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView like = text("赞 " + reply.getCommetLikeCount(), 12,
                "1".equals(reply.getCommentThumbUpStatus()) ? Color.RED : Color.GRAY);
        like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count is disabled before the activity is called, so further taps on it do
                // nothing; the activity also receives the view.
                v.setEnabled(false);
                activity.toggleSecondCommentThumbUp(reply, reply, SecondCommentAdapter.this, v);
            }
        });
        row.addView(like);
        return row;
    }
}
