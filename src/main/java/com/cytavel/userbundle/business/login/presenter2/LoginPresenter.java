/*
 * Finishes a login once credentials are obtained: login optionally runs a LoginNavigator step
 * first. onLoginSucceeded then persists the LoginInfo to shared preferences and the user database,
 * refreshes profile data into the account-switch cache, starts the TCP connection and makes sure
 * an app session id exists. afterLogin reports analytics events and picks the next screen,
 * delegating to AccountPresenter when the login is zmxy-free authorized and otherwise navigating
 * directly. A JumpPageListener set beforehand overrides the default of finishing the page.
 */
package com.cytavel.userbundle.business.login.presenter2;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amap.api.maps.model.LatLng;
import com.cytavel.bundlelibrary.business.presenter.impl.BasePresenter;
import com.cytavel.bundlelibrary.business.presenter.login.LoginFlow;
import com.cytavel.bundlelibrary.business.presenter.login.LoginNavigator;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.bundlelibrary.util.ClientIdUtil;
import com.cytavel.corebundle.net.CKNetworkingHelper;
import com.cytavel.corebundle.net.model.data.NetData;
import com.cytavel.corebundle.net.model.data.TcpInfo;
import com.cytavel.dbbundle.helper.UserDbHelper;
import com.cytavel.mapbundle.LocationManager2;
import com.cytavel.networking.http.core.callback.ResponseSubscriber;
import com.cytavel.publicbundle.sp.SharedPrefsHelper;
import com.cytavel.publicbundle.util.JsonUtils2;
import com.cytavel.publicbundle.util.StringUtils2;
import com.cytavel.transactorlibrary.modulebridge.kernal.ModuleManager;
import com.cytavel.userbundle.business.account.switchaccount.store.AccountSwitchCache;
import com.cytavel.userbundle.business.login.check.ILoginCheck;
import com.cytavel.userbundle.business.login.model.entity.LoginInfo;
import com.cytavel.userbundle.business.login.model.entity.UserLoginOperateTrackInfo;
import com.cytavel.userbundle.business.login.presenter.account.AccountPresenter;
import com.cytavel.userbundle.business.login.extend.LoginExtendProvider;
import com.cytavel.userbundle.business.login.utils.LoginEnvironmentUtils;
import com.cytavel.userbundle.business.menu.MineInfoService;
import com.cytavel.userbundle.business.menu.model.api.MineInfoAction;
import com.cytavel.userbundle.business.menu.model.entity.MineInfo;
import com.cytavel.userbundle.environment.ServerEnvironment;
import com.cytavel.userbundle.environment.UserComponent;
import com.cytavel.userbundle.login.LoginUtils;
import com.cytavel.userbundle.login.WeChatLoginExperiment;
import com.cytavel.userbundle.service.PlatformServiceLocator;

import java.util.HashMap;
import java.util.UUID;

import io.reactivex.android.schedulers.AndroidSchedulers;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class LoginPresenter extends BasePresenter implements LoginView, ILoginCheck {

    /**
     * Set by afterLogin to the type of the latest successful login and passed on to
     * AccountPresenter.
     */
    private int loginType;
    private LoginPage view;
    /**
     * Read at navigation time, so it must be set before the login completes; when null the page
     * finishes instead.
     */
    private JumpPageListener jumpPageListener;
    /**
     * Shares this presenter's context and page, since LoginPage extends AccountView, so both
     * presenters hide loading on and finish the same page.
     */
    private AccountPresenter accountPresenter;

    public LoginPresenter(Context context, LoginPage view) {
        super(context, view);
        this.context = context;
        this.view = view;
        this.accountPresenter = new AccountPresenter(context, view);
    }

    /**
     * token 失效后登录时打开首页，然后关闭当前页面
     */
    private void finishAndOpenHome() {
        // Same rule as AccountPresenter's version: home opens only after a token-invalid login,
        // and the page finishes either way.
        boolean tokenInvalidLogin = SharedPrefsHelper.getInstance(context, "sp_user_login").getBoolean("user_login_is_from_token_invalid", false);
        if (tokenInvalidLogin) {
            ModuleManager.start(context, "module.action.app.home", null,
                    Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        if (view != null) {
            view.finish();
        }
    }

    /**
     * 信息刷新
     */
    private void fetchMineInfoAndSaveAccount(LoginInfo loginInfo) {
        // Runs asynchronously and delivers on the main thread; onLoginSucceeded carries on without
        // waiting, so the account-switch cache may be filled after navigation has already
        // happened.
        PlatformServiceLocator.INSTANCE.createService(MineInfoService.class).fetchMineInfo(new MineInfoAction()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseSubscriber<MineInfo>(this) {
            @Override
            public void onApiSuccess(MineInfo mineInfo) {
                super.onApiSuccess(mineInfo);
                // Both cache writes pair the fresh profile with the LoginInfo captured at login
                // time.
                AccountSwitchCache.INSTANCE.addLoginInfo(LoginPresenter.this.context, loginInfo, mineInfo);
                AccountSwitchCache.INSTANCE.saveCurrentUserDetail(LoginPresenter.this.context, loginInfo, mineInfo);
            }
        });
    }


    private void trackMobileInput(String mobile) {
        SharedPrefsHelper sppHelper = SharedPrefsHelper.getInstance(context, "sp_user_login");
        String jsonStr = sppHelper.getString("user_login_operate_track_info", "");
        // Nothing is reported unless the stored track info is non-empty and parses; its fields are
        // converted with String.valueOf and sent alongside the mobile passed in.
        if (!TextUtils.isEmpty(jsonStr)) {
            UserLoginOperateTrackInfo data = JsonUtils2.fromJson(jsonStr, UserLoginOperateTrackInfo.class);
            if (data != null) {
                HashMap<String, String> extras = new HashMap<>();
                extras.put("userMobile", mobile);
                extras.put("inputType", String.valueOf(data.getInputType()));
                extras.put("inputTime", String.valueOf(data.getInputTime()));
                extras.put("inputBack", String.valueOf(data.getInputBack()));
                UbtUtil.addPlatformPageView("signup_login_mobile_input", extras);
            }
        }
    }

    private void onLoginSucceeded(int type, LoginInfo loginInfo) {
        // Type 5 keeps whatever login type the LoginInfo already carries; any other type
        // overwrites it before the info is serialized below.
        if (type != 5) {
            loginInfo.setLoginType(type);
        }

        LoginEnvironmentUtils.INSTANCE.setLastPage("");
        // 存入 sp
        SharedPrefsHelper.getInstance(context,"sp_user_login_success_userinfo").putString2("user_login_success_userinfo", JsonUtils2.toJson(loginInfo));

        // 存入数据库

        UserDbHelper.getInstance().getDao().deleteByMobile(loginInfo.getMobile());
        // Follows a delete keyed on the same mobile, so logging in again with one number replaces
        // its stored record instead of adding another.
        UserDbHelper.getInstance().getDao().save(JsonUtils2.toJson(loginInfo));

        fetchMineInfoAndSaveAccount(loginInfo);

        // 启动tcp
        NetData netData = new NetData().setGuid(loginInfo.getGuid()).setClientId(ClientIdUtil.getClientId(context)).setToken(loginInfo.getToken()).setKey(loginInfo.getKey());
        // Without a server environment the TCP link is not started, and only an analytics event
        // records the gap.
        ServerEnvironment serverEnvironment = UserComponent.getInstance().getServerEnvironment();
        if (serverEnvironment != null) {
            TcpInfo tcpInfo = new TcpInfo();
            tcpInfo.setTcpServer(serverEnvironment.getTcpServer());
            tcpInfo.setTcpPort(serverEnvironment.getTcpPort());
            CKNetworkingHelper.start(context, false, netData, tcpInfo);
        } else {
            UbtUtil.addPlatformCustomEvent("user_server_env_null", null);
        }

        SharedPrefsHelper instance = SharedPrefsHelper.getInstance(context);
        // The session id is created once and then reused; a new one is a random UUID with its four
        // hyphens removed, leaving 32 hex characters.
        String ssid = instance.getStringOrNull("sp_app_ssid");
        if (TextUtils.isEmpty(ssid)) {
            ssid = UUID.randomUUID().toString();
            ssid = ssid.replace("-", "");
            SharedPrefsHelper.getInstance(context).putString2("sp_app_ssid", ssid);
        }

        afterLogin(type, loginInfo);

    }

    private void afterLogin(int type, LoginInfo loginInfo) {
        // Stored on the field because the account branch below passes the field, not the
        // parameter, to AccountPresenter.
        loginType = type;
        // May be null when no begin time was saved; it is then put into the event map as null.
        String beginTime = SharedPrefsHelper.getInstance(context, "sp_user_login_action_begin_time_config").getStringOrNull("user_login_action_begin_time");

        SharedPrefsHelper.getInstance(context, "sp_hello_bike_app").putBoolean2("is_app_not_first_login", true);
        // Only types 1 and 2 get these events: type 1 is reported as "0" and type 2 as "1".
        if (type == 1 || type == 2) {
            HashMap<String, String> loginTime = new HashMap<>();
            loginTime.put("loginTime", beginTime);
            loginTime.put("loginType", String.valueOf(type == 1 ? 0 : 1));
            loginTime.put("loginResult", "成功");
            UbtUtil.addPlatformCustomEvent("login_Process", loginTime);
            // This local map shadows the loginType field only inside this block.
            HashMap<String, String> loginType = new HashMap<>();
            loginType.put("loginType", String.valueOf(type == 1 ? 0 : 1));
            UbtUtil.addPlatformCustomEvent("user.login.success", loginType);
        }

        LoginUtils.reportLoginEvent(context, StringUtils2.emptyToBlank(loginInfo.getGuid()), "__login");

        trackMobileInput(loginInfo.getMobile());

        // Authorized logins defer hiding the loading view and navigating until the account has
        // loaded; other logins do both at once.
        if (LoginUtils.isZmxyFreeAuthorized(loginInfo)) {
            UbtUtil.addPlatformCustomEvent("login_success", null);
            // 上报注册事件
            HashMap<String, String> userId = new HashMap<>();
            userId.put("userid", loginInfo.getGuid());
            UbtUtil.addPlatformCustomEvent("__register", userId);

            accountPresenter.loadAccountAndNavigate(loginType, loginInfo.getZmxyFreeResult(), jumpPageListener);
        } else {
            // Same order as AccountPresenter's success path: hide loading, broadcast the login
            // action, then jump or finish.
            if (view != null) {
                view.hideLoading();
            }
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.cytavel.login.action"));
            if (jumpPageListener != null) {
                jumpPageListener.onJumpPage();
            } else {
                finishAndOpenHome();
            }
        }

        // The success event below is sent whichever branch ran, without waiting for the account
        // load.
        String clientId = ClientIdUtil.getClientId(context);
        LatLng lastLatLng = LocationManager2.getInstance().getLastLatLng();
        // Latitude and longitude stay 0 when no last location is known, so the event then reports
        // "0.0" for both.
        double lat = 0;
        double lng = 0;
        if (lastLatLng != null) {
            lat = lastLatLng.latitude;
            lng = lastLatLng.longitude;
        }
        HashMap<String, String> extra = new HashMap<>();
        extra.put("page", String.valueOf(type));
        extra.put("clientId", clientId);
        extra.put("userGuid", loginInfo.getGuid());
        extra.put("mobile", loginInfo.getMobile());
        extra.put("lat", String.valueOf(lat));
        extra.put("lng", String.valueOf(lng));
        UbtUtil.addPlatformCustomEvent("user_login_success", extra);
        // True only for type 2; any other type writes false, overwriting an earlier value.
        SharedPrefsHelper.getInstance(context).putBoolean2("is_ali_login", type == 2);
    }

    public void notLoginOrTokenInvalidError() {

    }

    @Override
    public void login(int type, LoginInfo loginInfo) {
        LoginExtendProvider.instance.prepare();
        boolean weChatLoginEnabled = WeChatLoginExperiment.INSTANCE.isWeChatLoginEnabled(
                context,
                "202310271318373802",
                "202310271318373875",
                "202310271318373893"
        );
        // When the experiment is on, success handling waits for LoginNavigator to report
        // onLogoutFinish. onFailed only hides the loading view, so a failed flow never reaches
        // onLoginSucceeded.
        if (weChatLoginEnabled) {
            // 等 onLogoutFinish 回调后再处理登录成功
            LoginNavigator navigator = new LoginNavigator(context, new LoginFlow.LoginCallback() {
                @Override
                public void onLogoutFinish() {
                    onLoginSucceeded(type, loginInfo);
                }

                @Override
                public void onFailed(int i, String s) {
                    if (view != null) {
                        view.hideLoading();
                    }
                }

                @Override
                public boolean isDestroy() {
                    return false;
                }
            });
            navigator.navigate();
        } else {
            // With the experiment off, success handling runs immediately on the calling thread.
            onLoginSucceeded(type, loginInfo);
        }
    }

    @Override
    public void setJumpPageListener(JumpPageListener jumpPageListener) {
        this.jumpPageListener = jumpPageListener;
    }

    @Override
    public void startLogin(int type, LoginInfo loginInfo) {
        // Delegates to login, so both entry points behave the same.
        login(type, loginInfo);
    }

    @Override
    public void setOnLoginFinished(Function0<Unit> onFinished) {
        // Adapts the Kotlin callback into a JumpPageListener, so a completed login invokes
        // onFinished instead of finishing the page by default.
        setJumpPageListener(onFinished::invoke);
    }
}
