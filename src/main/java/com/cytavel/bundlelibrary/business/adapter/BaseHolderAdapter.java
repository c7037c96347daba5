package com.cytavel.bundlelibrary.business.adapter;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * BaseListAdapter under the name other screens extend, its row holder under their names (Holder,
 * ViewHolder), with a list that can be replaced.
 */
public abstract class BaseHolderAdapter<T, VH extends BaseHolderAdapter.Holder> extends BaseListAdapter<T, VH> {

    public BaseHolderAdapter() {
        super(null);
    }

    public BaseHolderAdapter(List<T> items) {
        super(items);
    }

    /** Shows these items in place of the ones shown. */
    public void updateSource(List<T> source) {
        items = source != null ? new ArrayList<T>(source) : new ArrayList<T>();
    }

    @Override
    protected abstract VH onCreateHolder(int viewType, ViewGroup parent);

    @Override
    protected abstract void onViewHolderUpdate(VH holder, int position);

    public static class Holder extends BaseListAdapter.BaseViewHolder {
        public Holder(View view) {
            super(view);
        }
    }

    public static class ViewHolder extends Holder {
        public ViewHolder(View view) {
            super(view);
        }
    }
}
