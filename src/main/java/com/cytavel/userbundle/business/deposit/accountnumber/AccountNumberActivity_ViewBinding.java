/*
 * Connects AccountNumberActivity's two EditText fields to the views found by id, wires the
 * account_submit_tv click to onAccountSubmit, and undoes both on unbind. Each lookup throws,
 * naming the field or method, if its id is missing.
 */
package com.cytavel.userbundle.business.deposit.accountnumber;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytavel.rentcar.R;

public class AccountNumberActivity_ViewBinding implements Unbinder {
    private AccountNumberActivity target;

    /**
     * Kept so that unbind can detach the click listener set in the constructor.
     */
    private View submitView;

    public AccountNumberActivity_ViewBinding(AccountNumberActivity target) {
        // Searches from the window's decor view, the root that holds the activity's content
        // layout.
        this(target, target.getWindow().getDecorView());
    }

    public AccountNumberActivity_ViewBinding(final AccountNumberActivity target, View source) {
        this.target = target;

        target.nameEdtView = Utils.findRequiredViewAsType(source, R.id.account_name_edt, "field 'nameEdtView'", EditText.class);
        target.numberEdtView = Utils.findRequiredViewAsType(source, R.id.account_number_edt, "field 'numberEdtView'", EditText.class);

        View view;
        view = Utils.findRequiredView(source, R.id.account_submit_tv, "method 'onAccountSubmit'");
        this.submitView = view;
        // DebouncingOnClickListener ignores rapid repeat clicks, so a quick double tap submits
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAccountSubmit();
            }
        });
    }

    @Override
    public void unbind() {
        AccountNumberActivity target = this.target;
        // A second unbind throws. The target is nulled before its fields are cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.nameEdtView = null;
        target.numberEdtView = null;

        // Detaching the listener frees the anonymous class holding the activity reference.
        this.submitView.setOnClickListener(null);
        this.submitView = null;
    }
}
