/*
 * Turns the caller's list of published books into tiles built by BookListAdapter.tile, with a
 * check-box prefix while in edit mode. Selection lives on each bean's checked flag, so
 * getSelectedItems rescans the list and the listener gets a fresh list after every toggle or mode
 * change.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norvevia.bean.PublishBookBean;

import java.util.ArrayList;
import java.util.List;

/** Grid of my published books. In edit mode a tap checks or unchecks a book; otherwise it opens the book's flows. */
public class BookAdapter extends SimpleListAdapter<PublishBookBean> {
    public interface OnSelectionChangedListener {
        void onSelectionChanged(List<PublishBookBean> selectedItems);
    }

    private boolean editMode;
    private OnSelectionChangedListener listener;

    /** Keeps the given list: the screen refills it in place. */
    public BookAdapter(Context context, List<PublishBookBean> books) {
        super(context);
        items = books;
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
        this.listener = listener;
    }

    /** Leaving edit mode unchecks every book. */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Entering edit mode keeps existing checks; only leaving clears them. The listener is told
        // either way, so after leaving it receives an empty list.
        if (!editMode) for (PublishBookBean book : items) book.setChecked(false);
        if (listener != null) listener.onSelectionChanged(getSelectedItems());
    }

    public List<PublishBookBean> getSelectedItems() {
        // Builds a new list on each call, in list order; it is empty when nothing is checked.
        List<PublishBookBean> selected = new ArrayList<>();
        for (PublishBookBean book : items) if (book.isChecked()) selected.add(book);
        return selected;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final PublishBookBean book = getItem(position);
        // The mark is empty outside edit mode, so the tile then shows only the book name.
        String mark = editMode ? (book.isChecked() ? "☑ " : "☐ ") : "";
        LinearLayout tile = BookListAdapter.tile(this, book.getDataBean().getFilePath(), mark + book.getDataBean().getBookName());
        tile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!editMode) {
                    BookListAdapter.openBook(context, book.getDataBean());
                    return;
                }
                // Flips the bean's flag, then redraws so the box updates before the new selection
                // is reported.
                book.setChecked(!book.isChecked());
                notifyDataSetChanged();
                if (listener != null) listener.onSelectionChanged(getSelectedItems());
            }
        });
        return tile;
    }
}
