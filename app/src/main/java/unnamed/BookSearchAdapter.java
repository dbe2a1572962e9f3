/*
 * Lists book search results as rows of cover, name, author and interest count. The adapter sets no
 * listeners, so the screen attaches them to the list.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norvevia.bean.SearchMyBookBean.DataBean;

import java.util.List;

/** Book search results: cover, name, author and how many are interested. The screen handles taps. */
public class BookSearchAdapter extends SimpleListAdapter<DataBean> {
    public BookSearchAdapter(Context context) {
        super(context);
    }

    public void setData(List<DataBean> books) {
        // Keeps the given list by reference, and getList hands that same list back, so the screen
        // and the adapter share one list.
        items = books;
        notifyDataSetChanged();
    }

    public List<DataBean> getList() {
        return items;
    }

    /** Redraws the row at position after its book page was visited. */
    public void refreshInterest(int position) {
        // Rows are rebuilt from their beans, so the caller updates the bean's interest count
        // before calling. The position argument is not read.
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, and each call builds a new row.
        DataBean book = getItem(position);
        LinearLayout row = row(LinearLayout.HORIZONTAL);
        row.addView(image(book.getBookCover(), 60, false));
        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        body.addView(text(TextHelper.format(book.getBookName())));
        body.addView(text(TextHelper.format(book.getAuthor()), 13, Color.GRAY));
        body.addView(text(book.getInterestCount() + "人感兴趣", 12, Color.GRAY));
        row.addView(body, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return row;
    }
}
