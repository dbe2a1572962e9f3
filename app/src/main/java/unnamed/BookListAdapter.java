package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norvevia.activity.mySet.PublishBookListActivity;
import com.norvevia.bean.BookPublishBean.DataBean;

import java.util.List;

/** Grid of the books I published flows on: cover, name and flow count; a tap opens the book's flows. */
public class BookListAdapter extends SimpleListAdapter<DataBean> {
    public BookListAdapter(Context context) {
        super(context);
    }

    public void setData(List<DataBean> books) {
        // Keeps the caller's list itself, not a copy. If the caller changes it, the caller must
        // notify the adapter.
        items = books;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final DataBean book = getItem(position);
        // The flow count goes on a second line: a book named A with 3 flows reads "A\n3条流书".
        View tile = tile(this, book.getFilePath(), book.getBookName() + "\n" + book.getBookFlowCount() + "条流书");
        tile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBook(context, book);
            }
        });
        return tile;
    }

    /** A book tile: the cover over the text. */
    static LinearLayout tile(SimpleListAdapter<?> adapter, String cover, String text) {
        LinearLayout tile = adapter.row(LinearLayout.VERTICAL);
        tile.setGravity(Gravity.CENTER_HORIZONTAL);
        tile.addView(adapter.image(cover, 80, false), new LinearLayout.LayoutParams(adapter.dp(60), adapter.dp(80)));
        tile.addView(adapter.text(text, 12, 0xFF333333), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return tile;
    }

    /** The flows I published on this book. */
    static void openBook(Context context, DataBean book) {
        // Passes the book's id, name, author, cover path and flow count as extras under these
        // keys.
        context.startActivity(new Intent(context, PublishBookListActivity.class).putExtra("bookId", book.getId())
                .putExtra("bookName", book.getBookName()).putExtra("author", book.getAuthor()).putExtra("filePath", book.getFilePath())
                .putExtra("publishCount", book.getBookFlowCount()));
    }
}
