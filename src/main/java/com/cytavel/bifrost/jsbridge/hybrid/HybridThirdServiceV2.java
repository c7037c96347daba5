/*
 * Exposes the "Third" bridge service, extending HybridThirdService. openThirdWeb is replaced here:
 * it reads a url and two options from the JSON model. When the current web view reports
 * isAPWebView, it opens the page through IntentNavigator; otherwise it starts WebThirdHttpActivity
 * for a result. Every other method only forwards to the superclass and is re-declared so that it
 * carries @HybridMethod on this class.
 */
package com.cytavel.bifrost.jsbridge.hybrid;

import android.content.Intent;
import android.os.Bundle;

import com.dalbelio.hybrid.JsCallProto;
import com.carykey.hybrid.annotation.HybridMethod;
import com.carykey.hybrid.annotation.HybridService;
import com.cytavel.android.component.logger.core.HbLogger;
import com.cytavel.bundlelibrary.util.IntentNavigator;
import com.cytavel.bundlelibrary.web.WebThirdHttpActivity;
import com.cytavel.bundlelibrary.web.hybrid.service.HybridThirdService;

import org.json.JSONObject;

/**
 * 打开第三方网页
 */
@HybridService(name = "Third")
public class HybridThirdServiceV2 extends HybridThirdService {
    /**
     * Request code for the WebThirdHttpActivity launch in the non-AP branch.
     */
    private static final int REQUEST_OPEN_THIRD_WEB = 41001;
    private static final String BACK_BUTTON_CLICK_AND_EXIT_H5_CONTAINER = "backButtonClickAndExitH5Container"; // 返回按钮被点击，销毁h5容器，默认值为"0"，有效值为"1"

    @HybridMethod
    @Override
    public void openThirdWeb(final JsCallProto jsCallProto) {
        try {
            HbLogger.log("Nebula", "HybridThirdServiceV2.openThirdWeb");
            JSONObject jsonObject = new JSONObject(jsCallProto.getModel());
            // A missing url becomes an empty string, and the exit flag defaults to "0"; only the
            // exact string "1" turns the flag on.
            String targetWebUrl = jsonObject.optString("url", "");
            String backButtonClickAndExitH5Container = jsonObject.optString(BACK_BUTTON_CLICK_AND_EXIT_H5_CONTAINER, "0");
            HbLogger.log("openThirdWeb", "url =  " + targetWebUrl + ",  backButtonClickAndExitH5Container  = " + backButtonClickAndExitH5Container);
            // When true, the whole request JSON is passed to the opened page under
            // hybrid_intercept.
            boolean disableExternalLinks = jsonObject.optBoolean("disableExternalLinks", false);

            if (getWebView().isAPWebView()) {
                Bundle bundle = new Bundle();
                if ("1".equals(backButtonClickAndExitH5Container)) { // 携带销毁h5容器的标识
                    // The flag is added as a query parameter with the matching separator. For
                    // example, "/pay" becomes "/pay?backButtonClickAndExitH5Container=1", while
                    // "/pay?a=2" becomes "/pay?a=2&backButtonClickAndExitH5Container=1".
                    if (targetWebUrl.contains("?")) {
                        targetWebUrl += "&" + BACK_BUTTON_CLICK_AND_EXIT_H5_CONTAINER + "=1";
                    } else {
                        targetWebUrl += "?" + BACK_BUTTON_CLICK_AND_EXIT_H5_CONTAINER + "=1";
                    }
                }
                if (disableExternalLinks) {
                    bundle.putString("hybrid_intercept", jsonObject.toString());
                }
                // Opened with FLAG_ACTIVITY_NEW_TASK and the bundle, which stays empty when
                // disableExternalLinks is false.
                IntentNavigator.with(getActivity())
                        .url(targetWebUrl)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .navigate(0, null, bundle);
            } else {
                // This branch never appends the exit flag; it always shows the top bar and passes
                // the url as the "url" extra.
                Intent intent = new Intent(getActivity(), WebThirdHttpActivity.class);
                intent.putExtra("url", targetWebUrl);
                intent.putExtra("showTopbar", true);
                if (disableExternalLinks) {
                    intent.putExtra("hybrid_intercept", jsonObject.toString());
                }

                // Started for a result under REQUEST_OPEN_THIRD_WEB. This method sends no JS
                // callback from either branch.
                startActivityForResult(intent, REQUEST_OPEN_THIRD_WEB);
            }
        } catch (Exception e) {
            // Failures are only traced, and the page receives no callback.
            traceException(e, "openThirdWeb");
        }
    }

    @HybridMethod
    @Override
    public void arouseThirdPayModule(JsCallProto jsCallProto) {
        super.arouseThirdPayModule(jsCallProto);
    }

    @HybridMethod
    @Override
    public void call(JsCallProto jsCallProto) {
        super.call(jsCallProto);
    }

    @HybridMethod
    @Override
    public void checkPermission(JsCallProto jsCallProto) {
        super.checkPermission(jsCallProto);
    }

    /**
     * closeWebView and goBack take no JsCallProto, unlike the other bridge methods here.
     */
    @HybridMethod
    @Override
    public void closeWebView() {
        super.closeWebView();
    }

    @HybridMethod
    @Override
    public void fz_getAuthCode(JsCallProto jsCallProto) {
        super.fz_getAuthCode(jsCallProto);
    }

    @HybridMethod
    @Override
    public void fz_isLogin(JsCallProto jsCallProto) {
        super.fz_isLogin(jsCallProto);
    }

    @HybridMethod
    @Override
    public void fz_openUrl(JsCallProto jsCallProto) {
        super.fz_openUrl(jsCallProto);
    }

    @HybridMethod
    @Override
    public void getAppVersion(JsCallProto jsCallProto) {
        super.getAppVersion(jsCallProto);
    }

    @HybridMethod
    @Override
    public void getAuthCode(JsCallProto jsCallProto) {
        super.getAuthCode(jsCallProto);
    }

    @HybridMethod
    @Override
    public void getCityInfo(JsCallProto jsCallProto) {
        super.getCityInfo(jsCallProto);
    }

    @HybridMethod
    @Override
    public void getDeviceInfo(JsCallProto jsCallProto) {
        super.getDeviceInfo(jsCallProto);
    }

    @HybridMethod
    @Override
    public void getTokenAndKey(JsCallProto jsCallProto) {
        super.getTokenAndKey(jsCallProto);
    }

    @HybridMethod
    @Override
    public void getWXPayAppId(JsCallProto jsCallProto) {
        super.getWXPayAppId(jsCallProto);
    }

    @HybridMethod
    @Override
    public void goBack() {
        super.goBack();
    }

    @HybridMethod
    @Override
    public void isOpenNotification(JsCallProto jsCallProto) {
        super.isOpenNotification(jsCallProto);
    }

    @HybridMethod
    @Override
    public void savePicture(JsCallProto jsCallProto) {
        super.savePicture(jsCallProto);
    }

    @HybridMethod
    @Override
    public void setPageTitle(JsCallProto jsCallProto) {
        super.setPageTitle(jsCallProto);
    }

    @HybridMethod
    @Override
    public void setStatusBar(JsCallProto jsCallProto) {
        super.setStatusBar(jsCallProto);
    }

    @HybridMethod
    @Override
    public void setStatusBarColor(JsCallProto jsCallProto) {
        super.setStatusBarColor(jsCallProto);
    }

    @HybridMethod
    @Override
    public void showNaviBar(JsCallProto jsCallProto) {
        super.showNaviBar(jsCallProto);
    }
}
