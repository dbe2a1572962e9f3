// Stand-in for BaseRecyclerViewAdapterHelper 2.x's SectionEntity: only the members the app calls.
package com.chad.library.adapter.base.entity;

/** A section list item: either a header with a title or a row holding {@link #t}. */
public abstract class SectionEntity<T> {
    public boolean isHeader;
    public T t;
    public String header;

    public SectionEntity(boolean isHeader, String header) {
        this.isHeader = isHeader;
        this.header = header;
    }

    public SectionEntity(T t) {
        this.t = t;
    }
}
