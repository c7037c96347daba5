/*
 * Shows the settings screen as the view for SettingPresenter. init binds the views with
 * ButterKnife, creates the presenter, and sets which rows are visible from the login state,
 * A/B-test results and tracking flags. Every click handler except logout passes through the shared
 * 500 ms gate in isRapidClick, then either calls the presenter or opens another screen or web
 * page. The presenter reports back through showVersion and showLoginState. Lifecycle overrides
 * record page-trace timings, and through TrackUtils.trackIfEnabled they send a page-view event in
 * onStart and a matching page-out event in onStop.
 */
package com.cytavel.userbundle.business.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.efs.sdk.launch.LaunchManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cytavel.abtest.core.AbTestManager;
import com.cytavel.abtest.core.bean.AbTestResult;
import com.cytavel.atlas.utils.RapidClickGuard;
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog;
import com.cytavel.bundlelibrary.business.view.SwitchButton;
import com.cytavel.bundlelibrary.util.ChannelUtil;
import com.cytavel.bundlelibrary.util.ClientIdUtils;
import com.cytavel.bundlelibrary.util.WebStarter;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.ExposeEvent;
import com.cytavel.hiubt.event.PageViewEvent;
import com.cytavel.hiubt.event.PageViewOutEvent;
import com.cytavel.publicbundle.logger.AppLogger;
import com.cytavel.publicbundle.storage.CacheStore;
import com.cytavel.rentcar.R;
import com.cytavel.startupprotect.protection.CrashInfoHolder;
import com.cytavel.ui.app.dialog.ContentDialog;
import com.cytavel.ui.app.dialog.HMUIDialogHelper;
import com.cytavel.ui.app.dialog.IDialogContentProvider;
import com.cytavel.userbundle.business.login.manager.LoginActivityManager;
import com.cytavel.userbundle.business.setting.messagesetting.MessageNotificationSettingActivityV2;
import com.cytavel.userbundle.business.setting.messagesetting.helper.MessageSettingTracker;
import com.cytavel.userbundle.business.setting.messagesetting.model.CapsuleMessageSettingsModel;
import com.cytavel.userbundle.business.setting.presenter.SettingPresenter;
import com.cytavel.userbundle.business.setting.presenter.SettingPresenterImpl;
import com.cytavel.userbundle.business.unreadmessage.ubt.ComplianceUbtHelper;
import com.cytavel.userbundle.ubt.UserLoginUbt;
import com.cytavel.userbundle.utils.AbTestUtils;
import com.cytavel.userbundle.utils.H5UrlUtils;
import com.cytavel.userbundle.utils.TrackUtils;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.pagesdk.PageManger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

import kotlin.Unit;

public class SettingActivity extends BaseBackActivity implements SettingPresenter.View {
    /**
     * Fixed page opened by setPrivateInfoCollectOnclick; the management page is instead built at
     * click time by H5UrlUtils.
     */
    private static final String PRIVATE_INFO_COLLECT_URL = "https://short.example/1Xd0ne";

    /**
     * Fixed page opened by setPrivateInfoShareOnclick.
     */
    private static final String PRIVATE_INFO_SHARE_URL = "https://short.example/1XcWM6";

    /**
     * Bound fields are assigned by SettingActivity_ViewBinding when init calls ButterKnife.bind
     * and are set back to null by its unbind, so they can only be used between those two calls.
     */
    @BindView(R.id.account_and_security_ll)
    ViewGroup accountAndSecurityLayout;

    @BindView(R.id.app_version)
    TextView appVersion;

    @BindView(R.id.bottom_button_ll)
    LinearLayout bottomButtonLl;

    @BindView(R.id.check_update)
    ViewGroup checkUpdateLayout;

    @BindView(R.id.feedback)
    ViewGroup feedbackLayout;

    /**
     * 防止在显示修复弹窗后，页面被销毁时造成的窗口泄露
     */
    private ContentDialog fixAppDialog;

    @BindView(R.id.logout)
    TextView logout;

    @BindView(R.id.message_notifications_ll)
    ViewGroup messageNotificationsLayout;

    @BindView(R.id.privateInfoManagerTv)
    ViewGroup privateInfoManagerLayout;

    private SettingPresenter presenter;

    @BindView(R.id.switch_account)
    TextView switchAccount;

    @BindView(R.id.setting_address)
    LinearLayout addressLayout;

    @BindView(R.id.vgVoiceNotice)
    ViewGroup voiceNoticeLayout;

    @BindView(R.id.voice_notice_switch)
    SwitchButton voiceNoticeSwitch;

    /**
     * Time of the last click that isRapidClick accepted, shared by every gated handler; the
     * starting value 0 lets the first click through.
     */
    private long lastClickTime = 0;

    /**
     * Minimum gap between two accepted clicks; because the check is a strict greater-than, a click
     * exactly 500 ms after the last one is still rejected.
     */
    public static final int CLICK_INTERVAL_MS = 500;

    /**
     * The switch-account entry is shown whenever the compliance not-track flag is set, and
     * otherwise only for users in one of the three listed A/B-test versions. Its exposure event is
     * scheduled only when it becomes visible. It touches a bound view, so init calls it after
     * ButterKnife.bind.
     */
    private void refreshSwitchAccountVisibility() {
        if (ComplianceUbtHelper.INSTANCE.getNotTrackFlag()) {
            switchAccount.setVisibility(View.VISIBLE);
            scheduleSwitchAccountTrack();
        } else {
            if (AbTestUtils.INSTANCE.isHitVersion(this,
                    "202310271318373802",
                    "202310271318373875",
                    "202310271318373893")) {
                switchAccount.setVisibility(View.VISIBLE);
                scheduleSwitchAccountTrack();
            } else {
                switchAccount.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Plain launch with no extras; the screen loads everything it needs itself in init.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, SettingActivity.class));
    }

    /**
     * Confirm action of the fixApp dialog: passes this activity to CrashInfoHolder.startRecovery
     * and ignores the clicked view.
     */
    private void onDeleteAccountConfirm(View view) {
        CrashInfoHolder.INSTANCE.startRecovery(this);
    }

    /**
     * Leaves the entry hidden unless platform tracking is enabled, the A/B test returns a result,
     * and that result's version id equals the one checked here. Only then is the entry shown and
     * its exposure tracked.
     */
    private void showMessageNotificationEntry() {
        if (TrackUtils.instance.isPlatformTrackDisabled()) return;
        AbTestResult result = AbTestManager.getInstance().getResult(this, "202305121522407935", "202305121522419332",null,null);
        if (Objects.isNull(result)) return;
        String versionId = result.getVersionID();
        if ("202305121522420017".equals(versionId)) {
            messageNotificationsLayout.setVisibility(View.VISIBLE);
            MessageSettingTracker.INSTANCE.trackEntryExpose();
        }
    }

    /**
     * Give-up action of the fixApp dialog; closes the dialog through HMUIDialogHelper, using the
     * clicked view.
     */
    private static void onGiveUpFix(View view) {
        HMUIDialogHelper.dismiss(view);
    }

    /**
     * Called from onDestroy; any exception from dismissing is caught and printed so teardown
     * continues.
     */
    private void dismissFixDialog() {
        try {
            if (fixAppDialog != null && fixAppDialog.isShowing()) {
                fixAppDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false (not rapid) and records the time when more than CLICK_INTERVAL_MS has passed
     * since the last accepted click. Rejected clicks leave lastClickTime unchanged. Example: after
     * an accepted click at 10,000 ms, clicks at 10,300 and 10,500 return true, while a click at
     * 10,501 returns false and becomes the new reference.
     */
    private boolean isRapidClick() {
        long nowTime = Calendar.getInstance().getTimeInMillis();
        if (nowTime - lastClickTime > CLICK_INTERVAL_MS) {
            lastClickTime = nowTime;
            return false;
        }
        return true;
    }

    /**
     * Sends the logout exposure event only when trackIfEnabled allows it; init calls this as the
     * page opens.
     */
    private void scheduleLogoutTrack() {
        TrackUtils.instance.trackIfEnabled(() -> {
            trackLogout();
            return null;
        });
    }

    /**
     * Same gating as scheduleLogoutTrack, used for the switch-account exposure.
     */
    private void scheduleSwitchAccountTrack() {
        TrackUtils.instance.trackIfEnabled(() -> {
            trackSwitchAccount();
            return null;
        });
    }

    /**
     * Builds the switch-account exposure event with the client id, adds TrackUtils' crypt info,
     * and sends it. It returns null as the Unit value, which the lambda callers ignore.
     */
    private Unit trackSwitchAccount() {

        String clientId = ClientIdUtils.getClientId(this);
        ExposeEvent event;
        event = new ExposeEvent(
                "platform",
                "APP_settings",
                "platform_switch_accounts",
                "platform_switch_accounts",
                1);

        event.putBusinessInfo("clientid", clientId);
        TrackUtils.instance.addCryptInfo(event);

        UbtTracker.getInstance().track(event);
        return null;
    }

    /**
     * Same steps as trackSwitchAccount, using the logout event names.
     */
    private Unit trackLogout() {
        String clientId = ClientIdUtils.getClientId(this);
        ExposeEvent event = new ExposeEvent(
                "platform",
                "APP_settings",
                "logout",
                "logout",
                1);
        event.putBusinessInfo("clientid", clientId);
        TrackUtils.instance.addCryptInfo(event);
        UbtTracker.getInstance().track(event);
        return null;
    }

    /**
     * Page-out event for the settings page, sent from onStop.
     */
    private static Unit trackPageOut() {
        PageViewOutEvent event;
        event = new PageViewOutEvent(
                "platform",
                "APP_settings");
        TrackUtils.instance.addCryptInfo(event);

        UbtTracker.getInstance().track(event);
        return null;
    }

    /**
     * Page-view event, sent from onStart, so it fires again each time the screen comes back after
     * being stopped.
     */
    private static Unit trackPageIn() {
        PageViewEvent event;
        event = new PageViewEvent("platform",
                "APP_settings");
        TrackUtils.instance.addCryptInfo(event);

        UbtTracker.getInstance().track(event);
        return null;
    }

    /**
     * Presenter callback carrying the version text to display.
     */
    @Override
    public void showVersion(String appVersion) {
        this.appVersion.setText(appVersion);
    }

    /**
     * Presenter callback: the bottom button area is visible only when the presenter reports a
     * logged-in state.
     */
    @Override
    public void showLoginState(boolean b) {
        bottomButtonLl.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    /**
     * Each handler that just forwards to the presenter has the same shape: an accepted click calls
     * the presenter, and a rejected one does nothing.
     */
    @OnClick(R.id.about_us)
    public void aboutUs() {
        if (!isRapidClick()) {
            presenter.openAboutUs();
        }
    }

    /**
     * Opens the account-and-security screen, then records the click event for that entry.
     */
    @OnClick(R.id.account_and_security_ll)
    public void checkAccountAndSecurity() {
        if (!isRapidClick()) {
            AccountAndSecurityActivity.start(this);

            com.cytavel.userbundle.ubt.UserLoginUbt.INSTANCE.onLoginClickEvent(this, "platform", "APP_settings", "platform_Account_Security", null, null, null, null);
        }
    }

    @OnClick(R.id.regulations_ll)
    public void checkRegulations() {
        if (!isRapidClick()) {
            presenter.openLicense();
        }
    }

    @OnClick(R.id.check_update)
    public void checkUpdate() {
        if (!isRapidClick()) {
            presenter.checkUpdate();
        }
    }

    @OnClick(R.id.clear_cache)
    public void clearCache() {
        if (!isRapidClick()) {
            presenter.clearCache();
            UMConfigure.getUmengZID(this);
        }
    }

    @OnClick(R.id.contact_us)
    public void contactUs() {
        if (!isRapidClick()) {
            presenter.openContactUs();
        }
    }

    @OnClick(R.id.feedback)
    public void feedback() {
        if (!isRapidClick()) {
            presenter.openFeedback();
        }
    }

    /**
     * Builds a two-button dialog: the give-up option uses button type 1 and the confirm option,
     * which starts recovery, uses type 0. The dialog is kept in fixAppDialog so onDestroy can
     * dismiss it, and the user can cancel it with back or by touching outside it.
     */
    @OnClick(R.id.fixApp)
    public void fixApp() {
        if (!isRapidClick()) {
            HMUIDialogHelper.Builder02 builder02 = new HMUIDialogHelper.Builder02(this)
                    .setTitle("是否进行应用修复")
                    .setMessage(getString(R.string.item_fix_app_content));
            IDialogContentProvider.DialogConfig cancelOption = new IDialogContentProvider.DialogConfig();
            cancelOption.setTitle(getString(R.string.give_up));
            cancelOption.setButtonType(1);
            cancelOption.setClickListener(view -> onGiveUpFix(view));
            builder02.addButton(cancelOption);
            IDialogContentProvider.DialogConfig confirmOption = new IDialogContentProvider.DialogConfig();
            confirmOption.setTitle(getString(R.string.str_delete_account_confirm));
            confirmOption.setButtonType(0);
            confirmOption.setClickListener(view -> onDeleteAccountConfirm(view));
            builder02.addButton(confirmOption);
            fixAppDialog = builder02.create();
            fixAppDialog.setCanceledOnTouchOutside(true);
            fixAppDialog.setCancelable(true);
            fixAppDialog.show();
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.user_activity_setting;
    }

    @Override
    public int getTopBarResid() {
        return R.id.top_bar;
    }

    /**
     * Order matters here. The views must be bound before refreshSwitchAccountVisibility and the
     * voice switch use them. The presenter must exist before refreshUserInfo runs and before the
     * switch listener can call it.
     */
    @Override
    protected void init() {
        super.init();
        scheduleLogoutTrack();

        Unbinder unbinder = ButterKnife.bind(this);
        setUnbinder(unbinder);

        refreshSwitchAccountVisibility();

        presenter = new SettingPresenterImpl(this, this);
        setPresenter(presenter);
        presenter.refreshUserInfo();

        // Saved voice-notice choice, true if never stored. It is applied before the listener is
        // attached, so this first setChecked does not reach the presenter.
        boolean openVoiceNotice = CacheStore.getInstance(this).getBoolean("isOpenVoiceNotice", true);
        voiceNoticeSwitch.setChecked(openVoiceNotice);
        voiceNoticeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            // Each listener has its own guard, so the switch's throttling is separate from
            // isRapidClick and lastClickTime.
            private final RapidClickGuard clickThrottle = new RapidClickGuard();
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!clickThrottle.isClickAllowed()) {
                    // Put the switch back without notifying, so it keeps matching the saved setting.
                    voiceNoticeSwitch.setCheckedNoEvent(!isChecked);
                    return;
                }
                presenter.setVoiceNoticeEnabled(isChecked);
            }
        });

        // Logged-out users see none of the account-related rows; logged-in users see all of them,
        // and the account-security module exposure is recorded.
        if (!isLogin()) {
            addressLayout.setVisibility(View.GONE);
            voiceNoticeLayout.setVisibility(View.GONE);
            accountAndSecurityLayout.setVisibility(View.GONE);
            checkUpdateLayout.setVisibility(View.GONE);
            feedbackLayout.setVisibility(View.GONE);
            privateInfoManagerLayout.setVisibility(View.GONE);

        } else {
            addressLayout.setVisibility(View.VISIBLE);
            voiceNoticeLayout.setVisibility(View.VISIBLE);
            accountAndSecurityLayout.setVisibility(View.VISIBLE);
            checkUpdateLayout.setVisibility(View.VISIBLE);
            feedbackLayout.setVisibility(View.VISIBLE);
            privateInfoManagerLayout.setVisibility(View.VISIBLE);
            com.cytavel.userbundle.ubt.UserLoginUbt.INSTANCE.userModuleExpose(this, null, null, "platform", "APP_settings", "platform_Account_Security", "platform_Account_Security", null, null);
        }
        // 消息通知
        messageNotificationsLayout.setVisibility(View.GONE);
        // The entry is hidden on every init just above and shown again only if
        // showMessageNotificationEntry's checks pass.
        showMessageNotificationEntry();
    }

    @Override
    protected boolean isTintStatusBar() {
        return true;
    }

    /**
     * Not gated by isRapidClick; instead each dialog button has its own RapidClickGuard. No dialog
     * is shown while the activity is finishing.
     */
    @OnClick(R.id.logout)
    public void logout() {
        if (isFinishing())
            return;
        EasyBikeDialog.Builder builder = new EasyBikeDialog.Builder(this);
        builder.setMessage(getString(R.string.msg_login_exit));
        builder.setConfirmButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            private final RapidClickGuard clickThrottle = new RapidClickGuard();
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Taps the guard rejects are dropped. Otherwise the dialog is closed before
                // presenter.logout runs.
                if (!clickThrottle.isClickAllowed()) {
                    return;
                }
                dialog.dismiss();
                presenter.logout();
            }
        });
        builder.setCancelButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

            private final RapidClickGuard clickThrottle = new RapidClickGuard();
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!clickThrottle.isClickAllowed()) {
                    return;
                }
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Reads the message-settings list from any result that carries the extra, whatever the request
     * or result code. The JSON is parsed by Gson into CapsuleMessageSettingsModel items and passed
     * to the presenter; a parse failure is only logged, and nothing is reported.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            String settingsList = data.getStringExtra("UserCapsuleMessageSettingsList");
            if (settingsList != null) {
                try {
                    ArrayList<CapsuleMessageSettingsModel> list = new Gson().fromJson(settingsList,
                            new TypeToken<List<CapsuleMessageSettingsModel>>() {}.getType());
                    presenter.reportMessageSettings(list);
                } catch (Exception e) {
                    AppLogger.e("Exception");
                }
            }
        }
    }

    /**
     * The begin trace is recorded before super.onCreate and the end trace after it, so the
     * measured span covers the base class's creation work.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LaunchManager.onTracePage(this, "page_onCreate", true);
        PageManger.onTracePageBegin(this, "onCreate", true);
        super.onCreate(savedInstanceState);
        PageManger.onTracePageEnd(this, "onCreate", true);
    }

    /**
     * Drops the presenter reference, then closes any open fixApp dialog before the base class
     * tears down.
     */
    @Override
    protected void onDestroy() {
        presenter = null;
        dismissFixDialog();
        super.onDestroy();
    }

    /**
     * Same begin/end bracket around the super call as in onCreate.
     */
    @Override
    protected void onPause() {
        PageManger.onTracePageBegin(this, "onPause", true);
        super.onPause();
        PageManger.onTracePageEnd(this, "onPause", true);
    }

    @Override
    protected void onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true);
        super.onRestart();
    }

    /**
     * The resume trace pair brackets super.onResume; the launch trace for resume is recorded
     * afterwards and passes false, unlike the other launch trace calls.
     */
    @Override
    protected void onResume() {
        PageManger.onTracePageBegin(this, "onResume", true);
        super.onResume();
        PageManger.onTracePageEnd(this, "onResume", true);
        LaunchManager.onTracePage(this, "page_onResume", false);
    }

    /**
     * The page-view event is sent after super.onStart, inside the same trace bracket, and only
     * when tracking is enabled.
     */
    @Override
    protected void onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true);
        PageManger.onTracePageBegin(this, "onStart", true);
        super.onStart();

        TrackUtils.instance.trackIfEnabled(() -> {
            trackPageIn();
            return null;
        });

        PageManger.onTracePageEnd(this, "onStart", true);
    }

    @Override
    protected void onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true);
        super.onStop();

        // Page-out is tracked after super.onStop on each stop. It is paired with the page-in
        // tracked in onStart.
        TrackUtils.instance.trackIfEnabled(() -> {
            trackPageOut();
            return null;
        });
    }

    /**
     * State for the channel display in onTitleBarClick: the time of the previous counted tap (0
     * means no run in progress) and the number of taps counted since the run began.
     */
    long firstTitleTapTime = 0;
    int titleTapCount = 0;

    /**
     * Shows the channel after a run of taps with gaps under 3000 ms. The first tap starts the run
     * with count 0, and each later tap adds one and moves the reference time to itself. When the
     * count passes 15, on the 17th tap, the toast appears and the count restarts at 0. A gap of
     * 3000 ms or more clears both values without counting that tap, so the next tap starts a new
     * run. An exception while reading the channel is only logged.
     */
    @Override
    protected void onTitleBarClick() {
        long tapTime = firstTitleTapTime;
        long currentTime = System.currentTimeMillis();
        if (tapTime == 0) {
            firstTitleTapTime = currentTime;
            titleTapCount = 0;
        } else {
            if (currentTime - firstTitleTapTime >= 3000) {
                firstTitleTapTime = 0;
                titleTapCount = 0;
            } else {
                titleTapCount++;
                firstTitleTapTime = System.currentTimeMillis();
                if (titleTapCount > 15) {
                    titleTapCount = 0;
                    try {
                        toast("渠道号为:" + ChannelUtil.getChannel(this));
                    } catch (Exception e) {
                        AppLogger.e(e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Opens a fixed page in the in-app web view, titled from a string resource.
     */
    @OnClick(R.id.privateInfoCollectTv)
    public void setPrivateInfoCollectOnclick() {
        if (!isRapidClick()) {
            WebStarter.with(this)
                    .setTitle(getString(R.string.user_private_info_collect))
                    .setUrl(PRIVATE_INFO_COLLECT_URL)
                    .start();
        }
    }
    /**
     * Opens the personal-information management page, whose address H5UrlUtils builds from the
     * given path.
     */
    @OnClick(R.id.privateInfoManagerTv)
    public void setPrivateInfoManagerOnclick() {
        if (!isRapidClick()) {
            WebStarter.with(this)
                    .setTitle(getString(R.string.user_private_info_manager))
                    .setUrl(H5UrlUtils.getUrl("pr_index_personal-info.html#/personal-info"))
                    .start();
        }
    }
    @OnClick(R.id.privateInfoShareTv)
    public void setPrivateInfoShareOnclick() {
        if (!isRapidClick()) {
            WebStarter.with(this)
                    .setTitle(getString(R.string.user_private_info_share))
                    .setUrl(PRIVATE_INFO_SHARE_URL)
                    .start();
        }
    }

    @OnClick(R.id.recommend_ll)
    public void setRecommendOnclick() {
        if (!isRapidClick()) {
            presenter.openRecommend();
        }
    }

    /**
     * Opens the common-address page through the presenter.
     */
    @OnClick(R.id.setting_address)
    public void settUsuallyAddress() {
        if (!isRapidClick()) {

            presenter.openCommonAddress();
        }
    }

    /**
     * Registers this activity with LoginActivityManager before the presenter starts the account
     * switch.
     */
    @OnClick(R.id.switch_account)
    public void switchAccountOnclick() {
        if (!isRapidClick()) {
            LoginActivityManager.getInstance().addActivity(this);
            presenter.switchAccount();
        }
    }

    /**
     * Opens the message notification settings screen and records the entry click.
     */
    @OnClick(R.id.message_notifications_ll)
    public void toMessageNotificationSetting() {
        if (!isRapidClick()) {

            MessageNotificationSettingActivityV2.start(this);
            MessageSettingTracker.INSTANCE.trackEntryClick();
        }
    }
}
