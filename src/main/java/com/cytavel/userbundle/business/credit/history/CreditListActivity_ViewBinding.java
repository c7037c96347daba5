/*
 * Binds the refresh layout, list and empty-text views of CreditListActivity from a root view into
 * its package-private fields, and clears them on unbind. The one-argument constructor searches the
 * window's decor view, and each required lookup fails at once when a view is missing or has the
 * wrong type.
 */
package com.cytavel.userbundle.business.credit.history;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytavel.rentcar.R;

public class CreditListActivity_ViewBinding implements Unbinder {
    private CreditListActivity target;

    public CreditListActivity_ViewBinding(CreditListActivity target) {
        // The decor view is the search root, so the content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    public CreditListActivity_ViewBinding(CreditListActivity target, View source) {
        this.target = target;

        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.detail_refresh_srl, "field 'refreshLayout'", SwipeRefreshLayout.class);
        target.listView = Utils.findRequiredViewAsType(source, R.id.credit_list, "field 'listView'", ListView.class);
        target.emptyTxtView = Utils.findRequiredViewAsType(source, R.id.detail_empty_tv, "field 'emptyTxtView'", TextView.class);
    }

    @Override
    public void unbind() {
        CreditListActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.refreshLayout = null;
        target.listView = null;
        target.emptyTxtView = null;
    }
}
