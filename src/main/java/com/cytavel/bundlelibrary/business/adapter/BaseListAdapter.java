package com.cytavel.bundlelibrary.business.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A ListView adapter over a list of items that keeps one view holder per row view: a new row is
 * made by onCreateHolder, every shown row is filled by onViewHolderUpdate.
 */
public abstract class BaseListAdapter<T, VH extends BaseListAdapter.BaseViewHolder> extends BaseAdapter {

    protected List<T> items;

    public BaseListAdapter(List<T> items) {
        this.items = items != null ? items : new ArrayList<T>();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        VH holder;
        if (convertView == null) {
            holder = onCreateHolder(getItemViewType(position), parent);
            convertView = holder.view;
            convertView.setTag(holder);
        } else {
            holder = (VH) convertView.getTag();
        }
        onViewHolderUpdate(holder, position);
        return convertView;
    }

    /** Appends a page of items; rows already shown stay. */
    public void addSource(List<T> source) {
        if (source != null) {
            items.addAll(source);
        }
    }

    protected abstract VH onCreateHolder(int viewType, ViewGroup parent);

    protected abstract void onViewHolderUpdate(VH holder, int position);

    /** One row's views, looked up once. */
    public static class BaseViewHolder {
        public final View view;

        public BaseViewHolder(View itemView) {
            this.view = itemView;
        }
    }
}
