/*
 * Holds a list view's items in mData and tells the view to redraw after every add or clear;
 * subclasses build each row, with mInflater at hand.
 */
package com.calnezo.support.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A list adapter over typed items; subclasses give getView.
 */
public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {

    public Context mContext;
    public LayoutInflater mInflater;
    protected ArrayList<T> mData = new ArrayList<T>();

    public BaseAdapter(Context context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
    }

    public void addItem(T item) {
        mData.add(item);
        notifyDataSetChanged();
    }

    /**
     * addAll throws NullPointerException on a null collection, so nothing is added and no change
     * is announced.
     */
    public void addItems(Collection<? extends T> items) {
        mData.addAll(items);
        notifyDataSetChanged();
    }

    public void clearItems() {
        mData.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so it does not follow an item across clearItems and a
        // refill.
        return i;
    }
}
