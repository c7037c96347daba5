/*
 * Exposes user-account operations to web pages through a hybrid service registered as
 * "business/user". Each @HybridMethod reads JSON from the call model, does native work and answers
 * through getJsCallbackHandler() with the call's callback id. That work covers credentials, city
 * info, certification, login and logout, account deletion, screenshot observers and preferences.
 * Certification methods store a callback in the CertAuthManager singleton before launching their
 * flow, so the page's answer arrives later, when CertAuthManager.invoke runs. Login data is
 * persisted through LoginUtils and announced with local broadcasts before the app navigates home.
 * Several methods send no reply at all, such as openSystemSettingPage, logout and
 * user_setUserInfo.
 */
package com.cytavel.userbundle.hybrid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.lifecycle.Observer;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalbelio.hybrid.BaseHybridService;
import com.dalbelio.hybrid.JsCallProto;
import com.carykey.hybrid.annotation.HybridMethod;
import com.carykey.hybrid.annotation.HybridService;
import com.cytavel.bundlelibrary.business.presenter.login.LoginFlow;
import com.cytavel.bundlelibrary.business.presenter.login.LoginNavigator;
import com.cytavel.dbbundle.helper.UserDbHelper;
import com.cytavel.hiubt.HiUbtManager;
import com.cytavel.hiubt.event.UbtPointEvent;
import com.cytavel.publicbundle.sp.SharedPrefsHelper;
import com.cytavel.publicbundle.util.StringUtils2;
import com.cytavel.publicbundle.util.JsonUtils2;
import com.cytavel.router.ServiceRouter;
import com.cytavel.ui.widget.HMUIToast;
import com.cytavel.user.service.UserServiceProvider;
import com.cytavel.user.service.UserServiceRegistry;
import com.cytavel.user.service.services.alipayauth.AlipayAuthService;
import com.cytavel.user.service.services.alipayauth.model.AuthInfo;
import com.cytavel.user.service.services.alipayauth.model.CertScope;
import com.cytavel.user.service.services.localcity.LocalCityProvider;
import com.cytavel.user.service.services.localcity.model.LocalCityInfo;
import com.cytavel.userbundle.business.autonym.status.AutonymStatusActivity;
import com.cytavel.userbundle.business.autonym.system.shortcut.AutonymShortcutAuth;
import com.cytavel.userbundle.business.deleteaccount.rule.OfflineDeleteAccountRuleActivity;
import com.cytavel.userbundle.business.deleteaccount.utils.DeleteAccountManager;
import com.cytavel.userbundle.business.login.LoginActivity;
import com.cytavel.userbundle.business.login.model.entity.LoginInfo;
import com.cytavel.userbundle.business.login.model.entity.RebindLoginInfo;
import com.cytavel.userbundle.login.LoginUtils;
import com.cytavel.userbundle.screenshot.notify.ScreenshotNotifier;
import com.yanzhenjie.permission.AndPermission;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

@HybridService(name = "business/user")
public class UserHybridService extends BaseHybridService {

    @HybridMethod
    public void showOrHideCSEntry(final JsCallProto call) {
    }

    @HybridMethod
    public void openSystemSettingPage(final JsCallProto call) {
        // Opens the app's permission settings screen through AndPermission; no reply is sent to
        // the page.
        AndPermission.with(getActivity()).runtime().setting().start(-1);
    }

    /**
     * Replies with the signed-in user's credentials, or with empty token, mobile, userGuid, key
     * and ticket when no user info is stored.
     */
    @HybridMethod
    public void getTokenAndKey(JsCallProto callProto) {
        String content = UserDbHelper.getInstance().getUserStore().getUserInfo();
        try {
            if (TextUtils.isEmpty(content)) {
                JSONObject params = new JSONObject(callProto.getModel());
                // getBoolean throws when needLogin is missing or not convertible to a boolean.
                // Control then goes to the outer catch, which answers with an empty object.
                boolean needLogin = params.getBoolean("needLogin");
                if (needLogin) {
                    Intent intent = new Intent();
                    boolean isFromTokenInValid;
                    try {
                        isFromTokenInValid = params.getBoolean("isFromTokenInValid");
                    } catch (Exception e) {
                        // A missing or unreadable isFromTokenInValid defaults to true.
                        isFromTokenInValid = true;
                    }
                    intent.putExtra("isFromTokenInValid", isFromTokenInValid);
                    intent.setClassName(getActivity(), "com.cytavel.userbundle.business.login.LoginActivity");
                    getActivity().startActivity(intent);
                }
                // The empty reply is sent even after the login screen was launched, so the page
                // gets its answer at once, not after login.
                JSONObject result = new JSONObject();
                result.put("token", "");
                result.put("mobile", "");
                result.put("userGuid", "");
                result.put("key", "");
                result.put("ticket", "");               
                getJsCallbackHandler().callbackOk(result, callProto.getCallbackId());
            } else {
                String mobile = UserDbHelper.getInstance().getUserStore().getMobile();
                JSONObject userInfoJson = new JSONObject(content);
                // optString yields "" for absent keys, so every listed key is present in the
                // reply. guid is also exposed as userGuid, and the other keys are rewritten as
                // strings or "".
                userInfoJson.put("userGuid", userInfoJson.optString("guid"));
                userInfoJson.put("key", userInfoJson.optString("key"));
                userInfoJson.put("token", userInfoJson.optString("token"));
                userInfoJson.put("ticket", userInfoJson.optString("ticket"));
                userInfoJson.put("userNewId", userInfoJson.optString("userNewId"));
                // Only a null stored mobile falls back to the JSON's own mobile; an empty stored
                // mobile is kept.
                userInfoJson.put("mobile", mobile == null ? userInfoJson.optString("mobile") : mobile);
                getJsCallbackHandler().callbackOk(userInfoJson, callProto.getCallbackId());
            }
        } catch (JSONException exception) {
            // A parse failure still answers ok with an empty object so the page callback fires,
            // and the exception is traced.
            getJsCallbackHandler().callbackOk(new JSONObject(), callProto.getCallbackId());
            traceException(exception, "HybridMethod:getTokenAndKey");
        }
    }

    @HybridMethod
    public void getLocalCityInfo(final JsCallProto call) {
        // success guards a single reply: a missing provider, null info or a put that throws all
        // leave it false and end in the fail reply below.
        boolean success = false;

        LocalCityProvider cityProvider = ServiceRouter.getService(LocalCityProvider.class);
        if (cityProvider != null) {
            LocalCityInfo info = cityProvider.getLocalCityInfo(getActivity());
            if (info != null) {
                JSONObject result = new JSONObject();
                try {
                    result.put("cityCode", info.getCityCode());
                    result.put("adCode", info.getAdCode());
                    result.put("cityName", info.getCityName());
                    result.put("adName", info.getAdName());
                    result.put("lat", info.getLatitude());
                    result.put("lng", info.getLongitude());
                    result.put("sourceType", info.getSourceType());
                    success = true;
                    getJsCallbackHandler().callbackOk(result, call.getCallbackId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        if (!success) {
            getJsCallbackHandler().callbackFail(call.getCallbackId());
        }
    }

    @HybridMethod
    public void openAlipayAuth(final JsCallProto call) {
        // A missing registry or service returns without any reply to the page.
        UserServiceRegistry userServiceRegistry = UserServiceProvider.get();
        if (userServiceRegistry == null) {
            return;
        }

        AlipayAuthService authService = userServiceRegistry.getAliPayAuthService();
        if (authService == null) {
            return;
        }

        authService.startAlipayAuth(getActivity(), CertScope.DEFAULT, (code, authInfo) -> {
            // Code 0 replies ok with the auth code; any other code replies fail with that code,
            // both in the shape {"code", "errorMsg": ""}.
            if (code == 0) {
                getJsCallbackHandler().callbackOk(toAuthJson(authInfo), call.getCallbackId());
            } else {
                getJsCallbackHandler().callbackFail(toErrorJson(code), "", call.getCallbackId());
            }

            return null;
        });
    }

    /**
     * Success shape: "code" holds the auth code.
     */
    private JSONObject toAuthJson(AuthInfo authInfo) {
        JSONObject result = new JSONObject();
        try {
            result.put("code", authInfo.getAuthCode());
            result.put("errorMsg", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Failure shape uses the same keys as toAuthJson, so the page reads "code" either way; code 3
     * becomes {"code":3,"errorMsg":""}.
     */
    private JSONObject toErrorJson(int code) {
        JSONObject result = new JSONObject();
        try {
            result.put("code", code);
            result.put("errorMsg", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    @HybridMethod
    public void user_openPlatformCertAuth(final JsCallProto call) {
        // Without a cached mobile the login screen opens instead and the page gets no reply.
        if (!LoginUtils.hasCachedMobile()) {
            LoginActivity.start(getActivity());
            return;
        }
        try {
            JSONObject params = new JSONObject(call.getModel());
            String source = "";
            String desUrl = "";
            boolean backToFrom = true;
            boolean showPlatformHint = true;
            // Each field is read in its own try, so a missing one keeps its default without losing
            // the others. The defaults are source "", desUrl "", backToFrom true and
            // showPlatformHint true.
            try {
                source = params.getString("source");
            } catch (Exception e) {
            }

            try {
                desUrl = params.getString("desUrl");
            } catch (Exception ignored) {
            }
            try {
                backToFrom = params.getBoolean("backToFrom");
            } catch (Exception ignored) {
            }
            try {
                showPlatformHint = params.getBoolean("showPlatformHint");
            } catch (Exception ignored) {
            }

            // An empty source launches nothing and leaves the page unanswered.
            if (!TextUtils.isEmpty(source)) {
                // The callback is registered before the activity starts, so CertAuthManager
                // already holds it when invoke runs; the page then gets {"certStatus": n} from
                // returnCertStatus.
                CertAuthManager.getInstance().setCallback(() -> returnCertStatus(call));
                Intent intent = new Intent(getActivity(), AutonymStatusActivity.class);
                intent.putExtra("source", source);
                intent.putExtra("desUrl", desUrl);
                intent.putExtra("backToFrom", backToFrom);
                intent.putExtra("showPlatformHint", showPlatformHint);
                getActivity().startActivity(intent);
            }
        } catch (Exception ignored) {
        }
    }

    @HybridMethod
    private void user_openAliPayCertAuth(final JsCallProto call) {
        try {
            Activity activity = getActivity();
            // A null activity returns without any reply.
            if (activity == null) {
                return;
            }
            JSONObject params = new JSONObject(call.getModel());
            // Defaults apply when a key is missing or has the wrong type; for example, a
            // non-numeric openType yields 1001.
            String scope = getStringOrDefault(params, "scope", "");
            String desUrl = getStringOrDefault(params, "desUrl", "");
            boolean isCertStatus = getBooleanOrDefault(params, "isCertStatus", false);
            int openType = getIntOrDefault(params, "openType", 1001);
            boolean showQueryAccount = getBooleanOrDefault(params, "showQueryAccount", true);
            // Stored before startAuth so the result can be relayed through CertAuthManager.invoke
            // to returnCertStatusWithMsg.
            CertAuthManager.getInstance().setCallback(() -> returnCertStatusWithMsg(call));

            new AutonymShortcutAuth(activity, scope, openType, desUrl, "", isCertStatus,
                    showQueryAccount).startAuth();
        } catch (Exception e) {
            // Any exception, including an unparseable model, answers fail.
            getJsCallbackHandler().callbackFail(call.getCallbackId());
        }
    }

    /**
     * Saves the login info sent by the page according to its scene, announces it and navigates
     * home; the page itself gets no reply.
     */
    @HybridMethod
    public void user_setUserInfo(final JsCallProto call) {
        try {
            RebindLoginInfo loginInfo = JsonUtils2.fromJson(call.getModel(), RebindLoginInfo.class);
            // A model that cannot be mapped gives null here and returns silently.
            if (loginInfo == null) {
                return;
            }
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            String loginScene = loginInfo.getScene();
            if (loginScene == null) {
                // A missing scene becomes "5", which takes the default branch.
                loginScene = "5";
            }
            switch (loginScene) {
                // Scene "6" saves and applies the login, with the mobile-change toast and
                // broadcast, but sends no login broadcast.
                case "6": {
                    applyLogin(loginInfo);
                    break;
                }
                case "7": {
                    // Scene "7" stores the info directly instead of using applyLogin, so no
                    // mobile-change toast appears; saveLoginState sends the login broadcast.
                    LoginUtils.storeLoginInfo(activity, loginInfo);
                    LoginUtils.initTcpConnection(activity, loginInfo);
                    String sessionId = SharedPrefsHelper.getInstance(activity).getStringOrNull("sp_app_ssid");
                    // A session id is created only when none is stored, so an existing one is
                    // kept; a new one is a UUID without dashes, 32 hex characters.
                    if (TextUtils.isEmpty(sessionId)) {
                        sessionId = UUID.randomUUID()
                                .toString().replace("-", "");
                        SharedPrefsHelper.getInstance(activity).putString2("sp_app_ssid", sessionId);
                    }
                    saveLoginState(activity, loginInfo);
                    break;
                }
                default: {
                    applyLogin(loginInfo);
                    // Default branch: the same as "6" plus the login broadcast.
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("com.cytavel.login.action"));
                }
            }

            // All three branches reach this after the state is saved.
            ServiceRouter.navigate(getActivity(), "/app/home");
        } catch (Exception exception) {
            // Failures are reported as an analytics event carrying the exception message under
            // "setUserInfo".
            UbtPointEvent event = new UbtPointEvent("apmError_user_module_exception","platform");
            event.putBusinessInfo("setUserInfo",exception.getMessage());
            HiUbtManager.getInstance().trackEvent(event);
        }
    }

    private void applyLogin(LoginInfo loginInfo) {
        // The value returned by saveLoginInfo, not the input, drives the TCP connection and the
        // mobile-change notice, so both see what was saved.
        LoginInfo login = LoginUtils.saveLoginInfo(getActivity(), loginInfo);
        LoginUtils.initTcpConnection(getActivity(), login);
        onMobileChanged(login);
    }

    private void saveLoginState(Context context, LoginInfo loginInfo) {
        onLoginInfo(loginInfo);
        // Marks the app as having had a login in the "sp_hello_bike_app" store, while is_ali_login
        // is cleared in the default store.
        SharedPrefsHelper.getInstance(context, "sp_hello_bike_app").putBoolean2("is_app_not_first_login", true);
        LoginUtils.reportLoginEvent(context, StringUtils2.emptyToBlank(loginInfo.getGuid()), "__login");
        SharedPrefsHelper.getInstance(context).putBoolean2("is_ali_login", false);
        // The broadcast goes last, after all state is written, so receivers read the new login
        // state.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.cytavel.login.action"));
    }

    private void returnCertStatus(final JsCallProto call) {
        // Always replies ok with the current status, whatever its value. It runs from
        // CertAuthManager.invoke before that status is reset to -1.
        JSONObject data = new JSONObject();
        int status = CertAuthManager.getInstance().getCertStatus();
        try {
            data.put("certStatus", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getJsCallbackHandler().callbackOk(data, call.getCallbackId());
    }

    private void returnCertStatusWithMsg(final JsCallProto call) {
        JSONObject data = new JSONObject();
        int status = CertAuthManager.getInstance().getCertStatus();
        String msg = CertAuthManager.getInstance().getMessage();
        try {
            data.put("certStatus", status);
            data.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only status 0 counts as success; any other value, such as -1, replies fail with the data
        // and with msg as the error text.
        if(status == 0) {
            getJsCallbackHandler().callbackOk(data, call.getCallbackId());
        } else {
            getJsCallbackHandler().callbackFail(data, msg, call.getCallbackId());
        }
    }

    @HybridMethod
    public void logout(final JsCallProto call) {
        // isDestroy always returns false and onFailed does nothing, so the page gets no reply
        // either way.
        new LoginNavigator(getActivity(), new LoginFlow.LoginCallback() {
            @Override
            public boolean isDestroy() {
                return false;
            }

            @Override
            public void onFailed(int code, String msg) {
            }

            @Override
            public void onLogoutFinish() {
                // When logout finishes, the app returns home and broadcasts the logout action.
                ServiceRouter.navigate(getActivity(), "/app/home");
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("com.cytavel.logout.action"));
            }
        }).logout();
    }
    @HybridMethod
    public void travelDataAddTakeScreenshotNotification(final JsCallProto call) {
        if (call == null) {
            return;
        }
        try {
            JSONObject params = new JSONObject(call.getModel());
            // A missing pageKey makes getString throw; the exception is printed and the page gets
            // no reply.
            String pageKey = params.getString("pageKey");
            if (!TextUtils.isEmpty(pageKey)) {
                // Each change of the observed value calls callbackOk again with the same callback
                // id, so the page can receive many replies until the observer is removed by
                // pageKey.
                ScreenshotNotifier.INSTANCE.addObserver(pageKey, new Observer<String>() {
                    @Override
                    public void onChanged(String type) {
                        try {
                            JSONObject data = new JSONObject();
                            data.put("type", type);
                            getJsCallbackHandler().callbackOk(data, call.getCallbackId());
                        } catch (Exception e) {
                            getJsCallbackHandler().callbackFail(call.getCallbackId());
                        }
                    }
                });
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    @HybridMethod
    public void travelDataRemoveTakeScreenshotNotification(final JsCallProto call) {
        if (call == null) {
            return;
        }
        try {
            JSONObject params = new JSONObject(call.getModel());
            String pageKey = params.getString("pageKey");
            if (!TextUtils.isEmpty(pageKey)) {
                // Takes the same pageKey that was given when the observer was added.
                ScreenshotNotifier.INSTANCE.removeObserver(pageKey);
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * 设置个性化推荐使能情况
     */
    @HybridMethod
    public void user_setPersonalizedRecommend(final JsCallProto call) {
        try {
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            // A missing or unreadable adRecommendEnable throws and replies fail.
            final JSONObject params = new JSONObject(call.getModel());
            boolean recommend = params.getBoolean("adRecommendEnable");
            // Stored before broadcasting, so receivers reading the preference see the new value;
            // the broadcast also carries it as an extra.
            SharedPrefsHelper.getInstance(activity, "sp_hello_bike_app").putBoolean2("adRecommendEnable", recommend);
            Intent intent = new Intent();
            intent.setAction("hello.user.adPersonalizedRecommend.changed");
            intent.putExtra("adRecommendEnable", recommend);
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
            getJsCallbackHandler().callbackOk(new JSONObject(), call.getCallbackId());
        } catch (Exception e) {
            getJsCallbackHandler().callbackFail(call.getCallbackId());
        }
    }

    /**
     * 单个账号删除入口
     */
    @HybridMethod
    public void user_logoffCurrentAccount(final JsCallProto call) {
        // Navigates only; no reply goes to the page.
        ServiceRouter.navigate(getActivity(), "/user_list/delete_account_rule");
    }

    @HybridMethod
    public void user_logoffOtherAccount(final JsCallProto call) {

        try {
            JSONObject jsonObject = new JSONObject(call.getModel());
            // optString returns "" when the key is missing, so isEmpty is safe; the deletion page
            // opens only for a non-empty encryptUid.
            String encryptUid = jsonObject.optString("encryptUid");
            if (!encryptUid.isEmpty()) {
                Intent intent = new Intent(getActivity(), OfflineDeleteAccountRuleActivity.class);
                intent.putExtra("encryptUid", encryptUid);
                getActivity().startActivity(intent);
            }
            // The result is reported whether or not a page was opened.
            DeleteAccountManager.getInstance().notifyResult(getJsCallbackHandler(), "", call.getCallbackId());
        } catch (Exception ignored) {
        }

    }

    /**
     * 批量删除 选择之后删除账号
     */
    @HybridMethod
    public void user_logoffAccountFromReasonsPage(final JsCallProto call) {
        try {
            JSONObject jsonObject = new JSONObject(call.getModel());
            String phoneNumber = jsonObject.optString("phoneNumber");
            boolean isMultiIdentity = jsonObject.optBoolean("isMultiIdentity");
            // phoneNumber takes priority over isMultiIdentity, which defaults to false through
            // optBoolean; with neither, the rule page opens.
            if (!phoneNumber.isEmpty()) {
                Intent intent = new Intent(getActivity(), OfflineDeleteAccountRuleActivity.class);
                intent.putExtra("phoneNumber", phoneNumber);
                getActivity().startActivity(intent);
            } else if (isMultiIdentity) {
                ServiceRouter.navigate(getActivity(), "/user_list/delete_account_select");
            } else {
                ServiceRouter.navigate(getActivity(), "/user_list/delete_account_rule");
            }
            // The calling activity finishes after navigating. Success sends no reply; only an
            // exception replies fail.
            getActivity().finish();
        } catch (Exception e) {
            getJsCallbackHandler().callbackFail(call.getCallbackId());
        }
    }

    @HybridMethod
    public void user_logoutCurrentAccountAndLogin(final JsCallProto call) {
        new LoginNavigator(getActivity(), new LoginFlow.LoginCallback() {
            @Override
            public boolean isDestroy() {
                return false;
            }

            @Override
            public void onFailed(int code, String msg) {
            }

            @Override
            public void onLogoutFinish() {
                // Home is opened first and the login route second, with quick login turned off,
                // before the logout broadcast.
                ServiceRouter.navigate(getActivity(), "/app/home");
                ServiceRouter.build(getActivity(), "/user/login")
                        .withBoolean("isOpenQuickLogin", false)
                        .start();
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("com.cytavel.logout.action"));
            }
        }).logout();
    }

    /**
     * The three field readers catch only JSONException, so a missing key or an unconvertible value
     * returns the default.
     */
    private boolean getBooleanOrDefault(JSONObject params, String fieldName, boolean defVal) {
        try {
            return params.getBoolean(fieldName);
        } catch (JSONException e) {
            return defVal;
        }
    }

    private int getIntOrDefault(JSONObject params, String fieldName, int defVal) {
        try {
            return params.getInt(fieldName);
        } catch (JSONException e) {
            return defVal;
        }
    }

    private String getStringOrDefault(JSONObject params, String fieldName, String defVal) {
        try {
            return params.getString(fieldName);
        } catch (JSONException e) {
            return defVal;
        }
    }

    private void onLoginInfo(LoginInfo loginInfo) {
    }

    /**
     * Called from applyLogin after saving: shows a success toast and broadcasts the saved mobile
     * as "newMobile".
     */
    private void onMobileChanged(LoginInfo loginInfo) {
        onLoginInfo(loginInfo);
        HMUIToast.toastSuccess(getActivity(), getActivity().getString(com.cytavel.rentcar.R.string.change_mobile_success));
        Intent intent = new Intent("com.talrelia.mobile.change");
        intent.putExtra("newMobile", loginInfo.getMobile());
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }
}
