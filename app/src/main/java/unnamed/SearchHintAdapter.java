/*
 * Keeps a copy of the suggestion strings and the keyword. Each row is a text view of the
 * suggestion, with the keyword handed to the highlighter in colour #5F92F5.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/** Search suggestions with the typed keyword highlighted. */
public class SearchHintAdapter extends SimpleListAdapter<String> {
    private String keyword;

    public SearchHintAdapter(Activity activity) {
        super(activity);
    }

    public void setData(List<String> hints, String keyword) {
        // A null list gives no rows, and copying keeps the caller's list separate from the rows.
        items = hints == null ? new ArrayList<String>() : new ArrayList<>(hints);
        this.keyword = keyword;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return text(SpanUtils.highlight(context, getItem(position), keyword, "#5F92F5", 0, 0));
    }
}
