/*
 * Base list adapter that keeps its rows in mDataLists and builds each row through three subclass
 * hooks. getView inflates the layout from getContentViewId only when no view is recycled, asks
 * getHolder for a holder and stores it in the view's tag. Recycled views reuse that tag, and
 * bindEvent refills the holder for the row on every call. The mutators change mDataLists and then
 * call notifyDataSetChanged, so the attached list view redraws from getCount and getItem.
 */
package com.quavidex.btsmart.flashingshoe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractTAdapter<E, T extends BaseHolder> extends BaseAdapter {

    protected Context mContext;
    /**
     * Starts as an empty list of its own; the two-argument constructor replaces it with the
     * caller's list, so later changes through either reference show up in both.
     */
    protected List<E> mDataLists = new ArrayList<>();

    private LayoutInflater mLayoutInflater;

    public AbstractTAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    public AbstractTAdapter(Context context, List<E> lists) {
        this(context);
        mDataLists = lists;
    }

    public List<E> getData() {
        return mDataLists;
    }

    /**
     * Contents are replaced in place, so the list returned by getData() stays the same object.
     * Given that list itself, it only refreshes: clearing it first would empty both.
     */
    public void setData(List<E> data) {
        if (data != mDataLists) {
            mDataLists.clear();
            mDataLists.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void addDatas(List<E> datas) {
        mDataLists.addAll(datas);
        notifyDataSetChanged();
    }

    public void addData(E data) {
        mDataLists.add(data);
        notifyDataSetChanged();
    }

    public void delItem(int position) {
        // Only an index below the size removes a row; a larger index is ignored and nothing is
        // redrawn.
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
        // Ids are just positions, so an id does not follow its item after rows are removed or
        // reordered.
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
            // The tag holds the holder stored when this view was inflated, so the cast matches the
            // T this adapter creates.
            holder = (T) convertView.getTag();
        }
        bindEvent(holder, position);
        return convertView;
    }

    protected abstract int getContentViewId();

    protected abstract T getHolder(View view);

    protected abstract void bindEvent(T holder, int position);

    protected View getItemView(int layoutId, ViewGroup parent) {
        // Passing the parent with attachToRoot false lets the layout's own params apply while the
        // list view attaches the row itself.
        return mLayoutInflater.inflate(layoutId, parent, false);
    }
}
