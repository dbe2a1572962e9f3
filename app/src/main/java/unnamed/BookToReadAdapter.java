/*
 * Shows subscribed books as tiles from BookListAdapter.tile with an unsubscribe label added. A tap
 * on a tile opens the book here, while unsubscribing is left to the registered
 * OnDeleteClickListener.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvevia.activity.mySet.BooKDetailActivity;
import com.norvevia.bean.BookToReadBean.DataBean.ListBean;

import java.util.List;

/** Grid of the books I subscribed to: a tap opens the book, "取消订阅" asks the listener to unsubscribe. */
public class BookToReadAdapter extends SimpleListAdapter<ListBean> {
    public interface OnDeleteClickListener {
        void onDeleteClick(ListBean book);
    }

    /**
     * May stay null, in which case taps on the unsubscribe label do nothing.
     */
    private OnDeleteClickListener listener;

    /** Keeps the given list: the screen refills it in place. */
    public BookToReadAdapter(Context context, List<ListBean> books) {
        super(context);
        // The list is shared with the screen, so after refilling it the screen must call
        // notifyDataSetChanged for the grid to change.
        items = books;
    }

    public void setOnDeleteClickListener(OnDeleteClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ListBean book = getItem(position);
        LinearLayout tile = BookListAdapter.tile(this, book.getFilePath(), TextHelper.format(book.getBookName()));
        TextView delete = text("取消订阅", 12, Color.GRAY);
        // The label has its own click listener, so a tap on it is consumed there and does not also
        // open the book.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onDeleteClick(book);
            }
        });
        tile.addView(delete);
        tile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, BooKDetailActivity.class).putExtra("bookId", book.getBookId()));
            }
        });
        return tile;
    }
}
