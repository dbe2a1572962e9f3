// Stand-in for BaseRecyclerViewAdapterHelper 2.x's MultiItemEntity: only the members the app calls.
package com.chad.library.adapter.base.entity;

/** An item that tells a multi-type adapter its view type. */
public interface MultiItemEntity {
    int getItemType();
}
