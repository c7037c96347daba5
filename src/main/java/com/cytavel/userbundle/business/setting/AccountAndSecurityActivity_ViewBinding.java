/*
 * Holds the view lookups and click wiring for AccountAndSecurityActivity. The constructor finds
 * the phone TextView and nine row views under a root view, assigns the TextView to the activity's
 * field, and gives each row a listener that calls the matching activity handler. It keeps each row
 * view so that unbind can detach the listeners and drop the references. unbind can run once per
 * binding.
 */
package com.cytavel.userbundle.business.setting;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytavel.rentcar.R;

public class AccountAndSecurityActivity_ViewBinding implements Unbinder {
    private AccountAndSecurityActivity target;
    private View deleteAccountView;
    private View passwordView;
    private View phoneView;
    private View safetyTipsView;
    private View autonymView;
    private View authView;
    private View bindView;
    private View loginLogsView;
    private View deviceView;

    /**
     * Searches from the window's decor view. findRequiredView throws when an id is absent, so this
     * constructor must run after the layout has been set.
     */
    public AccountAndSecurityActivity_ViewBinding(AccountAndSecurityActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * The activity is final because each anonymous listener captures it to call back into its
     * handler.
     */
    public AccountAndSecurityActivity_ViewBinding(final AccountAndSecurityActivity activity, View source) {
        this.target = activity;
        // The description string appears only in the error thrown when the view is missing or has
        // the wrong type.
        activity.phoneTxtView = Utils.findRequiredViewAsType(source, R.id.setinfo_phone_tv, "field 'phoneTxtView'", TextView.class);
        View deleteAccountView = Utils.findRequiredView(source, R.id.delete_account_ll, "method 'checkDeleteAccount'");
        this.deleteAccountView = deleteAccountView;
        // ButterKnife's debouncing listener sits on top of the activity's own 500 ms check, so a
        // tap has to pass both before the handler's work runs.
        deleteAccountView.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                activity.checkDeleteAccount();
            }
        });
        View passwordView = Utils.findRequiredView(source, R.id.passWord_ll, "method 'checkSetPasswordClick'");
        this.passwordView = passwordView;
        passwordView.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                activity.checkSetPasswordClick();
            }
        });
        View phoneView = Utils.findRequiredView(source, R.id.set_info_phone_ll, "method 'checkChangeMobile'");
        this.phoneView = phoneView;
        phoneView.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                activity.checkChangeMobile();
            }
        });
        View safetyTipsView = Utils.findRequiredView(source, R.id.safety_tips_ll, "method 'checkSafetyTips'");
        this.safetyTipsView = safetyTipsView;
        safetyTipsView.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                activity.checkSafetyTips();
            }
        });
        View autonymView = Utils.findRequiredView(source, R.id.autonym_info_ll, "method 'autonymInfo'");
        this.autonymView = autonymView;
        autonymView.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                activity.autonymInfo();
            }
        });
        View authView = Utils.findRequiredView(source, R.id.auth_management_ll, "method 'authManagementTips'");
        this.authView = authView;
        authView.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                activity.authManagementTips();
            }
        });
        View bindView = Utils.findRequiredView(source, R.id.bind_management_ll, "method 'bindManagementTips'");
        this.bindView = bindView;
        bindView.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                activity.bindManagementTips();
            }
        });
        View loginLogsView = Utils.findRequiredView(source, R.id.login_logs_ll, "method 'loginLogsTips'");
        this.loginLogsView = loginLogsView;
        loginLogsView.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                activity.loginLogsTips();
            }
        });
        View deviceView = Utils.findRequiredView(source, R.id.device_management_ll, "method 'deviceManagementTips'");
        this.deviceView = deviceView;
        deviceView.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                activity.deviceManagementTips();
            }
        });
    }

    /**
     * Nulling target first makes a second call throw. Clearing each listener stops the row views
     * from holding the activity through the captured reference.
     */
    public void unbind() {
        AccountAndSecurityActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        else {
            this.target = null;
            // After this the activity's phoneTxtView is null, so showBindMobile must not be called
            // once bindings are cleared.
            target.phoneTxtView = null;
            this.deleteAccountView.setOnClickListener(null);
            this.deleteAccountView = null;
            this.passwordView.setOnClickListener(null);
            this.passwordView = null;
            this.phoneView.setOnClickListener(null);
            this.phoneView = null;
            this.safetyTipsView.setOnClickListener(null);
            this.safetyTipsView = null;
            this.autonymView.setOnClickListener(null);
            this.autonymView = null;
            this.authView.setOnClickListener(null);
            this.authView = null;
            this.bindView.setOnClickListener(null);
            this.bindView = null;
            this.loginLogsView.setOnClickListener(null);
            this.loginLogsView = null;
            this.deviceView.setOnClickListener(null);
            this.deviceView = null;
        }
    }
}
