/*
 * Presenter for a settings screen. Many public actions first pass a click event to TrackUtils,
 * then open a web page, route or activity, set a cached flag, clear caches, check for an update,
 * log out or switch accounts. Web addresses come either from the server environment's H5 builder
 * or from fixed addresses that gain an env path segment only for fat, uat or pre. Logout and
 * account switching both add the current login record to AccountSwitchCache. The presenter passes
 * itself as the callback to ClearCacheCommandImpl and LogoutCommandImpl. onDestroy nulls the view,
 * which is why code that touches the view checks it first.
 */
package com.cytavel.userbundle.business.setting.presenter;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.talrelia.cknetworking.utils.JsonUtils;
import com.cytavel.advertbundle.Advert;
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter;
import com.cytavel.bundlelibrary.business.presenter.invalid.ClearCacheCommand;
import com.cytavel.bundlelibrary.business.presenter.invalid.ClearCacheCommandImpl;
import com.cytavel.bundlelibrary.business.presenter.invalid.LogoutCommand;
import com.cytavel.bundlelibrary.business.presenter.invalid.LogoutCommandImpl;
import com.cytavel.bundlelibrary.util.AppVersionUtils;
import com.cytavel.bundlelibrary.util.ClientIdUtils;
import com.cytavel.bundlelibrary.util.WebStarter;
import com.cytavel.component.cache.HelloCache;
import com.cytavel.component.cache.contract.HelloCacheDataSpace;
import com.cytavel.dbbundle.helper.UserDbHelper;
import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.event.ClickButtonEvent;
import com.cytavel.networking.http.core.callback.ApiObserver;
import com.cytavel.publicbundle.storage.CacheStore;
import com.cytavel.rentcar.R;
import com.cytavel.router.ServiceRouter;
import com.cytavel.ui.widget.HMUIToast;
import com.cytavel.userbundle.business.account.switchaccount.SwitchAccountActivity;
import com.cytavel.userbundle.business.account.switchaccount.model.UserDetailInfo;
import com.cytavel.userbundle.business.account.switchaccount.store.AccountSwitchCache;
import com.cytavel.userbundle.business.login.model.entity.LoginInfo;
import com.cytavel.userbundle.business.menu.model.api.MineInfoAction;
import com.cytavel.userbundle.business.menu.model.entity.MineInfo;
import com.cytavel.userbundle.business.order.WaitPayOrderUtils;
import com.cytavel.userbundle.business.setting.SettingService;
import com.cytavel.userbundle.business.setting.messagesetting.api.ReportMessageSettingAction;
import com.cytavel.userbundle.business.setting.messagesetting.model.CapsuleMessageSettingsModel;
import com.cytavel.userbundle.business.setting.model.api.UserLogoutAction;
import com.cytavel.userbundle.business.unreadmessage.MessageReposity;
import com.cytavel.userbundle.business.versionupdate.CompareMinVersionIntercept;
import com.cytavel.userbundle.business.versionupdate.VersionUpdateActivity;
import com.cytavel.userbundle.environment.UserComponent;
import com.cytavel.gateway.GatewayConfig;
import com.cytavel.userbundle.net.UserNetClient;
import com.cytavel.userbundle.utils.TrackUtils;
import com.cytavel.versionupdate.entity.UpdateError;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.Unit;

public class SettingPresenterImpl extends AbstractPresenter implements ClearCacheCommand.Callback,
        LogoutCommand.Callback, SettingPresenter {

    /**
     * This field is set to null in onDestroy. Each use in this class is guarded by a null check
     * or, in switchAccount, by the early return at its start.
     */
    private SettingPresenter.View view;

    public SettingPresenterImpl(Context context, SettingPresenter.View view) {
        super(context, view);
        this.view = view;
    }

    /**
     * This is the ClearCacheCommand.Callback side, since clearCache passes this to
     * ClearCacheCommandImpl; it returns quietly once the view has been dropped.
     */
    @Override
    public void showClearCacheDone() {
        if (view == null) {
            return;
        }
        view.showMessage(getString(R.string.user_str_msg_clear_cache_done));
    }

    @Override
    public void reportMessageSettings(ArrayList<CapsuleMessageSettingsModel> list) {
        // Sends the list with two fixed tag strings and ignores the outcome, because both
        // overrides only call the base observer and nothing reaches the view.
        UserNetClient.instance.createService(SettingService.class).reportMessageSetting(new ReportMessageSettingAction("TOAST", "cytavel", list))
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDispose())
                .subscribe(new ApiObserver<String>() {

                    @Override
                    public void onApiSuccess(String data) {
                        super.onApiSuccess(data);
                    }

                    @Override
                    public void onApiFailed(int errorCode, String message) {
                        super.onApiFailed(errorCode, message);
                    }
                });
    }

    @Override
    public void setVoiceNoticeEnabled(boolean enable) {
        runVoicePromptTrack();
        // The value is stored under the isOpenVoiceNotice key in CacheStore. Tracking runs first
        // and does not depend on enable.
        CacheStore.getInstance(context).putBoolean("isOpenVoiceNotice", enable);
    }

    @Override
    public void refreshUserInfo() {
        // The view may be null after onDestroy; the version is still computed but only shown if a
        // view exists.
        if (view != null) {
            view.showLoginState(isLogin());
        }
        showAppVersion();
    }

    private void showAppVersion() {
        String versionName = AppVersionUtils.getVersionName(context);
        // Appends a dash and the tag when the server environment has a non-empty tag other than
        // pro, so tag uat turns version name V into V-uat. A null environment, an empty tag or pro
        // leaves the name unchanged.
        if (UserComponent.getInstance().getServerEnvironment() != null && !TextUtils.isEmpty(UserComponent.getInstance().getServerEnvironment().getEnvTag()) && !"pro".equals(UserComponent.getInstance().getServerEnvironment().getEnvTag())) {
            versionName += "-";
            versionName += UserComponent.getInstance().getServerEnvironment().getEnvTag();
        }
        if (view != null) {
            view.showVersion(versionName);
        }
    }

    @Override
    public void clearCache() {
        runClearCacheTrack();
        // Resets the user_app_score flag, clears advert data through the Application context, then
        // clears the moments space of HelloCache. Only after that does the command run with this
        // as its callback.
        CacheStore.getInstance(context).putBoolean("user_app_score", false);
        Advert.clearCache((Application) context.getApplicationContext());
        HelloCache.instance.clear(HelloCacheDataSpace.HelloCacheDataSpaceMoments, null);
        new ClearCacheCommandImpl(context, this).execute();
    }

    @Override
    public void openContactUs() {
        runContactUsTrack();
        // The relative path is resolved by the current server environment's H5 builder, so the
        // host follows the configured environment.
        String connectUrl = UserComponent.getInstance().getServerEnvironment().getH5Environment().buildUrl("info/contact");
        WebStarter.with(context).title(getString(R.string.user_str_my_info_contact)).url(connectUrl).start();
    }

    @Override
    public void openAboutUs() {
        runAboutUsTrack();
        String aboutUrl = UserComponent.getInstance().getServerEnvironment().getH5Environment().buildUrl("info/about");
        WebStarter.with(context).title(getString(R.string.user_str_my_info_about)).url(aboutUrl).start();
    }

    @Override
    public void openFeedback() {
        runSuggestionTrack();
        // Despite its name, buildFeedbackUrl also opens the page.
        buildFeedbackUrl();
    }

    private void buildFeedbackUrl(){
        StringBuilder feedbackUrl = new StringBuilder();
        feedbackUrl.append("https://m.rideapp.example/AppMySuggestionH5");
        String env = GatewayConfig.getInstance().getEnvName();
        // Only fat, uat and pre insert /env after the base; pro, any other name or null keep the
        // base. For example, uat gives AppMySuggestionH5/uat/latest/pr_index_home.html#/home.
        if (env != null && (env.equals("fat") || env.equals("uat") || env.equals("pre"))) {
            feedbackUrl.append("/");
            feedbackUrl.append(env);
        }
        String url = feedbackUrl.append("/latest/pr_index_home.html#/home").toString();
        if (!TextUtils.isEmpty(url)) {
            Log.e("SettingPresenter", "setting feedbackUrl: " + url);

            // 跳转到反馈页面
            WebStarter.with(context).url(url).start();
        }

    }

    @Override
    public void checkUpdate() {
        if (view != null) {
            view.showLoading(getString(R.string.user_str_msg_check_update_msg));
        }
        // The anonymous CompareMinVersionIntercept receives minApi and returns whether to stop;
        // its onFailure handles errors.
        VersionUpdateActivity.checkUpdate(context, true, new CompareMinVersionIntercept() {
            @Override
            public boolean intercept(int minApi) {
                // Intercepts when the device API level is below minApi. For example, minApi 30 on
                // an SDK 28 device gives true and the low-version message, while minApi 28 gives
                // false. Loading is hidden in both cases.
                boolean isIntercept = minApi > android.os.Build.VERSION.SDK_INT;
                if (view != null) {
                    view.hideLoading();
                    if (isIntercept) {
                        view.showMessage(getString(R.string.user_str_version_update_low_version_tips));
                    }
                }
                return isIntercept;
            }

            @Override
            public void onFailure(UpdateError error) {
                if (view != null) {
                    view.hideLoading();
                }
                // The toast checks context separately because the view may already be null while
                // the context is still set.
                if (context != null) {
                    HMUIToast.toast(context, error.getMessage());
                }
            }
        });
    }

    @Override
    public void openLicense() {
        runLicenseTrack();
        // The path carries a query string, which buildUrl receives as one relative string.
        String licenseUrl = UserComponent.getInstance().getServerEnvironment().getH5Environment().buildUrl("layer?showBtn=false");
        WebStarter.with(context).url(licenseUrl).start();
    }

    @Override
    public void logout() {
        runLogoutTrack();
        // The server logout is sent with an empty observer and no autoDispose, and the local steps
        // below run without waiting for its result.
        UserNetClient.instance.createService(SettingService.class)
                .logout(new UserLogoutAction())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<String>() {});
        // Records the departing account before LogoutCommandImpl executes: its stored login
        // record, plus its cached MineInfo if a current user detail exists, otherwise null.
        UserDetailInfo current = AccountSwitchCache.INSTANCE.getCurrentUserDetail(context);
        AccountSwitchCache.INSTANCE.addLoginInfo(context, loadLoginInfo(), current == null ? null : current.getMineInfo());
        new LogoutCommandImpl(context, this).execute();
    }

    /**
     * Reads the stored login JSON and mobile from UserDbHelper, parses the JSON into LoginInfo and
     * overwrites its mobile with the stored one. Any exception, including a null parse result
     * reaching setMobile, yields null; switchAccount reads null as no saved login.
     */
    private LoginInfo loadLoginInfo() {
        try {
            String loginString = UserDbHelper.getInstance().getJson();
            String rMobile = UserDbHelper.getInstance().getMobile();
            LoginInfo loginInfo = JsonUtils.fromJson(loginString, LoginInfo.class);
            loginInfo.setMobile(rMobile);
            return loginInfo;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onLogoutFinish() {
        // Clears the pending-order and message caches of the old account before returning to the
        // home page.
        WaitPayOrderUtils.clear();
        MessageReposity.clear();
        ServiceRouter.navigate(context, "/app/home");
        // Announces logout to in-process receivers through LocalBroadcastManager, after the home
        // route has been requested.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.cytavel.logout.action"));
    }

    @Override
    public void openCommonAddress() {
        runCommonAddressTrack();
        HashMap<String, Object> extra = new HashMap<>();
        // The portal route gets the target page path plus these extras; entranceSource and
        // sceneType are fixed values.
        extra.put("entranceSource", 1);
        extra.put("sceneType", 0);
        ServiceRouter.build(context, "/poi_bundle/poi_router_portal")
                .putExtra("poi_router_portal_extra", "/poi_search/common_address_page")
                .putExtra("poi_router_portal_param_extra", extra)
                .start();
    }

    @Override
    public void openRecommend() {
        String appRecommendUrl = "https://m.rideapp.example/AppPlatformH5/latest/pr_index_custom-push.html#/custom-push";
        String env = GatewayConfig.getInstance().getEnvName();
        // Uses the same rule as buildFeedbackUrl: only fat, uat and pre swap in an address with
        // /env/ before latest.
        if (env != null && (env.equals("fat") || env.equals("uat") || env.equals("pre"))) {
            appRecommendUrl = "https://m.rideapp.example/AppPlatformH5/" + env + "/latest/pr_index_custom-push.html#/custom-push";
        }
        WebStarter.with(context).title(getString(R.string.user_str_setting_recommend)).url(appRecommendUrl).start();
    }

    @Override
    public void switchAccount() {
        // Does nothing once the screen has been destroyed or when there is no context.
        if (view == null ||context == null) {
            return;
        }
        prepareSwitchAccount();
        view.showLoading();
        LoginInfo info = loadLoginInfo();
        // With no readable saved login there is nothing to cache, so the switch screen opens at
        // once.
        if (info == null) {
            view.hideLoading();
            SwitchAccountActivity.start(context);
            return ;
        }
        // The profile fetch only enriches the cache entry, so the switch screen opens on success
        // and on failure. hideLoading checks view because onDestroy may null it while the request
        // is pending.
        UserNetClient.instance.createService(SettingService.class).getUserInfo(new MineInfoAction())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiObserver<MineInfo>(this) {

            @Override
            public void onApiSuccess(MineInfo data) {
                super.onApiSuccess(data);
                AccountSwitchCache.INSTANCE.addLoginInfo(context, info, data);
                if (view != null) {
                    view.hideLoading();
                }
                SwitchAccountActivity.start(context);
            }

            @Override
            public void onApiFailed(int errorCode, String message) {
                super.onApiFailed(errorCode, message);
                if (view != null) {
                    view.hideLoading();
                }
                SwitchAccountActivity.start(context);
            }
        });

    }

    private void prepareSwitchAccount() {
        runSwitchAccountTrack();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the view lets callbacks that arrive later see destruction through the null
        // checks in this class.
        this.view = null;
    }

    /**
     * Each run*Track method wraps one track* builder in a lambda for TrackUtils.trackIfEnabled.
     * The logout and switch-account ones are instance methods because their events read the client
     * id from context.
     */
    private void runLogoutTrack() {
        TrackUtils.instance.trackIfEnabled(() -> trackLogoutClick());
    }

    private static void runClearCacheTrack() {
        TrackUtils.instance.trackIfEnabled(() -> trackClearCacheClick());
    }

    private static void runCommonAddressTrack() {
        TrackUtils.instance.trackIfEnabled(() -> trackCommonAddressClick());
    }

    private static void runContactUsTrack() {
        TrackUtils.instance.trackIfEnabled(() -> trackContactUsClick());
    }

    private static void runAboutUsTrack() {
        TrackUtils.instance.trackIfEnabled(() -> trackAboutUsClick());
    }

    private static void runSuggestionTrack() {
        TrackUtils.instance.trackIfEnabled(() -> trackSuggestionClick());
    }

    private static void runLicenseTrack() {
        TrackUtils.instance.trackIfEnabled(() -> trackLicenseClick());
    }

    private static void runVoicePromptTrack() {
        TrackUtils.instance.trackIfEnabled(() -> trackVoicePromptClick());
    }

    private void runSwitchAccountTrack() {
        TrackUtils.instance.trackIfEnabled(() -> trackSwitchAccountEvent());
    }

    /**
     * Adds the client id as business info and returns null to satisfy the kotlin.Unit return type
     * of the lambda.
     */
    private Unit trackSwitchAccountEvent() {
        String ClientId = ClientIdUtils.getClientId(context);
        ClickButtonEvent event = new ClickButtonEvent("platform", "APP_settings", "platform_switch_accounts");
        event.putBusinessInfo("clientid", ClientId);
        HiUBT.getInstance().track(event);
        return null;
    }

    /**
     * Each static builder sends a ClickButtonEvent with the same first two fields and its own
     * button name.
     */
    private static Unit trackLicenseClick() {
        ClickButtonEvent event = new ClickButtonEvent("platform", "APP_settings", "license");
        HiUBT.getInstance().track(event);
        return null;
    }

    private static Unit trackVoicePromptClick() {
        ClickButtonEvent event = new ClickButtonEvent("platform", "APP_settings", "voice_promt");
        HiUBT.getInstance().track(event);
        return null;
    }

    private static Unit trackCommonAddressClick() {
        ClickButtonEvent event = new ClickButtonEvent("platform", "APP_settings", "common_address");
        HiUBT.getInstance().track(event);
        return null;
    }

    private Unit trackLogoutClick() {
        ClickButtonEvent event = new ClickButtonEvent("platform", "APP_settings", "logout");
        String clientId = ClientIdUtils.getClientId(context);
        event.putBusinessInfo("clientid", clientId);
        HiUBT.getInstance().track(event);
        return null;
    }

    private static Unit trackSuggestionClick() {
        ClickButtonEvent event = new ClickButtonEvent("platform", "APP_settings", "my_suggestion");
        HiUBT.getInstance().track(event);
        return null;
    }

    private static Unit trackAboutUsClick() {
        ClickButtonEvent event = new ClickButtonEvent("platform", "APP_settings", "about_us");
        HiUBT.getInstance().track(event);
        return null;
    }

    private static Unit trackContactUsClick() {
        ClickButtonEvent event = new ClickButtonEvent("platform", "APP_settings", "contact_us");
        HiUBT.getInstance().track(event);
        return null;
    }

    private static Unit trackClearCacheClick() {
        ClickButtonEvent event = new ClickButtonEvent("platform", "APP_settings", "clear_cache");
        HiUBT.getInstance().track(event);
        return null;
    }


}
