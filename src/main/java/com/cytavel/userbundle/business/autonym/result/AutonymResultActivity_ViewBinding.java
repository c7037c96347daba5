/*
 * Links the AutonymResultActivity fields to views in its layout and connects three of those views
 * to the activity's click handlers. Each lookup is by id under a root view. Only the clickable
 * views are kept here, so unbind can detach their listeners. unbind clears the activity's fields
 * and this object's references, and a second call throws.
 */
package com.cytavel.userbundle.business.autonym.result;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytavel.rentcar.R;

public class AutonymResultActivity_ViewBinding implements Unbinder {

    private AutonymResultActivity target;

    private View reuploadView;
    private View associatedView;
    private View reAuthView;

    public AutonymResultActivity_ViewBinding(AutonymResultActivity target) {
        // Uses the window's decor view as the root for all id lookups.
        this(target, target.getWindow().getDecorView());
    }

    public AutonymResultActivity_ViewBinding(final AutonymResultActivity target, View source) {
        this.target = target;

        // ButterKnife's required lookups fail with an exception if the id is missing or the view
        // is of another type. The description string names the field in that error.
        target.resultImgView = Utils.findRequiredViewAsType(source, R.id.autonym_result_img, "field 'resultImgView'", ImageView.class);
        target.resultTxtView = Utils.findRequiredViewAsType(source, R.id.autonym_result_tv, "field 'resultTxtView'", TextView.class);
        target.reasonTxtView = Utils.findRequiredViewAsType(source, R.id.autonym_result_reason_tv, "field 'reasonTxtView'", TextView.class);
        // The view is found and cast in two steps, so the uncast reference can be kept for
        // removing the listener in unbind.
        View reuploadTxtView = Utils.findRequiredView(source, R.id.reupload_tv, "field 'reuploadTxtView' and method 'onFialReset'");
        target.reuploadTxtView = Utils.castView(reuploadTxtView, R.id.reupload_tv, "field 'reuploadTxtView'", TextView.class);
        this.reuploadView = reuploadTxtView;
        // The debouncing listener makes rapid repeat taps reach onFialReset only once.
        reuploadTxtView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onFialReset();
            }
        });
        View associatedAccountTextView = Utils.findRequiredView(source, R.id.associated_account_tv, "field 'associatedAccountTextView' and method 'onAssociatedAccount'");
        target.associatedAccountTextView = Utils.castView(associatedAccountTextView, R.id.associated_account_tv, "field 'associatedAccountTextView'", TextView.class);
        this.associatedView = associatedAccountTextView;
        // Same pattern for the associated-account action, which forwards to onAssociatedAccount.
        associatedAccountTextView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onAssociatedAccount();
            }
        });
        View reAuthTextView = Utils.findRequiredView(source, R.id.reauth_tv, "field 'reAuthTextView' and method 'onReAuth'");
        target.reAuthTextView = Utils.castView(reAuthTextView, R.id.reauth_tv, "field 'reAuthTextView'", TextView.class);
        this.reAuthView = reAuthTextView;
        // Same pattern for the re-auth action, which forwards to onReAuth.
        reAuthTextView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onReAuth();
            }
        });
    }

    @Override
    public void unbind() {
        AutonymResultActivity target = this.target;
        // target is cleared below, so a second unbind reaches this check and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.resultImgView = null;
        target.resultTxtView = null;
        target.reasonTxtView = null;
        target.reuploadTxtView = null;
        target.associatedAccountTextView = null;
        target.reAuthTextView = null;

        // Removing the listeners stops clicks on the views from reaching the activity once the
        // bindings are cleared.
        reuploadView.setOnClickListener(null);
        this.reuploadView = null;
        associatedView.setOnClickListener(null);
        this.associatedView = null;
        reAuthView.setOnClickListener(null);
        this.reAuthView = null;
    }
}
