/*
 * Connects SettingActivity's layout to its fields and click handlers in the form ButterKnife
 * expects; it runs when SettingActivity.init calls ButterKnife.bind. The constructor finds each
 * view by id, stores the ones the activity declares as fields, and gives each clickable one a
 * DebouncingOnClickListener that calls the matching handler. Every view that gets a listener is
 * also kept in a private field here. unbind reverses this: it clears the activity's fields,
 * removes each listener and drops the kept views, and it can succeed only once per binding.
 */
package com.cytavel.userbundle.business.setting;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytavel.bundlelibrary.business.view.SwitchButton;
import com.cytavel.rentcar.R;

public class SettingActivity_ViewBinding implements Unbinder {

    /**
     * Activity being bound; unbind sets it to null, which is how a second unbind is detected.
     */
    private SettingActivity target;
    /**
     * Views kept only so unbind can remove their click listeners, one per bound handler.
     */
    private View settingAddressView;
    private View accountAndSecurityView;
    private View checkUpdateView;
    private View feedbackView;
    private View privateInfoManagerView;
    private View logoutView;
    private View switchAccountView;
    private View messageNotificationsView;
    private View clearCacheView;
    private View fixAppView;
    private View contactUsView;
    private View aboutUsView;
    private View regulationsView;
    private View recommendView;
    private View privateInfoCollectView;
    private View privateInfoShareView;

    /**
     * Searches from the window's decor view, so it must run after the activity's content view has
     * been set.
     */
    public SettingActivity_ViewBinding(SettingActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * findRequiredView and findRequiredViewAsType throw when an id is not found, naming the field
     * or method text passed in, so every id used here must exist in the layout.
     */
    public SettingActivity_ViewBinding(final SettingActivity target, View source) {
        this.target = target;

        View view;
        // Views bound only as fields are found and cast in one call and get no listener.
        target.appVersion = Utils.findRequiredViewAsType(source, R.id.app_version, "field 'appVersion'", TextView.class);
        // A view that is both a field and a click target is found once, cast to the field's type,
        // kept for unbind, and given a listener that calls the handler on the target.
        view = Utils.findRequiredView(source, R.id.setting_address, "field 'addressLayout' and method 'settUsuallyAddress'");
        target.addressLayout = Utils.castView(view, R.id.setting_address, "field 'addressLayout'", LinearLayout.class);
        settingAddressView = view;
        // ButterKnife's debouncing listener drops repeat clicks until it re-enables itself on the
        // main thread; the handler then applies its own 500 ms isRapidClick gate on top.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.settUsuallyAddress();
            }
        });
        target.voiceNoticeLayout = Utils.findRequiredViewAsType(source, R.id.vgVoiceNotice, "field 'voiceNoticeLayout'", ViewGroup.class);
        view = Utils.findRequiredView(source, R.id.account_and_security_ll, "field 'accountAndSecurityLayout' and method 'checkAccountAndSecurity'");
        target.accountAndSecurityLayout = Utils.castView(view, R.id.account_and_security_ll, "field 'accountAndSecurityLayout'", ViewGroup.class);
        accountAndSecurityView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.checkAccountAndSecurity();
            }
        });
        view = Utils.findRequiredView(source, R.id.check_update, "field 'checkUpdateLayout' and method 'checkUpdate'");
        target.checkUpdateLayout = Utils.castView(view, R.id.check_update, "field 'checkUpdateLayout'", ViewGroup.class);
        checkUpdateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.checkUpdate();
            }
        });
        view = Utils.findRequiredView(source, R.id.feedback, "field 'feedbackLayout' and method 'feedback'");
        target.feedbackLayout = Utils.castView(view, R.id.feedback, "field 'feedbackLayout'", ViewGroup.class);
        feedbackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.feedback();
            }
        });
        view = Utils.findRequiredView(source, R.id.privateInfoManagerTv, "field 'privateInfoManagerLayout' and method 'setPrivateInfoManagerOnclick'");
        target.privateInfoManagerLayout = Utils.castView(view, R.id.privateInfoManagerTv, "field 'privateInfoManagerLayout'", ViewGroup.class);
        privateInfoManagerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.setPrivateInfoManagerOnclick();
            }
        });
        view = Utils.findRequiredView(source, R.id.logout, "field 'logout' and method 'logout'");
        target.logout = Utils.castView(view, R.id.logout, "field 'logout'", TextView.class);
        logoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.logout();
            }
        });
        // The voice switch gets no click binding; its change listener is set in
        // SettingActivity.init.
        target.voiceNoticeSwitch = Utils.findRequiredViewAsType(source, R.id.voice_notice_switch, "field 'voiceNoticeSwitch'", SwitchButton.class);
        view = Utils.findRequiredView(source, R.id.switch_account, "field 'switchAccount' and method 'switchAccountOnclick'");
        target.switchAccount = Utils.castView(view, R.id.switch_account, "field 'switchAccount'", TextView.class);
        switchAccountView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.switchAccountOnclick();
            }
        });
        view = Utils.findRequiredView(source, R.id.message_notifications_ll, "field 'messageNotificationsLayout' and method 'toMessageNotificationSetting'");
        target.messageNotificationsLayout = Utils.castView(view, R.id.message_notifications_ll, "field 'messageNotificationsLayout'", ViewGroup.class);
        messageNotificationsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.toMessageNotificationSetting();
            }
        });
        // Field-only binding for the bottom button area, which showLoginState shows or hides.
        target.bottomButtonLl = Utils.findRequiredViewAsType(source, R.id.bottom_button_ll, "field 'bottomButtonLl'", LinearLayout.class);

        // From here on the views are click targets only: SettingActivity has no field for them, so
        // only the private reference here is kept.
        view = Utils.findRequiredView(source, R.id.clear_cache, "method 'clearCache'");
        clearCacheView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clearCache();
            }
        });

        view = Utils.findRequiredView(source, R.id.fixApp, "method 'fixApp'");
        fixAppView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.fixApp();
            }
        });

        view = Utils.findRequiredView(source, R.id.contact_us, "method 'contactUs'");
        contactUsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.contactUs();
            }
        });

        view = Utils.findRequiredView(source, R.id.about_us, "method 'aboutUs'");
        aboutUsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.aboutUs();
            }
        });

        view = Utils.findRequiredView(source, R.id.regulations_ll, "method 'checkRegulations'");
        regulationsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.checkRegulations();
            }
        });

        view = Utils.findRequiredView(source, R.id.recommend_ll, "method 'setRecommendOnclick'");
        recommendView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.setRecommendOnclick();
            }
        });

        view = Utils.findRequiredView(source, R.id.privateInfoCollectTv, "method 'setPrivateInfoCollectOnclick'");
        privateInfoCollectView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.setPrivateInfoCollectOnclick();
            }
        });

        view = Utils.findRequiredView(source, R.id.privateInfoShareTv, "method 'setPrivateInfoShareOnclick'");
        privateInfoShareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.setPrivateInfoShareOnclick();
            }
        });

    }

    /**
     * A second call finds target already null and throws IllegalStateException.
     */
    @Override
    public void unbind() {
        SettingActivity target = this.target;
        if(target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // The target reference is cleared before anything else, which marks this binding as
            // used up.
            this.target = null;

            // Sets every bound field of the activity to null; after this, SettingActivity code
            // that reads those fields gets null.
            target.appVersion = null;
            target.addressLayout = null;
            target.voiceNoticeLayout = null;
            target.accountAndSecurityLayout = null;
            target.checkUpdateLayout = null;
            target.feedbackLayout = null;
            target.privateInfoManagerLayout = null;
            target.logout = null;
            target.voiceNoticeSwitch = null;
            target.switchAccount = null;
            target.messageNotificationsLayout = null;
            target.bottomButtonLl = null;
            // Each listener is removed before its view is dropped, so the views no longer reach
            // the target through their listeners.
            settingAddressView.setOnClickListener(null);
            settingAddressView = null;
            accountAndSecurityView.setOnClickListener(null);
            accountAndSecurityView = null;
            checkUpdateView.setOnClickListener(null);
            checkUpdateView = null;
            feedbackView.setOnClickListener(null);
            feedbackView = null;
            privateInfoManagerView.setOnClickListener(null);
            privateInfoManagerView = null;
            logoutView.setOnClickListener(null);
            logoutView = null;
            switchAccountView.setOnClickListener(null);
            switchAccountView = null;
            messageNotificationsView.setOnClickListener(null);
            messageNotificationsView = null;

            clearCacheView.setOnClickListener(null);
            clearCacheView = null;

            fixAppView.setOnClickListener(null);
            fixAppView = null;

            contactUsView.setOnClickListener(null);
            contactUsView = null;

            aboutUsView.setOnClickListener(null);
            aboutUsView = null;

            regulationsView.setOnClickListener(null);
            regulationsView = null;

            recommendView.setOnClickListener(null);
            recommendView = null;

            privateInfoCollectView.setOnClickListener(null);
            privateInfoCollectView = null;

            privateInfoShareView.setOnClickListener(null);
            privateInfoShareView = null;
        }
    }
}
