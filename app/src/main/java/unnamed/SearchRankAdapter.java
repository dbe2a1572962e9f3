/*
 * Adapter that shows ranked search terms as plain text rows, each with its 1-based rank in front;
 * setData replaces the whole list and redraws.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.norvevia.bean.SearchRanksBean;

import java.util.ArrayList;
import java.util.List;

/** The hot search terms, numbered from 1. */
public class SearchRankAdapter extends SimpleListAdapter<SearchRanksBean.DataBean> {

    public SearchRankAdapter(Activity activity) {
        super(activity);
    }

    public void setData(List<SearchRanksBean.DataBean> ranks) {
        // A null list becomes an empty one, and any other list is copied, so later changes to the
        // caller's list do not reach the adapter.
        items = ranks == null ? new ArrayList<SearchRanksBean.DataBean>() : new ArrayList<>(ranks);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Position 0 shows "1  " plus the trimmed content, position 1 shows "2  ", and so on.
        return text((position + 1) + "  " + TextHelper.format(getItem(position).getContent()));
    }
}
