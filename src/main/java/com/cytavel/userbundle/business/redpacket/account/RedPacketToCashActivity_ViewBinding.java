/*
 * Binds the withdrawal screen's views to its fields and clears them again. The one-argument
 * constructor uses the window's decor view as the lookup root. The two-argument one finds each
 * view by id, checks its type and assigns it to the activity field; Utils.findRequiredViewAsType
 * throws with the given field description when a view is missing or has another type.
 */
package com.cytavel.userbundle.business.redpacket.account;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytavel.rentcar.R;

public class RedPacketToCashActivity_ViewBinding implements Unbinder {
    private RedPacketToCashActivity target;

    public RedPacketToCashActivity_ViewBinding(RedPacketToCashActivity target) {
        // The decor view is the root of the whole window, so every view in the activity's layout
        // can be found from it.
        this(target, target.getWindow()
                .getDecorView());
    }

    public RedPacketToCashActivity_ViewBinding(RedPacketToCashActivity target,
            View source) {
        this.target = target;

        target.tvCashNum = Utils.findRequiredViewAsType(source, R.id.tv_cash_num, "field 'tvCashNum'",
                TextView.class);
        target.tvModification = Utils.findRequiredViewAsType(source, R.id.tv_modification, "field 'tvModification'",
                TextView.class);
        target.editCashAccount = Utils.findRequiredViewAsType(source, R.id.edit_cash_account, "field 'editCashAccount'",
                EditText.class);
        target.btnDeleteAccount = Utils.findRequiredViewAsType(source, R.id.btn_delete_account, "field 'btnDeleteAccount'",
                ImageView.class);
        target.editAccountName = Utils.findRequiredViewAsType(source, R.id.edit_account_name, "field 'editAccountName'",
                EditText.class);
        target.btnDeleteAccountName = Utils.findRequiredViewAsType(source, R.id.btn_delete_accountname, "field 'btnDeleteAccountName'",
                ImageView.class);
        target.btnGotoUse = Utils.findRequiredViewAsType(source, R.id.b_goto_use, "field 'btnGotoUse'",
                TextView.class);
    }

    @Override
    public void unbind() {
        RedPacketToCashActivity target = this.target;
        // A null target means unbind already ran, so a second call throws instead of clearing the
        // fields twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // The stored target is cleared before the fields, so any later unbind call hits the
            // check above.
            this.target = null;

            target.tvCashNum = null;
            target.tvModification = null;
            target.editCashAccount = null;
            target.btnDeleteAccount = null;
            target.editAccountName = null;
            target.btnDeleteAccountName = null;
            target.btnGotoUse = null;
        }
    }
}
