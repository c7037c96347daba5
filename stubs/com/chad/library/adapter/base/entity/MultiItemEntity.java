// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library), which no registry serves:
// only the members that the app calls.
package com.chad.library.adapter.base.entity;

/** An item of a list whose rows come in several types. */
public interface MultiItemEntity {
    int getItemType();
}
