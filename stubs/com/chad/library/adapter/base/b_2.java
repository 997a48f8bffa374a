package com.chad.library.adapter.base;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * STAND-IN for BaseRecyclerViewAdapterHelper's BaseMultiItemQuickAdapter under the short name the
 * app uses (b_2); {@code e(type, layout)} = addItemType. The work is in
 * {@link BaseMultiItemQuickAdapter} and {@link BaseQuickAdapter}.
 */
public abstract class b_2<T extends MultiItemEntity, K extends BaseViewHolder> extends BaseMultiItemQuickAdapter<T, K> {

    public b_2(List<T> data) {
        super(data);
    }

    protected void e(int type, int layoutResId) {
        addItemType(type, layoutResId);
    }
}
