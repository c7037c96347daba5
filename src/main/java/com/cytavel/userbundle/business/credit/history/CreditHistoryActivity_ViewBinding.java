/*
 * Binds the five views that CreditHistoryActivity uses, looking each one up under a root view and
 * storing it in the activity's package-private fields, and clears them again on unbind. The
 * one-argument constructor uses the window's decor view as the root. Every lookup is required, so
 * a missing view or one of the wrong type fails at bind time, and the message names the field.
 */
package com.cytavel.userbundle.business.credit.history;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytavel.rentcar.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class CreditHistoryActivity_ViewBinding implements Unbinder {
    private CreditHistoryActivity target;

    public CreditHistoryActivity_ViewBinding(CreditHistoryActivity target) {
        // Uses the whole window as the search root, so this constructor only works once the
        // content view has been set.
        this(target, target.getWindow().getDecorView());
    }

    public CreditHistoryActivity_ViewBinding(CreditHistoryActivity target, View source) {
        this.target = target;

        target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.errorReload = Utils.findRequiredViewAsType(source, R.id.error_reload_tv, "field 'errorReload'", TextView.class);
        target.relativeLayout = Utils.findRequiredViewAsType(source, R.id.error_layout, "field 'relativeLayout'", RelativeLayout.class);
        target.tvNotice = Utils.findRequiredViewAsType(source, R.id.tv_notice, "field 'tvNotice'", TextView.class);
    }

    @Override
    public void unbind() {
        CreditHistoryActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // After this, the activity's view fields are null again, and any callback that still
        // touches them would fail.
        target.recycler = null;
        target.refreshLayout = null;
        target.errorReload = null;
        target.relativeLayout = null;
        target.tvNotice = null;
    }
}
