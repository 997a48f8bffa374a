package com.chad.library.adapter.base.entity;

/**
 * STAND-IN for BaseRecyclerViewAdapterHelper's MultiItemEntity (not served by any registry):
 * a list item that says which of the adapter's item types (layouts) it is shown with.
 */
public interface MultiItemEntity {
    int getItemType();
}
