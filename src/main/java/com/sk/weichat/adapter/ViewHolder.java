package com.sk.weichat.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * Finds a row's child views once: they are kept in the row's tag, so a recycled row skips findViewById.
 */
public class ViewHolder {

    @SuppressWarnings("unchecked")
    public static View get(View row, int id) {
        SparseArray<View> views = (SparseArray<View>) row.getTag();
        if (views == null) {
            views = new SparseArray<>();
            row.setTag(views);
        }
        View child = views.get(id);
        if (child == null) {
            child = row.findViewById(id);
            views.put(id, child);
        }
        return child;
    }
}
