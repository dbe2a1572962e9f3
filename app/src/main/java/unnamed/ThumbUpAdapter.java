/*
 * Adapter for the users who liked a flow. Each row shows a round 44dp avatar, then the nickname
 * taking the remaining width, then a follow label. A tap anywhere on the row opens that user's
 * homepage. A tap on the label instead asks the activity to toggle following that user.
 */
package unnamed;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvevia.activity.mySet.MoreThumbUpActivity;
import com.norvevia.bean.BookFlowHeadBean.DataBean.ListBean;

import java.util.List;

/** Users who liked a flow: avatar and name open their homepage, the button follows or unfollows. */
public class ThumbUpAdapter extends SimpleListAdapter<ListBean> {
    private final MoreThumbUpActivity activity;

    public ThumbUpAdapter(MoreThumbUpActivity activity, List<ListBean> users) {
        super(activity);
        this.activity = activity;
        // The caller's list is used directly, so changes made by the activity show after
        // notifyDataSetChanged.
        items = users;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ListBean user = getItem(position);
        LinearLayout row = row(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.addView(image(user.getFilePath(), 44, true));
        TextView name = text(TextHelper.format(user.getNickname()));
        row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        // An attention value of 1 shows "已关注" in gray, and any other value shows "+关注" in blue;
        // the text and the colour use the same test.
        TextView follow = text(user.getIsAttentionYou() == 1 ? "已关注" : "+关注", 13,
                user.getIsAttentionYou() == 1 ? Color.GRAY : Color.parseColor("#4775FE"));
        row.addView(follow);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CalendarNavigator.toUserHomepage(activity, user.getUserId());
            }
        });
        // The label takes its own clicks, so tapping it toggles the follow without opening the
        // homepage.
        follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.toggleAttention(user);
            }
        });
        return row;
    }
}
