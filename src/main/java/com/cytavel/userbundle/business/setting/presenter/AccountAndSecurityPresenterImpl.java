/*
 * Presenter for an account-and-security screen. Most actions just open an activity, a Flutter
 * route or a web page. checkDeleteAccount and loadUserInfo make network requests, observe them on
 * the main thread and bind them to the presenter through autoDispose. onResume reloads the profile
 * into mineInfo, and openAutonym reads that field to choose a real-name verification screen, so it
 * works only after a load has succeeded. Those two requests show loading first, and in each
 * handled callback they return early once isDestroy is true.
 */
package com.cytavel.userbundle.business.setting.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter;
import com.cytavel.bundlelibrary.util.WebStarter;
import com.cytavel.flutter.platform.android.flutterboost.FlutterActivityOpenHelper;
import com.cytavel.flutter.platform.android.flutterboost.FlutterHostActivity;
import com.cytavel.gateway.GatewayConfig;
import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.event.ClickButtonEvent;
import com.cytavel.networking.http.core.callback.ApiObserver;
import com.cytavel.rentcar.R;
import com.cytavel.router.ServiceRouter;
import com.cytavel.userbundle.business.account.model.entity.UserAccountIdentityCheck;
import com.cytavel.userbundle.business.autonym.result.AutonymResultActivity;
import com.cytavel.userbundle.business.autonym.result.model.api.AutonymResultAction;
import com.cytavel.userbundle.business.autonym.result.model.entity.AutonymResult;
import com.cytavel.userbundle.business.autonym.status.AutonymStatusActivity;
import com.cytavel.userbundle.business.changemobile.ChangeMobileActivity;
import com.cytavel.userbundle.business.deleteaccount.DeleteAccountApi;
import com.cytavel.userbundle.business.deleteaccount.model.api.DeleteAccountSelectAction;
import com.cytavel.userbundle.business.deleteaccount.rule.DeleteAccountRuleActivity;
import com.cytavel.userbundle.business.menu.model.entity.MineInfo;
import com.cytavel.userbundle.business.setinfo.model.SetInfoService;
import com.cytavel.userbundle.business.setting.AccountAndSecurityActivity;
import com.cytavel.userbundle.business.setting.SettingService;
import com.cytavel.userbundle.business.menu.model.api.MineInfoAction;
import com.cytavel.userbundle.business.setting.setpassword.SelectSetPassWordTypeActivity;
import com.cytavel.userbundle.login.LoginUtils;
import com.cytavel.userbundle.net.UserNetClient;
import com.cytavel.userbundle.utils.TrackUtils;
import com.cytavel.userbundle.utils.UserUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import kotlin.Unit;

/**
 * 账号与安全相关逻辑表现层实现类
 *
 */

public class AccountAndSecurityPresenterImpl extends AbstractPresenter implements AccountAndSecurityPresenter {

    private AccountAndSecurityPresenter.View view;
    /**
     * Holds the last profile returned by loadUserInfo. It is null until the first successful load
     * with a non-null payload and is replaced on each later one.
     */
    private MineInfo mineInfo;

    public AccountAndSecurityPresenterImpl(Context context, AccountAndSecurityPresenter.View view) {
        super(context, view);
        this.view = view;
    }

    /**
     * 修改绑定手机号
     *
     */
    @Override
    public void changeMobile() {
        ChangeMobileActivity.start(context);
    }

    /**
     * 注销账号
     * 跳转到注销账号规则页
     *
     */
    @Override
    public void deleteAccount() {
        // The click event is handed to TrackUtils.trackIfEnabled before the rule page starts.
        trackCancelAccount();
        Intent intent = new Intent(context, DeleteAccountRuleActivity.class);
        context.startActivity(intent);
    }

    /**
     * 打开安全小贴士
     *
     */
    @Override
    public void openSecurityTips() {
        // This is a fixed address with no environment segment, unlike the two build*Url helpers,
        // so every environment opens the same page.
        String url = "https://m.rideapp.example/AppRcpDriverH5/latest/index.html#/SecurityTips";
        WebStarter.with(context).url(url).start();
    }

    /**
     * 设置密码
     *
     */
    @Override
    public void setPassword() {
        SelectSetPassWordTypeActivity.launch(context, null);
    }

    /**
     * 校验是否有账号注销权限
     *
     */
    @Override
    public void checkDeleteAccount() {
        // Loading is hidden in each of the three callbacks below, after the destroyed check
        // passes.
        view.showLoading();
        UserNetClient.instance.createGatewayService(DeleteAccountApi.class)
                .selectDeleteVerify(new DeleteAccountSelectAction())
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDispose())
                .subscribe(new ApiObserver<UserAccountIdentityCheck>() {
                    @Override
                    public void onApiSuccess(UserAccountIdentityCheck data) {
                        super.onApiSuccess(data);
                        // The response can arrive after the screen is gone; returning here keeps
                        // the view and context from being touched after destroy.
                        if (isDestroy()) {
                            return;
                        }
                        view.hideLoading();
                        if (data.getResult()) {
                            // 有注销权限
                            AccountAndSecurityActivity.openDeleteAccountSelect(context);
                        } else {
                            // In this branch the result passed to buildIdentityCheckUrl is always
                            // false, with an empty first argument.
                            WebStarter.with(context)
                                    .url(UserUtils.buildIdentityCheckUrl("", data.getResult()))
                                    .start();
                        }
                    }

                    @Override
                    public void onApiFailed(int code, String msg) {
                        super.onApiFailed(code, msg);
                        if (isDestroy()) {
                            return;
                        }
                        view.hideLoading();
                        // The error code and message go to the superclass onFailed handling after
                        // the spinner is hidden.
                        onFailed(code, msg);
                    }

                    @Override
                    public void notLoginOrTokenInvalid() {
                        super.notLoginOrTokenInvalid();
                        if (isDestroy()) {
                            return;
                        }
                        view.hideLoading();
                    }
                });
    }

    /**
     * 打开授权列表
     *
     */
    @Override
    public void openAuthList() {
        FlutterActivityOpenHelper.instance.open(context, FlutterHostActivity.class, "/userPlatform/user_auth_list", null);
    }

    /**
     * 打开绑定列表
     *
     */
    @Override
    public void openBindList() {
        FlutterActivityOpenHelper.instance.open(context, FlutterHostActivity.class, "/userPlatform/user_bind_list", null);
    }

    /**
     * A name of pro adds nothing; any other name adds that name and a slash before latest/. For
     * example, env uat gives AppUserH5/uat/latest/index.html#/account-login.
     */
    private String buildAccountLoginUrl() {
        String env = GatewayConfig.getInstance().getEnvName();
        return "https://m.rideapp.example/AppUserH5/"
                + ("pro".equals(env) ? "" : (env + "/"))
                + "latest/index.html#/account-login";
    }

    /**
     * 打开“常用登录方式”页面
     */
    @Override
    public void openAccountLogin() {
        WebStarter.with(context)
                .url(buildAccountLoginUrl())
                .start();
    }

    /**
     * 打开设备管理页面
     */
    @Override
    public void openDeviceManagement() {
        WebStarter.with(context)
                .url(buildDeviceManagementUrl())
                .start();
    }

    /**
     * Uses the same environment rule as buildAccountLoginUrl but ends in the device-management
     * route.
     */
    private String buildDeviceManagementUrl() {
        String env = GatewayConfig.getInstance().getEnvName();
        return "https://m.rideapp.example/AppUserH5/"
                + ("pro".equals(env) ? "" : (env + "/"))
                + "latest/index.html#/device-management";
    }

    /**
     * 用户实名认证
     * 未实名时先去实名
     * 已实名时，直接到身份证信息页面
     *
     */
    @Override
    public void openAutonym() {
        // Only a successful load from onResume fills mineInfo, so a tap before that, or after
        // failed loads, ends with this message.
        if (mineInfo == null) {
            view.showMessage("获取个人信息失败");
            return;
        }
        int mineStatus = mineInfo.getAccountStatus();
        int certStatus = mineInfo.getCertStatus();

        // This branch needs certStatus 1, and isAutonymNeeded is true whenever certStatus is 1 and
        // account status is not 1. So it is taken exactly for certStatus 1 with any status except
        // 1; for example, status 0 or 2 with certStatus 1 opens the status page.
        if (isAutonymNeeded() && certStatus == 1) {
            AutonymStatusActivity.start(context, null);
        } else if(mineStatus == 1 || mineStatus == 2 || mineStatus == 3 || certStatus == 0) {
            // Status 2 opens the result page with fixed arguments, and status 3 first fetches the
            // failure cause. Everything else here, meaning status 1 or certStatus 0 with another
            // status, routes to the fast verification flow.
            if (mineStatus == 2) {
                AutonymResultActivity.start(context, 1, 1, false, false, null, null);
            } else if (mineStatus == 3) {
                UserNetClient.instance.createService(SetInfoService.class).
                        checkAutonymResultRequest(new AutonymResultAction()).
                        subscribeOn(Schedulers.io()).
                        observeOn(AndroidSchedulers.mainThread()).
                        as(autoDispose()).
                        subscribe(new ApiObserver<AutonymResult>(this) {
                            @Override
                            public void onApiSuccess(AutonymResult data) {
                                super.onApiSuccess(data);
                                // A null cause becomes an empty string, so the formatted reason
                                // never shows the word null.
                                String certFailReason = data.getCause() != null ? data.getCause() : "";
                                // This reads mineInfo's certStatus again rather than the local
                                // captured above, so a reload that finishes first would change the
                                // value passed.
                                AutonymResultActivity.start(context, 3, mineInfo.getCertStatus(), false, true, context.getString(R.string.autonym_result_fail), getString(R.string.autonym_result_fail_reason, certFailReason));
                            }
                        });
            } else {
                ServiceRouter.build(context, "/user/autonymfast").start();
            }
        }
    }

    /**
     * Returns true when account status is not 1 and either the status is outside {-4, -3, -2, -1,
     * 2, 3} or certStatus is 1. For example, status 0 with certStatus 0 gives true, and status 2
     * with certStatus 0 gives false. Status 2 with certStatus 1 gives true, and status 1 always
     * gives false. It needs a non-null mineInfo, which openAutonym checks first.
     */
    private boolean isAutonymNeeded() {
        int mineStatus = mineInfo.getAccountStatus();
        return mineStatus != 1
                && (!(mineStatus == -2 || mineStatus == -1 || mineStatus == -3 || mineStatus == -4
                        || mineStatus == 2 || mineStatus == 3)
                || mineInfo.getCertStatus() == 1);
    }

    @Override
    public void onResume() {
        // Reloading on each resume means returning from a page opened here, such as the
        // change-mobile flow, fetches fresh data.
        loadUserInfo();
    }

    private void loadUserInfo() {
        view.showLoading();
        UserNetClient.instance.createService(SettingService.class)
                .getUserInfo(new MineInfoAction())
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDispose())
                .subscribe(new ApiObserver<MineInfo>(this) {
                    @Override
                    public void onApiSuccess(MineInfo data) {
                        super.onApiSuccess(data);
                        if (isDestroy()) {
                            return;
                        }
                        view.hideLoading();
                        // A null payload leaves the earlier mineInfo in place. The mobile is shown
                        // only when it is non-empty, and only after masking.
                        if (data != null) {
                            mineInfo = data;
                            if (!TextUtils.isEmpty(data.getMobilePhone())) {
                                String bindMobile = LoginUtils.maskPhoneNumber(data.getMobilePhone());
                                view.showBindMobile(bindMobile);
                            }
                        }
                    }

                    @Override
                    public void onApiFailed(int errorCode, String message) {
                        super.onApiFailed(errorCode, message);
                        if (isDestroy()) {
                            return;
                        }
                        view.hideLoading();
                    }

                    @Override
                    public void notLoginOrTokenInvalid() {
                        super.notLoginOrTokenInvalid();
                        if (isDestroy()) {
                            return;
                        }
                        view.hideLoading();
                    }
                });
    }

    /**
     * The method is static because the event needs no instance state; TrackUtils receives a lambda
     * that builds and sends it.
     */
    private static void trackCancelAccount() {
        TrackUtils.instance.trackIfEnabled(() -> sendCancelAccountEvent());
    }

    /**
     * The kotlin.Unit return type matches the lambda trackIfEnabled takes; the value handed back
     * is null.
     */
    private static Unit sendCancelAccountEvent() {
        ClickButtonEvent event = new ClickButtonEvent("platform", "APP_settings", "cancel_account");
        HiUBT.getInstance().track(event);
        return null;
    }

}
