/*
 * Keeps one list of DeskItem shared by two kinds of Tiles adapter: the main one shows the whole
 * desk, and a sub adapter shows the group that ClassifyView opened through getSubAdapter. Drags
 * come in as onMerge and onMove, and taps are bound in Tiles. Every change to the list or to a
 * selection ends in notifyDataChanged, which refreshes both adapters. Edit mode is a single flag:
 * it decides whether taps select or navigate. Listener hears about edit mode, selection, reset and
 * collapse.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.anarchy.classify.simple.SimpleAdapter;
import com.norvevia.activity.createBook.SearchAllBookActivity;
import com.norvevia.activity.mySet.BooKDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The book desk for ClassifyView: the add-book tile, books and groups. Dropping a book onto a
 * book makes a group of both, onto a group adds it there. In edit mode taps select books.
 */
public class DeskAdapter extends SimpleAdapter {
    public interface Listener {
        void onEditModeChanged(boolean isEditing);

        void onCollapsed();

        void onReset();

        void onSelectionChanged(boolean selected);
    }

    /**
     * Position 0 stays put: onMove never moves an item into it.
     */
    private ArrayList<DeskItem> items = new ArrayList<>();
    private boolean editing;
    private Listener listener;
    /**
     * A null group makes this Tiles show the whole desk.
     */
    private final Tiles main = new Tiles(null);
    /**
     * The open group's adapter. It is replaced on each getSubAdapter and set to null by
     * commitChanges.
     */
    private Tiles sub;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public boolean isEditing() {
        return editing;
    }

    /**
     * Selection exists only while editing, so this returns the same flag as isEditing.
     */
    public boolean isSelectMode() {
        return editing;
    }

    /** Leaving edit mode unselects everything. */
    public void setEditMode(boolean editing) {
        this.editing = editing;
        if (!editing) {
            // Books inside groups are cleared too, since the sub adapter can select them.
            for (DeskItem item : items) {
                item.setSelected(false);
                if (item instanceof DeskGroupItem) for (DeskItem book : ((DeskGroupItem) item).getBooks()) book.setSelected(false);
            }
            if (listener != null) listener.onReset();
        }
        if (listener != null) listener.onEditModeChanged(editing);
        // Redraws both lists so the selection highlights disappear.
        notifyDataChanged();
    }

    /** The live list. */
    public List<DeskItem> getItems() {
        return items;
    }

    public void setItems(List<DeskItem> items) {
        // A caller's ArrayList is kept as it is, so changes show on both sides. Any other list is
        // copied.
        this.items = items instanceof ArrayList ? (ArrayList<DeskItem>) items : new ArrayList<>(items);
        notifyDataChanged();
    }

    public void addItem(DeskItem item) {
        items.add(item);
        notifyDataChanged();
    }

    public void notifyDataChanged() {
        main.notifyDataSetChanged();
        if (sub != null) sub.notifyDataSetChanged();
    }

    /** Ends an open group so the desk shows the current items. */
    public void commitChanges() {
        // Once sub is dropped, later refreshes only touch the desk.
        sub = null;
        notifyDataChanged();
        if (listener != null) listener.onCollapsed();
    }

    /** "新分组", or "新分组2", "新分组3"... when taken. */
    public String defaultGroupName() {
        // For example, if groups "新分组" and "新分组2" exist, n = 1 and n = 2 are taken and n = 3
        // returns "新分组3".
        for (int n = 1; ; n++) {
            String name = n == 1 ? "新分组" : "新分组" + n;
            boolean taken = false;
            // Every item is checked: a name counts as taken only if a group already has it.
            for (DeskItem item : items) taken |= item instanceof DeskGroupItem && name.equals(((DeskGroupItem) item).getGroupName());
            if (!taken) return name;
        }
    }

    @Override
    public RecyclerView.Adapter getMainAdapter() {
        return main;
    }

    @Override
    public RecyclerView.Adapter getSubAdapter(int mainPosition) {
        DeskItem item = items.get(mainPosition);
        // A book has no sub list, so it gets no sub adapter.
        if (!(item instanceof DeskGroupItem)) return null;
        sub = new Tiles((DeskGroupItem) item);
        return sub;
    }

    @Override
    public boolean onMerge(int from, int to) {
        DeskItem dragged = items.get(from), target = items.get(to);
        // Groups are never nested, and the add tile is never merged from or into. In those cases
        // this returns false and the list is unchanged.
        if (dragged instanceof DeskGroupItem || isAddTile(dragged) || isAddTile(target)) return false;
        DeskGroupItem group;
        if (target instanceof DeskGroupItem) {
            group = (DeskGroupItem) target;
        } else {
            // When the target is a book, a new group replaces it in place, holding the target
            // first and the dragged book second.
            group = new DeskGroupItem();
            group.setGroupName(defaultGroupName());
            group.addBook(target);
            items.set(to, group);
        }
        group.addBook(dragged);
        // The set happens before the remove so that to still points at the target. Removing from
        // then shifts the later items down by one.
        items.remove(from);
        notifyDataChanged();
        return true;
    }

    @Override
    public void onMove(int from, int to) {
        // The add tile never moves, and nothing is moved into slot 0.
        if (isAddTile(items.get(from)) || to == 0) return;
        // The insert uses the shortened list. For example, moving from 1 to 3 turns [A,B,C,D] into
        // [A,C,D,B].
        items.add(to, items.remove(from));
        notifyDataChanged();
    }

    private static boolean isAddTile(DeskItem item) {
        // TextUtils.equals accepts a null type.
        return TextUtils.equals("-1", item.getType());
    }

    private boolean anySelected() {
        // Looks at top-level items and at the books inside each group.
        for (DeskItem item : items) {
            if (item.isSelected()) return true;
            if (item instanceof DeskGroupItem) for (DeskItem book : ((DeskGroupItem) item).getBooks()) if (book.isSelected()) return true;
        }
        return false;
    }

    /** Tiles of the desk (group null) or of one group. */
    private class Tiles extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final DeskGroupItem group;

        Tiles(DeskGroupItem group) {
            this.group = group;
        }

        private List<DeskItem> list() {
            // The list is read on each call, so it reflects changes after a notify.
            return group == null ? items : group.getBooks();
        }

        @Override
        public int getItemCount() {
            return list().size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            // The tile is built in code. onBindViewHolder relies on child 0 being the cover and
            // child 1 being the name.
            LinearLayout tile = new LinearLayout(context);
            tile.setOrientation(LinearLayout.VERTICAL);
            tile.setGravity(Gravity.CENTER_HORIZONTAL);
            int pad = DensityUtil.dp2px(context, 8);
            tile.setPadding(pad, pad, pad, pad);
            ImageView cover = new ImageView(context);
            cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            tile.addView(cover, new LinearLayout.LayoutParams(DensityUtil.dp2px(context, 72), DensityUtil.dp2px(context, 96)));
            TextView name = new TextView(context);
            name.setGravity(Gravity.CENTER);
            name.setMaxLines(2);
            tile.addView(name);
            return new RecyclerView.ViewHolder(tile) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final DeskItem item = list().get(position);
            final Context context = holder.itemView.getContext();
            LinearLayout tile = (LinearLayout) holder.itemView;
            ImageView cover = (ImageView) tile.getChildAt(0);
            TextView name = (TextView) tile.getChildAt(1);
            // The highlight appears only in edit mode.
            tile.setBackgroundColor(editing && item.isSelected() ? 0x334775FE : Color.TRANSPARENT);
            // Views are recycled, so the old listener is removed first. A group outside edit mode
            // keeps no listener, which leaves the tap to ClassifyView.
            tile.setOnClickListener(null);
            if (isAddTile(item)) {
                cover.setImageDrawable(null);
                name.setText("+ 添加书籍");
                tile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.startActivity(new Intent(context, SearchAllBookActivity.class).putExtra("searchType", "bookdesk"));
                    }
                });
                return;
            }
            if (item instanceof DeskGroupItem) {
                DeskGroupItem g = (DeskGroupItem) item;
                // A group shows its first book's cover. An empty group passes null.
                ImageLoader.load(context, g.getBookCount() > 0 ? g.getBooks().get(0).getCover() : null, cover);
                name.setText(g.getGroupName() + "(" + g.getBookCount() + ")");
                // Tapping a group opens it (ClassifyView); in edit mode an empty one is selected too.
                if (editing && g.getBookCount() == 0) tile.setOnClickListener(select(item));
                return;
            }
            ImageLoader.load(context, item.getCover(), cover);
            // For example, "Name\n3条流书".
            name.setText(item.getName() + "\n" + item.getBookFlowCount() + "条流书");
            tile.setOnClickListener(editing ? select(item) : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, BooKDetailActivity.class).putExtra("bookId", item.getBookId()));
                }
            });
        }

        /**
         * Toggles the item, redraws both lists and reports whether anything anywhere is still
         * selected.
         */
        private View.OnClickListener select(final DeskItem item) {
            return new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.setSelected(!item.isSelected());
                    notifyDataChanged();
                    if (listener != null) listener.onSelectionChanged(anySelected());
                }
            };
        }
    }
}
