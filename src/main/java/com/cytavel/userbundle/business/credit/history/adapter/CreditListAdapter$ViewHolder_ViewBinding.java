/*
 * Finds the three required TextViews of a CreditListAdapter.ViewHolder in its row view, assigns
 * them to the holder's fields, and clears them again on unbind. findRequiredViewAsType throws with
 * a message naming the field if an id is missing or the view has another type.
 */
package com.cytavel.userbundle.business.credit.history.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytavel.rentcar.R;

public class CreditListAdapter$ViewHolder_ViewBinding implements Unbinder {
    private CreditListAdapter.ViewHolder target;

    public CreditListAdapter$ViewHolder_ViewBinding(CreditListAdapter.ViewHolder target, View source) {
        this.target = target;

        target.creditTitle = Utils.findRequiredViewAsType(source, R.id.credit_title, "field 'creditTitle'", TextView.class);
        target.creditTime = Utils.findRequiredViewAsType(source, R.id.credit_time, "field 'creditTime'", TextView.class);
        target.creditPointTV = Utils.findRequiredViewAsType(source, R.id.credit_point, "field 'creditPointTV'", TextView.class);
    }

    @Override
    public void unbind() {
        CreditListAdapter.ViewHolder target = this.target;
        // A second unbind throws, so each binding can be released only once. The target is nulled
        // before the fields so this object keeps no reference to the holder afterwards.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.creditTitle = null;
        target.creditTime = null;
        target.creditPointTV = null;
    }
}
