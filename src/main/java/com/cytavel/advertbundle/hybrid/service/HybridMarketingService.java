/*
 * Bridges JavaScript calls from a hybrid page to native marketing features: opening marketing
 * URLs, vibrating, and showing, querying, subscribing and blocking advert pages through an
 * ActivityAdvertManager. onCreate creates that manager and onDestroy releases the current activity
 * from it; the advert methods return without any callback when the activity is null, finishing or
 * destroyed, or when the manager is still null. openMarketingWeb sorts a URL by scheme, sending
 * http links through a host-suffix whitelist taken from config center or built-in defaults, and
 * other app or custom schemes straight to IntentNavigator. Advert replies always use callbackOk
 * and signal the outcome in a "code" field, while URL replies use sendFailure with a numeric
 * stateCode.
 */
package com.cytavel.advertbundle.hybrid.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;

import com.dalbelio.hybrid.BaseHybridService;
import com.dalbelio.hybrid.JsCallProto;
import com.dalbelio.hybrid.host.HybridHost;
import com.carykey.hybrid.annotation.HybridMethod;
import com.carykey.hybrid.annotation.HybridService;
import com.cytavel.advertbundle.interact.advert.AdvertInfo;
import com.cytavel.advertbundle.interact.page.ActivityAdvertManager;
import com.cytavel.advertbundle.interact.page.AdvertCallback;
import com.cytavel.advertbundle.interact.page.AdvertLoadListener;
import com.cytavel.advertbundle.interact.page.SafeJSONObject;
import com.cytavel.advertbundle.utils.AdvertLog;
import com.cytavel.bundlelibrary.util.IntentNavigator;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.publicbundle.util.JsonUtils2;
import com.cytavel.router.SchemeRouter;
import com.cytavel.router.config.AppInfo2;
import com.cytavel.router.config.HelloRouter;

import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@HybridService(name = "business/marketing")
public class HybridMarketingService extends BaseHybridService {

    /**
     * Shared by every openMarketingWeb call on this instance: replaced whenever the config value
     * is non-empty, otherwise the earlier list or the defaults are kept.
     */
    private List<String> webUrlWhiteHosts = null;
    /**
     * Null until onCreate runs, which the advert methods check before use.
     */
    private ActivityAdvertManager advertManager = null;

    @HybridMethod
    public void openMarketingWeb(final JsCallProto proto) {
        try {

            final JSONObject jsonObject = new JSONObject(proto.getModel());
            // A missing "url" key throws here and ends in the outer catch with stateCode 1004.
            String url = jsonObject.getString("url");

            if (TextUtils.isEmpty(url)) {
                sendFailure(proto, 1004, "无法识别该url");
                return;
            }

            // The "encode" flag is read from the URL's own query; a parse failure or absent
            // parameter leaves it as "".
            String encode = null;
            try {
                final Uri uri = Uri.parse(url);
                encode = uri.getQueryParameter("encode");

            } catch (final Throwable e) {
                e.printStackTrace();
            }
            if (encode == null) {
                encode = "";
            }
            Log.d("HybridMarketingService", "openMarketingWeb >> encode=" + encode);
            // With encode=2 the whole URL is decoded once before its scheme is examined.
            if ("2".equals(encode)) { // 需要URL解码
                url = URLDecoder.decode(url, "UTF-8");
            }

            url = url.trim().replaceAll(" ", "");  //去除url中的空格符


            final Activity activity = getActivity();

            // Any string starting with "http" goes to the whitelist check, where java.net.URL
            // parsing decides whether a host exists.
            if (url.startsWith("http") || url.startsWith("https")) {
                openWhitelistedUrl(activity, proto, url);
            } else if (url.startsWith(getAppScheme() + "://")) {
                if (url.contains("openWeb?webUrl=")) {
                    final String[] split = url.split("webUrl=");
                    if (split.length <= 1) {
                        sendFailure(proto, 1004, "无法识别该url");
                        return;
                    }
                    url = split[1];

                    if (TextUtils.isEmpty(url)) {
                        sendFailure(proto, 1004, "无法识别该url");
                        return;
                    }

                    if (!"2".equals(encode)) { // 需要URL解码
                        url = URLDecoder.decode(url, "UTF-8");
                        url = url.trim().replaceAll(" ", "");
                    }
                    openWhitelistedUrl(activity, proto, url);
                    return;
                }

                // Other app-scheme links open directly, and the page is told via stateCode 1002
                // through callbackFail even though navigation started.
                IntentNavigator.with(activity)
                        .setUrl(url)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .start();

                sendFailure(proto, 1002, "已经跳转示例应用对应scheme页面");
            } else if (SchemeRouter.INSTANCE.isCustomScheme(url)) {
                IntentNavigator.with(activity)
                        .setUrl(url)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .start();

                sendFailure(proto, 1003, "已外部跳转");
            } else {
                sendFailure(proto, 1004, "无法识别该url");
            }

        } catch (final Exception e) {
            // Decoding errors, a missing key or a navigation exception all collapse to stateCode
            // 1004.
            sendFailure(proto, 1004, "无法识别该url");
        }
    }

    @HybridMethod
    public void marketingShake(final JsCallProto proto) {

        final Activity activity = getActivity();
        // A dead or missing activity gets no callback at all, so the page's callback never fires.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        try {
            // A null vibrator or a refused permission throws, which the catch turns into
            // callbackFail; otherwise it vibrates for 200 ms and answers with an empty success.
            final Vibrator vibrator = (Vibrator) activity.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(200);
            getJsCallbackHandler().callbackOk("", proto.getCallbackId());
        } catch (final Throwable e) {
            e.printStackTrace();
            getJsCallbackHandler().callbackFail(proto.getCallbackId());
        }
    }


    @HybridMethod
    public void showAdvert(final JsCallProto proto) {
        final Activity activity = getActivity();
        if (activity == null || activity.isFinishing() || activity.isDestroyed() || advertManager == null) {
            return;
        }

        String pageId = "";
        String advertId = "";
        try {

            logMessage("showAdvert: " + proto.getModel());
            final JSONObject jsonObject = new JSONObject(proto.getModel());
            pageId = jsonObject.optString("pageId");
            advertId = jsonObject.optString("advertId");


            // Final copies let the anonymous callback capture values that the outer variables,
            // reassigned above, cannot supply.
            final String mPageId = pageId;
            final String mAdvertId = advertId;
            // The reply arrives later through the callback; both outcomes use callbackOk, and the
            // page tells them apart by "code" being successCode or failureCode.
            advertManager.showDialog(activity, pageId, advertId, new AdvertCallback() {
                @Override
                public void onAdapterReady(final AdvertInfo advertInfo) {
                    final SafeJSONObject json = new SafeJSONObject();
                    json.put("pageId", mPageId);
                    json.put("advertId", mAdvertId);
                    json.put("code", successCode);
                    json.put("msg", "成功");

                    // isShowing is reported as hasRoute, isReady as hasRequestSuccess and the
                    // info's name as eventType.
                    json.put("hasRoute", advertInfo.isShowing());
                    json.put("hasRequestSuccess", advertInfo.isReady());
                    json.put("eventType", advertInfo.getName());

                    getJsCallbackHandler().callbackOk(json, proto.getCallbackId());

                }

                @Override
                public void onFailure(final int code, final String msg) {
                    final SafeJSONObject json = new SafeJSONObject();
                    json.put("pageId", mPageId);
                    json.put("advertId", mAdvertId);
                    json.put("code", failureCode);
                    json.put("msg", msg);

                    getJsCallbackHandler().callbackOk(json, proto.getCallbackId());
                }
            });

        } catch (final JSONException e) {
            e.printStackTrace();
            final SafeJSONObject json = new SafeJSONObject();
            json.put("pageId", pageId);
            json.put("code", failureCode);
            json.put("msg", e.toString());
            getJsCallbackHandler().callbackOk(json, proto.getCallbackId());
        }

    }

    @HybridMethod
    public void queryEvent(final JsCallProto proto) {
        final Activity activity = getActivity();
        if (activity == null || activity.isFinishing() || activity.isDestroyed() || advertManager == null) {
            return;
        }

        String pageId = "";
        try {
            final JSONObject jsonObject = new JSONObject(proto.getModel());
            pageId = jsonObject.optString("pageId");
            final String finalPageId = pageId;
            // On success the listener's advertId is returned with the pageId; both branches and
            // the Throwable catch reply through callbackOk with the code field.
            advertManager.fetchEventId(activity, pageId, new AdvertLoadListener() {

                @Override
                public void onFailure(final int code, final String msg) {
                    final SafeJSONObject json = new SafeJSONObject();
                    json.put("pageId", finalPageId);
                    json.put("code", failureCode);
                    json.put("msg", msg);

                    getJsCallbackHandler().callbackOk(json, proto.getCallbackId());
                }

                @Override
                public void onSuccess(final String advertId) {
                    final SafeJSONObject json = new SafeJSONObject();
                    json.put("pageId", finalPageId);
                    json.put("advertId", advertId);
                    json.put("code", successCode);
                    json.put("msg", "成功");

                    getJsCallbackHandler().callbackOk(json, proto.getCallbackId());
                }
            });

        } catch (final Throwable e) {
            e.printStackTrace();
            final SafeJSONObject json = new SafeJSONObject();
            json.put("pageId", pageId);
            json.put("code", failureCode);
            json.put("msg", e.toString());
            getJsCallbackHandler().callbackOk(json, proto.getCallbackId());
        }
    }

    @Override
    protected void onCreate(final HybridHost host) {
        super.onCreate(host);

        // One manager per service instance, living until onDestroy.
        advertManager = new ActivityAdvertManager();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // getActivity may already be null at this point; any failure in release is printed and
            // ignored.
            advertManager.releaseActivity(getActivity());
        } catch (final Throwable e) {
            e.printStackTrace();
        }
    }

    //传送pageId 和 busInfo
    @HybridMethod
    public void subscribeTCP(final JsCallProto proto) {
        final Activity activity = getActivity();
        if (activity == null || activity.isFinishing() || activity.isDestroyed() || advertManager == null) {
            return;
        }

        String pageId = "";
        try {
            logMessage("subscribeTCP: " + proto.getModel());
            final JSONObject jsonObject = new JSONObject(proto.getModel());
            pageId = jsonObject.optString("pageId");
            final String busInfo = jsonObject.optString("busInfo");
            HashMap<String, String> businessInfoMap = null;
            // A missing or blank busInfo leaves the map null; a fastjson parse failure does too,
            // and openPage is still called with null.
            if (busInfo.trim().length() > 0) {
                try {
                    businessInfoMap = com.alibaba.fastjson.JSONObject.parseObject(busInfo, HashMap.class);
                } catch (final Throwable e) {
                    e.printStackTrace();
                }
            }
            advertManager.openPage(activity, pageId, businessInfoMap);

            // Success is reported right after openPage returns, without waiting for any result
            // from the manager.
            final SafeJSONObject json = new SafeJSONObject();
            json.put("code", successCode);
            json.put("msg", "成功");
            json.put("pageId", pageId);
            getJsCallbackHandler().callbackOk(json, proto.getCallbackId());

        } catch (final JSONException e) {
            e.printStackTrace();
            final SafeJSONObject json = new SafeJSONObject();
            json.put("code", failureCode);
            json.put("msg", e.toString());
            json.put("pageId", pageId);
            getJsCallbackHandler().callbackOk(json, proto.getCallbackId());
        }
    }


    @HybridMethod
    public void unsubscribeTCP(final JsCallProto proto) {
        final Activity activity = getActivity();
        if (activity == null || activity.isFinishing() || activity.isDestroyed() || advertManager == null) {
            return;
        }

        String pageId = "";
        try {
            logMessage("unsubscribeTCP: " + proto.getModel());
            final JSONObject jsonObject = new JSONObject(proto.getModel());
            pageId = jsonObject.optString("pageId");
            // Success is reported right after closePage returns, as in subscribeTCP.
            advertManager.closePage(activity, pageId);


            final SafeJSONObject json = new SafeJSONObject();
            json.put("code", successCode);
            json.put("msg", "成功");
            json.put("pageId", pageId);
            getJsCallbackHandler().callbackOk(json, proto.getCallbackId());

        } catch (final JSONException e) {
            e.printStackTrace();
            final SafeJSONObject json = new SafeJSONObject();
            json.put("code", failureCode);
            json.put("msg", e.toString());
            json.put("pageId", pageId);
            getJsCallbackHandler().callbackOk(json, proto.getCallbackId());
        }
    }


    //弹出广告被阻挡队列
    @HybridMethod
    public void blockEvent(final JsCallProto proto) {
        final Activity activity = getActivity();
        if (activity == null || activity.isFinishing() || activity.isDestroyed() || advertManager == null) {
            return;
        }


        try {
            logMessage("showAdvert: " + proto.getModel());
            final JSONObject jsonObject = new JSONObject(proto.getModel());
            final String pageId = jsonObject.optString("pageId");
            final String eventType = jsonObject.optString("eventType");
            // optLong yields 0 when timeoutInterval is absent or not a number.
            final long timeoutInterval = jsonObject.optLong("timeoutInterval");
            // Unlike the other advert methods, failure here goes through callbackFail with the
            // message, and success carries no code field.
            advertManager.subscribeBlockEvent(activity, pageId, eventType, timeoutInterval, new AdvertLoadListener() {
                @Override
                public void onSuccess(final String advertId) {
                    final SafeJSONObject json = new SafeJSONObject();
                    json.put("pageId", pageId);
                    json.put("advertId", advertId);
                    json.put("eventType", eventType);

                    getJsCallbackHandler().callbackOk(json, proto.getCallbackId());
                }

                @Override
                public void onFailure(final int code, final String msg) {
                    final SafeJSONObject json = new SafeJSONObject();
                    json.put("pageId", pageId);
                    json.put("eventType", eventType);

                    getJsCallbackHandler().callbackFail(json, msg, proto.getCallbackId());
                }
            });

        } catch (final JSONException e) {
            // A malformed model is only printed, so the page receives no callback.
            e.printStackTrace();
        }
    }


    /**
     * Falls back to "sampleapp" when the router config has no app info or reading it throws.
     */
    private String getAppScheme() {
        try {
            final AppInfo2 appInfo = HelloRouter.INSTANCE.getConfig().getAppInfo();
            if (appInfo != null) {
                return appInfo.getScheme();
            }
        } catch (final Throwable ignored) {
        }
        return "sampleapp";
    }

    /**
     * Placed in the "code" field of advert replies: 0 for success, -1 for failure.
     */
    public int successCode = 0;
    public int failureCode = -1;


    private void openWhitelistedUrl(final Activity activity, final JsCallProto proto, final String url) {
        // Expects a JSON array of host suffixes under key "MarketingWebUrlWhiteHost" in the
        // "Platform" module; spaces are removed before parsing.
        String tweak = ConfigCenterManager.getInstance().getModuleTweak("Platform").getString("MarketingWebUrlWhiteHost", "");

        if (!TextUtils.isEmpty(tweak)) {
            tweak = tweak.replaceAll(" ", "");

            webUrlWhiteHosts = JsonUtils2.fromJsonList(tweak, String.class);
        }

        // 安全性处理:从线上配置里获取允许的白名单，再判断是否命中白名单，命中白名单则IntentNavigator打开,否则不允许打开
        if (webUrlWhiteHosts == null) {
            webUrlWhiteHosts = new ArrayList<>();
            webUrlWhiteHosts.add(".alpha.example");
            webUrlWhiteHosts.add(".beta.example");
            webUrlWhiteHosts.add(".gamma.example");
            webUrlWhiteHosts.add(".delta.example");
        }

        String host = "";
        try {
            // A malformed URL, or one without a host, leaves host empty and ends with stateCode
            // 1004.
            final URL url1 = new URL(url);
            host = url1.getHost();
        } catch (final Exception ignored) {
        }

        if (TextUtils.isEmpty(host)) {
            sendFailure(proto, 1004, "无法识别该url");
            return;
        }

        boolean allow = false;
        // Matching is by suffix, so host "m.alpha.example" passes ".alpha.example" while bare
        // "alpha.example" does not; the first match navigates once, answers success and stops the
        // loop.
        for (final String item : webUrlWhiteHosts) {
            if (host.endsWith(item)) {
                allow = true;
                IntentNavigator.with(activity)
                        .setUrl(url)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .start();
                getJsCallbackHandler().callbackOk("", proto.getCallbackId());
                break;
            }
        }
        // No matching suffix yields stateCode 1001.
        if (!allow) {
            sendFailure(proto, 1001, "暂不支持打开该域名url");
        }
    }

    private void sendFailure(final JsCallProto proto, final int stateCode, final String errMessage) {
        // Produces JSON text such as {"stateCode":1004}, with the message sent as a separate
        // argument.
        final String data = "{\"stateCode\":" + stateCode + "}";
        getJsCallbackHandler().callbackFail(data, errMessage, proto.getCallbackId());
    }

    private void logMessage(final String log) {
        // Every line is prefixed with the service name and tagged "CommonAdvertBundle".
        AdvertLog.logDebug("HybridMarketingService >> " + log, "CommonAdvertBundle");
    }

}
