/*
 * Holds a copy of the found books along with the search keyword. Rows show the cover; the name
 * with the keyword passed to the highlighter in colour #5F92F5; the author; and "N人感兴趣". Interest
 * counts are changed in place on the book beans, either one row by index or the first rows in
 * order. Each of those changes refreshes the list.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norvevia.bean.SearchMyBookBean;

import java.util.ArrayList;
import java.util.List;

/** Books found by a search: cover, name (keyword highlighted), author and interest count. */
public class SearchBookAdapter extends SimpleListAdapter<SearchMyBookBean.DataBean> {
    private String keyword;

    public SearchBookAdapter(Activity activity) {
        super(activity);
    }

    public void setData(List<SearchMyBookBean.DataBean> books, String keyword) {
        // Copying means later changes to the caller's list do not alter the rows, but the beans
        // themselves are shared with the caller.
        items = books == null ? new ArrayList<SearchMyBookBean.DataBean>() : new ArrayList<>(books);
        this.keyword = keyword;
        notifyDataSetChanged();
    }

    /** The row's new interest count, as the detail screen returns it. */
    public void updateInterest(int index, int interest) {
        // An index outside the rows is ignored, with no refresh.
        if (index >= 0 && index < items.size()) {
            items.get(index).setInterestCount(interest);
            notifyDataSetChanged();
        }
    }

    /** New interest counts of the first rows, in row order. */
    public void updateInterests(ArrayList<Integer> interests) {
        // Only the shorter length is used: 5 counts for 3 rows updates 3 rows, and 2 counts for 3
        // rows leaves the third row alone.
        for (int i = 0; i < Math.min(interests.size(), items.size()); i++) {
            items.get(i).setInterestCount(interests.get(i));
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchMyBookBean.DataBean book = getItem(position);
        LinearLayout row = row(LinearLayout.HORIZONTAL);
        row.addView(image(book.getBookCover(), 56, false));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.addView(text(SpanUtils.highlight(context, book.getBookName(), keyword, "#5F92F5", 0, 0)));
        texts.addView(text(TextHelper.format(book.getAuthor()), 13, Color.GRAY));
        texts.addView(text(book.getInterestCount() + "人感兴趣", 12, Color.GRAY));
        row.addView(texts);
        return row;
    }
}
