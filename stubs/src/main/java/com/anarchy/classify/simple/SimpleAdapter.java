// Stand-in for ClassifyView's simple adapter: what a ClassifyView asks of the app's adapter.
package com.anarchy.classify.simple;

import android.support.v7.widget.RecyclerView;

/**
 * The items of a ClassifyView: a main grid of items and groups, and each group's contents.
 * After onMove/onMerge the adapter changes its data and notifies its own adapters.
 */
public abstract class SimpleAdapter {
    public abstract RecyclerView.Adapter getMainAdapter();

    /** Adapter of the group at mainPosition, or null when that item is no group. */
    public abstract RecyclerView.Adapter getSubAdapter(int mainPosition);

    /** The item at from was dropped onto the one at to; true if they merged into a group. */
    public abstract boolean onMerge(int from, int to);

    /** The item at from was dropped onto the place of the one at to, which it did not merge with. */
    public abstract void onMove(int from, int to);
}
