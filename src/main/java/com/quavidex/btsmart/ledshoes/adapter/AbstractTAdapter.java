/*
 * Base list adapter that keeps its rows in a mutable List and turns each item into a row view with
 * the view-holder pattern. getView inflates the subclass's layout only when no recycled view is
 * passed in, stores the holder from getHolder as the view's tag, and then calls bindEvent for
 * every position, recycled or not. Each mutator changes the list in place and then calls
 * notifyDataSetChanged so the attached view redraws.
 */
package com.quavidex.btsmart.ledshoes.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractTAdapter<E, T extends BaseHolder> extends
        BaseAdapter {
    protected List<E> mDataLists = new ArrayList<E>();
    protected Context mContext;
    private LayoutInflater mLayoutInflater;

    public AbstractTAdapter(Context context) {
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(this.mContext);
    }

    /**
     * Keeps the caller's list by reference, so later setData, delItem and delAll calls change that
     * same list object.
     */
    public AbstractTAdapter(Context context, List<E> list) {
        this(context);
        mDataLists = list;
    }

    public List<E> getData() {
        return mDataLists;
    }

    public void setData(List<E> data) {
        // Clears and refills the existing list object instead of replacing the reference, so any
        // outside holder of that list sees the new contents. Given that list itself, it only
        // refreshes: clearing it first would empty both.
        if (data != mDataLists) {
            this.mDataLists.clear();
            mDataLists.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void addDatas(List<E> data) {
        mDataLists.addAll(data);
        notifyDataSetChanged();
    }

    public void addData(E data) {
        mDataLists.add(data);
        notifyDataSetChanged();
    }

    public void delItem(int position) {
        // A position at or past the end is ignored, with no refresh.
        if (mDataLists != null && mDataLists.size() > position) {
            mDataLists.remove(position);
            notifyDataSetChanged();
        }
    }

    public void delAll() {
        mDataLists.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataLists.size();
    }

    @Override
    public E getItem(int position) {
        return mDataLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an item's id shifts when items before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T holder;
        if (convertView == null) {
            convertView = getItemView(getContentViewId(), parent);
            holder = getHolder(convertView);
            convertView.setTag(holder);
        } else {
            // A recycled view already carries the holder tagged when it was first inflated, so the
            // view lookups are not repeated.
            holder = (T) convertView.getTag();
        }
        bindEvent(holder, position);
        return convertView;
    }

    protected View getItemView(int id, ViewGroup parent) {
        // Passing the parent with attachToRoot false lets the row take the parent's layout params
        // while the AdapterView adds the row itself.
        return mLayoutInflater.inflate(id, parent, false);
    }

    protected abstract T getHolder(View v);

    protected abstract int getContentViewId();

    protected abstract void bindEvent(T holder, int position);
}
