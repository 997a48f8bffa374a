/*
 * Generic base for ListView-style adapters that holds the rows in items, with every mutator
 * calling notifyDataSetChanged so the list redraws; subclasses supply getView using the shared
 * inflater.
 */
package com.sk.weichat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class ListAdapter<T> extends BaseAdapter {
    public List<T> items = new ArrayList<>();
    protected Context context;
    protected LayoutInflater inflater;

    public ListAdapter(Context context) {
        setContext(context);
    }

    /**
     * Keeps the caller's list itself, so later add and remove calls change that list too.
     */
    public ListAdapter(Context context, List<T> items) {
        setContext(context);
        this.items = items;
    }

    /**
     * Replacing the context also rebuilds the inflater, keeping the two in step.
     */
    public void setContext(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return this.items;
    }

    public void addItem(T item) {
        this.items.add(item);
        notifyDataSetChanged();
    }

    public void addItems(List<T> newItems) {
        this.items.addAll(newItems);
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        this.items.remove(position);
        notifyDataSetChanged();
    }

    public void removeAllItems() {
        this.items.removeAll(this.items);
        notifyDataSetChanged();
    }

    public void clearItems() {
        this.items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
