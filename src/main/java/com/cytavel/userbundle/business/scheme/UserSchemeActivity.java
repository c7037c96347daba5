/*
 * Turns an incoming scheme deep link into navigation inside the app. createTargetIntent switches
 * on the link path. Some cases return an Intent for a target screen. Others start navigation
 * themselves through ServiceRouter, IntentNavigator or a service and return null, as unknown paths
 * also do. The helpers read their parameters from this activity's own intent data URI rather than
 * from the query argument. Web and life-house redirect URLs are passed on only when their decoded
 * host ends with an entry of SchemeConfig.DOMAINS.
 */
package com.cytavel.userbundle.business.scheme;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.cytavel.advertbundle.business.lifehouse.LifeHouseJumpActivity;
import com.cytavel.android.component.logger.core.HbLogger;
import com.cytavel.bundlelibrary.scheme.SchemeActivity;
import com.cytavel.bundlelibrary.util.IntentNavigator;
import com.cytavel.configcenterclient.ConfigAccessor;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.middle.hblink.HbLinkManager;
import com.cytavel.platform.service.common.miniprogram.MiniProgramLauncher;
import com.cytavel.publicbundle.log.LogUtils;
import com.cytavel.rentcar.R;
import com.cytavel.router.ServiceRouter;
import com.cytavel.ui.widget.HMUIToast;
import com.cytavel.user.service.services.contextinit.ContextInitCallback;
import com.cytavel.userbundle.business.autonym.system.AutonymActivity;
import com.cytavel.userbundle.business.changemobile.ChangeMobileActivity;
import com.cytavel.userbundle.business.login.accountexception.identityverification.UserIdentityVerificationActivity;
import com.cytavel.userbundle.business.scheme.config.SchemeConfig;
import com.cytavel.userbundle.login.LoginUtils;
import com.cytavel.userbundle.login.UrlParamUtils;

import java.net.URLDecoder;
import java.util.HashMap;

public class UserSchemeActivity extends SchemeActivity {

    @Override
    public Intent createTargetIntent(String path, String query) {
        // Paths are matched exactly, leading slash included; the query argument is not used here.
        switch (path) {
            case "/mine":
                openMineTab();
                return null;
            case "/wallet_balance": {
                ServiceRouter.build(this, "/wallet_balance/v2")
                        .putExtra("fromPage", "platform_Balance_Scheme")
                        .start();
                return null;
            }
            case "/wallet_exchange":
                openWalletExchange();
                return null;
            case "/wallet_mycard":
                return buildMyCardIntent();
            case "/find_account":
                return buildFindAccountIntent();
            // Uses the same home route and flags as openMineTab but selects the wallet tab.
            case "/wallet":
                Bundle arg = new Bundle();
                arg.putString("bottomTab","wallet");
                ServiceRouter.build(this, "/app/home")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .putExtras(arg)
                        .start();
                return null;
            case "/hello_life_house":
                return buildLifeHouseIntent();
            case "/certification_input":
                return new Intent(this, AutonymActivity.class);
            case "/open_wechat_mini_program":
                launchWeChatMiniProgram();
                return null;
            case "/openWeb":
                return handleOpenWeb();
            case "/change_phone_number":
                return new Intent(this, ChangeMobileActivity.class);
            case "/hello_eshop_lifehouse":
                return buildEshopLifeHouseIntent();
            case "/wallet_pay":
                openWalletPay();
                return null;
            // Handled exactly like /wallet_pay.
            case "/wallet_pay_discount":
                openWalletPay();
                return null;
            default:
                return null;
        }
    }

    /**
     * 拉取小程序
     *
     */
    private void launchWeChatMiniProgram() {
        try {
            //判断是否安装微信
            if (LoginUtils.isWeChatInstalled(this)) {
                Uri mUri = this.getIntent().getData();
                String userName = null;
                String path = null;
                String environment = null;
                if (mUri != null) {
                    userName = mUri.getQueryParameter("userName");
                    path = mUri.getQueryParameter("path");
                    environment = mUri.getQueryParameter("environment");
                }
                if (userName != null) {
                    MiniProgramLauncher miniProgramLauncher = ServiceRouter.getService(MiniProgramLauncher.class);
                    if (miniProgramLauncher != null) {
                        // path defaults to empty and environment to "0", so a link carrying only
                        // userName launches with environment 0.
                        miniProgramLauncher.launchMiniProgram(this
                                , userName
                                , path == null ? "" : path
                                , Integer.parseInt(environment == null ? "0" : environment));
                    }
                }
            } else {
                HMUIToast.toast(this, getString(R.string.user_str_wechat_not_install));
            }
        } catch (Exception e) {
            HbLogger.error(e.toString());
        }
    }

    /**
     * 跳转主页的我的界面
     *
     */
    private void openMineTab() {
        Bundle arg = new Bundle();
        arg.putString("bottomTab","me");
        ServiceRouter.build(this, "/app/home")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtras(arg)
                .start();
    }

    /**
     * 跳转主页的兑换界面
     *
     */
    private void openWalletExchange() {
        // Differs from the /wallet case only by the extra showExchange flag sent alongside the
        // wallet tab.
        ServiceRouter.build(this, "/app/home")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra("bottomTab","wallet")
                .putExtra("showExchange", true)
                .start();
    }

    /**
     * 通过服务跳转钱包支付
     *
     */
    private void openWalletPay() {
        ContextInitCallback contextInitCallback = ServiceRouter.getService(ContextInitCallback.class);
        // Does nothing when no ContextInitCallback is registered with ServiceRouter.
        if (contextInitCallback != null) {
            contextInitCallback.initService(this);
        }
    }

    private Intent buildLifeHouseIntent() {
        Uri uri = getIntent().getData();
        if (uri != null) {
            // Splitting the raw string keeps everything after redirectUrl= up to any second
            // occurrence, later parameters included:
            // ...?redirectUrl=https%3A%2F%2Fh.example.com%2Fp&redirectType=2 yields
            // https%3A%2F%2Fh.example.com%2Fp&redirectType=2, which is decoded before its host is
            // checked.
            String[] splitArrByUrl = uri.toString().replaceAll(" ", "").split("redirectUrl=");
            if (splitArrByUrl.length > 1 && isConfiguredDomainUrl(splitArrByUrl[1])) {
                return LifeHouseJumpActivity.createDefaultIntent(this, splitArrByUrl[1], 0);
            }
            // Reached when there is no redirectUrl or its host is not configured. For example,
            // redirectType=3&from=x gives 3 after splitting on &; a non-numeric value is logged
            // and the fallback below is used.
            String[] redirectTypeSplit = uri.toString().replaceAll(" ", "").split("redirectType=");
            if (redirectTypeSplit.length > 1) {
                try {
                    return LifeHouseJumpActivity.createDefaultIntent(this, null, Integer.parseInt(redirectTypeSplit[1].split("&")[0]));
                } catch (Exception e) {
                    LogUtils.logError(e.toString());
                }
            }
        }
        // Fallback with no URL and redirect type 0.
        return LifeHouseJumpActivity.createDefaultIntent(this, null, 0);
    }

    private Intent buildEshopLifeHouseIntent() {
        Uri uri = getIntent().getData();
        int loginType = 0;
        String url = null;
        int redirectType = 0;
        if (uri != null) {
            // All three reads share one try, so a failure keeps what was set before it. With no
            // redirectType, parseInt(null) throws after loginType and url are set, leaving
            // redirectType at 0.
            try {
                String loginTypeParam = uri.getQueryParameter("loginType");
                if (!TextUtils.isEmpty(loginTypeParam)) {
                    loginType = Integer.parseInt(loginTypeParam);
                }
                url = uri.getQueryParameter("redirectUrl");
                redirectType = Integer.parseInt(uri.getQueryParameter("redirectType"));
            } catch (Exception e) {
                LogUtils.logError(e.toString());
            }
        }
        // A URL outside the configured domains is dropped to null, and the intent is still built.
        if (url != null && !isConfiguredDomainUrl(url)) {
            url = null;
        }
        return LifeHouseJumpActivity.createIntent(this, true, loginType, url, redirectType);
    }

    private boolean isConfiguredDomainUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            // The value arrives encoded inside the scheme link, so it is decoded before parsing;
            // an undecodable string is logged and counts as not configured.
            String host = Uri.parse(URLDecoder.decode(url, "UTF-8")).getHost();
            if (TextUtils.isEmpty(host)) {
                return false;
            }
            for (String domain : SchemeConfig.DOMAINS) {
                // Suffix match on the host: any host ending with a listed entry passes, and the
                // first match returns.
                if (host.endsWith(domain)) {
                    return true;
                }
            }
        } catch (Exception e) {
            LogUtils.logError(e.toString());
        }
        return false;
    }

    private Intent handleOpenWeb() {
        Uri uri = getIntent().getData();
        if(uri == null) {
            return null;
        }
        // As with redirectUrl, the URL is the raw text after webUrl=, so it still carries any
        // later parameters of the outer link.
        String[] webSplit = uri.toString().trim().replaceAll(" ", "").split("webUrl=");
        if(webSplit.length <= 1) {
            return null;
        }
        String url = webSplit[1];
        if(TextUtils.isEmpty(url)){
            return null;
        }

        // Only values beginning with http pass; anything else returns null before decoding.
        if (!url.startsWith("http") && !url.startsWith("https")) {
            return null;
        }
        try {
            url = URLDecoder.decode(url, "UTF-8");
            // The split array goes along with the decoded URL, and the resolved result is what
            // gets parsed and checked below.
            url = HbLinkManager.INSTANCE.resolveUrl(this, webSplit, url);
            uri = Uri.parse(url);
            // Holds the host; a URL without a host returns null.
            String scheme = uri.getHost();
            if (TextUtils.isEmpty(scheme)) {
                return null;
            }
            // The first configured domain matching the host opens the page and ends the method;
            // with no match the method falls through to null.
            for (String domain : SchemeConfig.DOMAINS) {
                if (scheme != null && scheme.endsWith(domain)) {
                    boolean isNavHidden = LoginUtils.isNavBarHidden(url);
                    String navigationParamName = "hideNaviBar";
                    String skipText = isNavHidden ? "1" : "0";
                    boolean isNewOpenWeb = isNewOpenWebEnabled();
                    // Both branches append hideNaviBar as 1 or 0; the config flag only chooses
                    // between UrlParamUtils and Uri.Builder to do it.
                    if (isNewOpenWeb) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put(navigationParamName, isNavHidden ? "1" : "0");
                        url = UrlParamUtils.INSTANCE.appendParams(url, params);
                    } else {
                        Uri.Builder urlBuilder = uri.buildUpon();
                        urlBuilder.appendQueryParameter(navigationParamName, skipText);
                        url = urlBuilder.build().toString();
                    }
                    LogUtils.logInfoWithTag("UserScheme", "is New Append = "+isNewOpenWeb+", url = "+url);
                    IntentNavigator navi = IntentNavigator.from(this).setUrl(url);
                    // When hidden, the navigator's own bar is also switched off, not only
                    // signalled through the URL parameter.
                    if (isNavHidden) {
                        navi.setNavigationMode(0, true).setNavigationVisible(false);
                    }
                    navi.start();
                    // The page is already started, so createTargetIntent gets null.
                    return null;
                }
            }
        } catch (Exception e) {
            LogUtils.logError(e.toString());
        }
        return null;
    }

    /**
     * 从配置中心读取是否使用新的方式拼接 openWeb 链接参数
     *
     * @return 配置缺失时为 false
     * */
    private boolean isNewOpenWebEnabled() {
        boolean isNewWeb = false;
        ConfigAccessor configs = ConfigCenterManager.getInstance().getModuleTweak("Platform");
        // A missing module config or a null value both leave the result false.
        if (configs != null) {
            Boolean value = configs.getBoolean("h5_container_openweb_new", false);
            if (value != null) {
                isNewWeb = value;
            }
        }
        return isNewWeb;
    }

    private Intent buildMyCardIntent() {
        return null;
    }

    private Intent buildFindAccountIntent() {
        Intent intent;
        Bundle argument = new Bundle();
        // Both integers travel in one Bundle attached to an intent for the identity verification
        // screen.
        argument.putInt("key_identity_verification_type", 2);
        argument.putInt("key_identity_verification_login_type", 1);
        intent = new Intent(this, UserIdentityVerificationActivity.class);
        intent.putExtras(argument);
        return intent;
    }
}
