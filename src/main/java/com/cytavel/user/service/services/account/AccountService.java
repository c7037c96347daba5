/*
 * Declares the account operations other modules call: whether a certain auth is available, loading
 * a page into a WebView the caller supplies with its clients, auth-info lookup by token and code,
 * a guide dialog for setting a security password, and a password status check reported through
 * AuthResultCallback.
 */
package com.cytavel.user.service.services.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cytavel.user.service.services.account.userinfo.api.AuthResultCallback;
import com.cytavel.user.service.services.account.userinfo.api.UserInfoExtra;
import com.cytavel.user.service.services.account.userinfo.api.UserInfoMarker;

public interface AccountService {
    boolean hasAliBcAuth();

    void openFzUrl(Activity activity, String token, WebView webView, WebViewClient client,
                   WebChromeClient chromeClient,
                   UserInfoMarker userInfoMarker);

    void getUserAuthInfo(Activity activity, String token, int authCode, UserInfoExtra extra);

    //获取设置安全密码引导Diaolog
    Dialog getSetSecurityPSWGuideDialog(Context context);

    void checkSecurityPswStatus(AuthResultCallback callback);
}
