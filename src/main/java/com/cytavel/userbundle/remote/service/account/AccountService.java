/*
 * Remote account service that checks whether a security password is set and fetches account auth
 * info over the network, reporting each result on the main thread through the caller's callback.
 * It also builds the guide dialog that sends users to the security password screen, reads login
 * state from the stored token, and hands out new mine info and user info service objects. Several
 * contract methods have empty bodies and do nothing.
 */
package com.cytavel.userbundle.remote.service.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cytavel.atlas.utils.ClickThrottle;
import com.cytavel.networking.http.core.callback.ResponseSubscriber;
import com.cytavel.rentcar.R;
import com.cytavel.ui.app.dialog.ContentDialog;
import com.cytavel.ui.app.dialog.HMUIDialogHelper;
import com.cytavel.ui.app.dialog.IDialogContentProvider;
import com.cytavel.user.service.services.account.userinfo.api.AccountAuthCallback;
import com.cytavel.user.service.services.account.userinfo.api.AuthResultCallback;
import com.cytavel.user.service.services.account.userinfo.api.UserInfoExtra;
import com.cytavel.user.service.services.account.userinfo.api.UserInfoMarker;
import com.cytavel.user.service.services.account.userinfo.model.entity.AccountAuthInfo;
import com.cytavel.dbbundle.helper.UserDbHelper;
import com.cytavel.userbundle.business.login.api.LoginApi;
import com.cytavel.userbundle.business.login.model.api.AuthAction;
import com.cytavel.userbundle.business.securitypsw.set.SetUserSecurityPSWActivity;
import com.cytavel.userbundle.business.setinfo.model.SetInfoService;
import com.cytavel.userbundle.business.setinfo.model.api.CheckSecurityPSWStatusAction;
import com.cytavel.userbundle.remote.service.account.mineinfo.MineInfoService;
import com.cytavel.userbundle.remote.service.account.userinfo.UserInfoService;
import com.cytavel.userbundle.service.PlatformServiceLocator;

public class AccountService implements com.cytavel.user.service.services.account.AccountService {
    @Override
    public void checkSecurityPswStatus(final AuthResultCallback callback) {
        CheckSecurityPSWStatusAction action = new CheckSecurityPSWStatusAction();

        // The request runs on an IO thread and the subscriber's callbacks run on the main thread,
        // so the caller's callback may touch views.
        PlatformServiceLocator.INSTANCE.createService(SetInfoService.class).checkSecurityPSWStatus(action)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new ResponseSubscriber() {
            @Override
            public void onApiSuccess(Object data) {
                // The payload is cast to Boolean and handed to the helper below, which also runs
                // the base success handling.
                handleSecurityPswStatus((Boolean) data);
            }


            // A null payload still runs the base success handling but never reaches the callback,
            // so the caller hears nothing; true or false is passed on as the new auth state.
            public void handleSecurityPswStatus(Boolean data){
                super.onApiSuccess(data);
                if (data == null){
                    return;
                }
                callback.onAuthStateChanged(data);

            }

            @Override
            public void onApiFailed(int errorCode, String errorMessage) {
                // Failures skip the base failure handling here and go straight to the caller with
                // the code and message given.
                callback.onAuthError(errorCode,errorMessage);
            }
        });

    }

    /**
     * Passes an empty string as the second argument; the four-argument version it calls has an
     * empty body, so nothing happens.
     */
    public void getUserAuthInfo(Activity activity, int type, UserInfoExtra userInfoExtra) {
        getUserAuthInfo(activity, "", type, userInfoExtra);
    }

    @Override
    public void getUserAuthInfo(Activity activity, String s, int i, UserInfoExtra userInfoExtra) {

    }

    public void requestAuth(final AccountAuthCallback callback) {
        // LoginApi answers as a Call: it runs on an IO thread and its answer reaches the subscriber on the main thread.
        io.reactivex.Observable.fromCallable(() -> PlatformServiceLocator.INSTANCE.createService(LoginApi.class)
                .getAuthInfo(new AuthAction()).execute().body())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new ResponseSubscriber() {
            // Runs the base success handling first, then forwards the info; a null callback is
            // allowed and simply skipped.
            public void handleAuthInfo(AccountAuthInfo data) {
                super.onApiSuccess(data);
                if (callback != null) {
                    callback.onAuthInfo(data);
                }
            }

            @Override
            public void onApiFailed(int errorCode, String errorMessage) {
                // Unlike the security password check, this path runs the base failure handling
                // before telling the caller.
                super.onApiFailed(errorCode, errorMessage);
                if (callback != null) {
                    callback.onAuthError(errorCode, errorMessage);
                }
            }

            @Override
            public void onApiSuccess(Object data) {
                handleAuthInfo((AccountAuthInfo) data);
            }
        });

    }

    /**
     * Returns a fresh object on every call, so callers should not count on getting the same
     * instance twice.
     */
    public com.cytavel.user.service.services.account.mineInfo.MineInfoService getMineInfo() {
        return new MineInfoService();
    }

    public com.cytavel.user.service.services.account.userinfo.UserInfoService getUserInfoRemoteService() {
        return new UserInfoService();
    }

    /**
     * Logged in means the stored user info has a non-empty token; a null or empty token counts as
     * logged out.
     */
    public boolean isLogin() {
        return !TextUtils.isEmpty(UserDbHelper.getInstance().getUserInfo().getToken());
    }

    /**
     * Always reports false.
     */
    @Override
    public boolean hasAliBcAuth() {
        return false;
    }

    /**
     * Builds a two-button message dialog: one button only dismisses it, the other dismisses it and
     * opens the security password setup screen for the same context.
     */
    @Override
    public Dialog getSetSecurityPSWGuideDialog(final Context context) {
        HMUIDialogHelper.Builder04 builder = new HMUIDialogHelper.Builder04(context).setMessage
                (context.getString(R.string.user_string_security_psw_dialog_tips_content_text));
        IDialogContentProvider.DialogConfig cancelConfig = new IDialogContentProvider.DialogConfig();
        cancelConfig.setTitle(context.getString(R.string.user_string_security_psw_dialog_tips_cancel_text));
        cancelConfig.setButtonType(1);
        cancelConfig.setClickListener(new View.OnClickListener() {
            // Each listener keeps its own throttle, so a quick double tap on one button is dropped
            // while the other button is unaffected.
            private final ClickThrottle clickThrottle = new ClickThrottle();

            @Override
            public void onClick(View v) {
                if(!clickThrottle.isNotDoubleTap()) {
                    return;
                }
                HMUIDialogHelper.dismiss(v);
            }
        });
        IDialogContentProvider.DialogConfig goSettingConfig = new IDialogContentProvider.DialogConfig();
        goSettingConfig.setTitle(context.getString(R.string.user_string_security_psw_dialog_tips_go_setting_text));
        goSettingConfig.setButtonType(0);
        goSettingConfig.setClickListener(new View.OnClickListener() {
            private final ClickThrottle clickThrottle = new ClickThrottle();

            @Override
            public void onClick(View v) {
                if(!clickThrottle.isNotDoubleTap()) {
                    return;
                }
                HMUIDialogHelper.dismiss(v);
                // Dismisses first, then starts the setup screen, passing null as its second
                // argument.
                SetUserSecurityPSWActivity.start(context, null);
            }
        });
        builder.addButton(cancelConfig);
        builder.addButton(goSettingConfig);
        ContentDialog contentDialog = builder.create();
        // Taps outside the dialog do not close it, but the back key still cancels it.
        contentDialog.setCanceledOnTouchOutside(false);
        contentDialog.setCancelable(true);

        return contentDialog;
    }

    /**
     * Empty body: the URL, web view and clients passed in are not used.
     */
    @Override
    public void openFzUrl(Activity activity, String fzUrl, WebView flwWebView, WebViewClient flwWebViewClient, WebChromeClient flwChromeClient, UserInfoMarker userInfoMarker) {

    }

    public void cancelUserAuth(int authType) {

    }
}
