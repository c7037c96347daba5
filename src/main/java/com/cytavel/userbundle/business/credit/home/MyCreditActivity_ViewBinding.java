/*
 * Connects MyCreditActivity's four view fields to views found by id, wires the credit_help view's
 * click to openCreditHelp, and undoes both on unbind. The one-argument constructor searches the
 * activity window's decor view. Each lookup throws, naming the field or method, if its id is
 * missing.
 */
package com.cytavel.userbundle.business.credit.home;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytavel.rentcar.R;
import com.cytavel.userbundle.business.credit.view.CreditScoreView;

public class MyCreditActivity_ViewBinding implements Unbinder {
    private MyCreditActivity target;

    /**
     * Kept so that unbind can remove the click listener set here.
     */
    private View helpView;

    public MyCreditActivity_ViewBinding(MyCreditActivity target) {
        // The decor view is the root of the whole window, so every id in the content layout can be
        // found from it.
        this(target, target.getWindow().getDecorView());
    }

    public MyCreditActivity_ViewBinding(final MyCreditActivity target, View source) {
        this.target = target;

        target.creditScoreView = Utils.findRequiredViewAsType(source, R.id.credit_score_view, "field 'creditScoreView'", CreditScoreView.class);
        target.tvNotice = Utils.findRequiredViewAsType(source, R.id.tv_notice, "field 'tvNotice'", TextView.class);
        target.errorReload = Utils.findRequiredViewAsType(source, R.id.error_reload_tv, "field 'errorReload'", TextView.class);
        target.errorLayout = Utils.findRequiredViewAsType(source, R.id.error_layout, "field 'errorLayout'", RelativeLayout.class);

        View view;
        view = Utils.findRequiredView(source, R.id.credit_help, "method 'openCreditHelp'");
        this.helpView = view;
        // DebouncingOnClickListener ignores rapid repeat clicks, so a double tap calls
        // openCreditHelp once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.openCreditHelp();
            }
        });
    }

    @Override
    public void unbind() {
        MyCreditActivity target = this.target;
        // Unbinding twice throws. The target is nulled first so this binding no longer references
        // the activity.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.creditScoreView = null;
        target.tvNotice = null;
        target.errorReload = null;
        target.errorLayout = null;

        // Removing the listener releases the anonymous class that captured target.
        this.helpView.setOnClickListener(null);
        this.helpView = null;
    }
}
