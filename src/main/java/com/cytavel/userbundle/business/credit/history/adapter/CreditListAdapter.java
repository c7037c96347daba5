/*
 * Adapter for credit detail rows over a raw List of CreditItem objects, built on
 * BaseHolderAdapter. The base class calls onCreateHolder, which inflates user_item_credit_detail
 * and binds its TextViews through ButterKnife. It then calls onViewHolderUpdate for each position,
 * which fills in the rule text, the formatted event time and the formatted score.
 */
package com.cytavel.userbundle.business.credit.history.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytavel.bundlelibrary.business.adapter.BaseHolderAdapter;
import com.cytavel.publicbundle.util.DateUtils2;
import com.cytavel.rentcar.R;
import com.cytavel.rentcar.R2;
import com.cytavel.userbundle.business.credit.util.CreditScoreFormatter;
import com.cytavel.userbundle.business.credit.home.model.entity.CreditItem;

import java.util.Date;
import java.util.List;

public class CreditListAdapter extends BaseHolderAdapter {

    public CreditListAdapter(List list) {
        super(list);
    }

    protected ViewHolder inflateHolder(int viewType, ViewGroup parent) {
        // Passing attachToRoot false lets the parent's layout params apply while leaving it to the
        // list to add the row.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.user_item_credit_detail, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        // Binding right after construction sets the annotated TextViews before any bindHolder call
        // reads them.
        ButterKnife.bind(viewHolder, view);

        return viewHolder;
    }

    static class ViewHolder extends BaseHolderAdapter.Holder {

        @BindView(R2.id.credit_title)
        TextView creditTitle;

        @BindView(R2.id.credit_time)
        TextView creditTime;

        @BindView(R2.id.credit_point)
        TextView creditPointTV;

        public ViewHolder(View view) {
            super(view);
        }
    }

    protected void bindHolder(ViewHolder holder, int pos) {
        // The cast is unchecked: a list entry of another type throws ClassCastException here.
        final CreditItem item = (CreditItem) this.getItem(pos);
        holder.creditTitle.setText(item.getRule());
        // The event time is given to Date as milliseconds since the epoch and rendered with the
        // pattern yyyy-MM-dd HH:mm.
        holder.creditTime.setText(DateUtils2.formatDate(new Date(item.getEventTime()), "yyyy-MM-dd HH:mm"));
        // The score and its type both go to CreditScoreFormatter, with the row view's context used
        // for resources.
        holder.creditPointTV.setText(CreditScoreFormatter.format(holder.view.getContext(), item.getScore(),item.getScoreType()));
    }

    @Override
    protected Holder onCreateHolder(int viewType, ViewGroup parent) {
        return inflateHolder(viewType, parent);
    }

    @Override
    protected void onViewHolderUpdate(Holder holder, int pos) {
        // This cast holds because onCreateHolder only returns ViewHolder instances made by
        // inflateHolder.
        bindHolder((ViewHolder) holder, pos);
    }
}
