/*
 * Wires the view fields of the third-party authorization screen to their layout views and clears
 * them again. The constructor looks up each of the eight views by id in the given root and assigns
 * it to the activity's field. unbind nulls those same fields and forgets the activity, and it may
 * run only once per binding.
 */
package com.cytavel.userbundle.business.ThirdAuth;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytavel.rentcar.R;

public class UserThirdAuthActivity_ViewBinding implements Unbinder {
    private UserThirdAuthActivity target;

    public UserThirdAuthActivity_ViewBinding(UserThirdAuthActivity target) {
        // Without an explicit root, the window's decor view is searched, so the activity's content
        // must already be set.
        this(target, target.getWindow().getDecorView());
    }

    public UserThirdAuthActivity_ViewBinding(UserThirdAuthActivity target, View source) {
        this.target = target;

        // Each lookup fails when the id is missing or the view has another type, naming the field
        // in the message.
        target.accountTv = Utils.findRequiredViewAsType(source, R.id.accountTv, "field 'accountTv'", TextView.class);
        target.thirdTv = Utils.findRequiredViewAsType(source, R.id.thirdTv, "field 'thirdTv'", TextView.class);
        target.authOkTv = Utils.findRequiredViewAsType(source, R.id.authOkTv, "field 'authOkTv'", TextView.class);
        target.authCancelTv = Utils.findRequiredViewAsType(source, R.id.authCancelTv, "field 'authCancelTv'", TextView.class);
        target.rightIv = Utils.findRequiredViewAsType(source, R.id.rightIv, "field 'rightIv'", ImageView.class);
        target.leftIv = Utils.findRequiredViewAsType(source, R.id.leftIv, "field 'leftIv'", ImageView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.agreementTv = Utils.findRequiredViewAsType(source, R.id.agreementTv, "field 'agreementTv'", TextView.class);
    }

    @Override
    public void unbind() {
        UserThirdAuthActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the target before the fields makes a second unbind hit the check above.
        this.target = null;

        target.accountTv = null;
        target.thirdTv = null;
        target.authOkTv = null;
        target.authCancelTv = null;
        target.rightIv = null;
        target.leftIv = null;
        target.recyclerView = null;
        target.agreementTv = null;
    }
}
