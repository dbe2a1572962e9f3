/*
 * Grid adapter over a medal list. Each cell is centred, size-12, dark grey text of the medal name,
 * built fresh on every call without reusing convertView.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvevia.bean.MediaBean;

import java.util.ArrayList;
import java.util.List;

/** The medals of one type on a homepage: each cell shows the medal's name. */
public class MediaGridAdapter extends SimpleListAdapter<MediaBean.DataBean> {

    public MediaGridAdapter(Context context, List<MediaBean.DataBean> medals) {
        super(context);
        // A null list becomes an empty one; a given list is kept, not copied, so later changes to
        // it show after the next refresh.
        items = medals == null ? new ArrayList<MediaBean.DataBean>() : medals;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cell = text(TextHelper.format(getItem(position).getName()), 12, Color.DKGRAY);
        cell.setGravity(Gravity.CENTER);
        return cell;
    }
}
