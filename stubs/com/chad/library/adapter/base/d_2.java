package com.chad.library.adapter.base;

import android.view.View;

/**
 * STAND-IN for BaseRecyclerViewAdapterHelper's view holder under the short name the app uses
 * (d_2 = BaseViewHolder); all of its work is in {@link BaseViewHolder}.
 */
public class d_2 extends BaseViewHolder {
    public d_2(View itemView) {
        super(itemView);
    }
}
