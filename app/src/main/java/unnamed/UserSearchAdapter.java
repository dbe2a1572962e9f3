/*
 * Adapts a list of SearchUserBean.DataBean into rows built with the base adapter's row, image and
 * text helpers. Each row is horizontal and vertically centred: the image at size 44 from the
 * user's file path, then the nickname passed through TextHelper.format. setData replaces the list
 * and addData appends to it, and both end in notifyDataSetChanged.
 */
package unnamed;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norvevia.bean.SearchUserBean;

import java.util.List;

/** Users found by a search (avatar and nickname); a tap opens the user's homepage. */
public class UserSearchAdapter extends SimpleListAdapter<SearchUserBean.DataBean> {

    /** The back layout belongs to the screen; the rows do not use it. */
    public UserSearchAdapter(Activity activity, LinearLayout backLayout) {
        super(activity);
    }

    public void setData(List<SearchUserBean.DataBean> users) {
        // Clearing first and then reusing addData means a null list empties the adapter and still
        // refreshes it.
        items.clear();
        addData(users);
    }

    public void addData(List<SearchUserBean.DataBean> users) {
        if (users != null) {
            items.addAll(users);
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // user is final so the anonymous click listener can capture it; each row's listener keeps
        // the id of its own user.
        final SearchUserBean.DataBean user = getItem(position);
        LinearLayout row = row(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.addView(image(user.getFilePath(), 44, true));
        row.addView(text(TextHelper.format(user.getNickname())));
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CalendarNavigator.toUserHomepage(context, user.getId());
            }
        });
        return row;
    }
}
