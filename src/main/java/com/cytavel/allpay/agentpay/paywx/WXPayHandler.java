/*
 * Starts a WeChat payment from order data and turns the resulting broadcast into success or
 * failure callbacks. isReady builds the WeChat API object and stops early when WeChat is not
 * installed. doPay reads the component data from the bundle, serialises its extra map to JSON and
 * passes it to startPay. startPay registers a local receiver for the finish action, then sends a
 * PayReq built from that JSON. The receiver reports the code to the page listener, drops quick
 * repeats and unregisters itself; onResumed also unregisters it before continuing.
 */
package com.cytavel.allpay.agentpay.paywx;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cytavel.allpay.agentpay.base.BasePayController;
import com.cytavel.allpay.agentpay.contanst.PayErrorTypes;
import com.cytavel.allpay.agentpay.paywx.model.entity.WXPayQuestModel;
import com.cytavel.allpay.init.PayConfigHolder;
import com.cytavel.allpay.init.PayInitConfig;
import com.cytavel.allpay.paycomponent.model.entity.ComponentData;
import com.cytavel.allpay.utils.JsonUtils2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * @Description: 第三方包调用微信支付
 */

public class WXPayHandler extends BasePayController {

    /**
     * Assigned only in initApi, which only isReady calls, so isReady has to run before doPay or
     * sendPayRequest has no API object to use.
     */
    private IWXAPI api;
    /**
     * Shared static value: initApi replaces it with the configured WeChat app id whenever a config
     * is held, and sendPayRequest registers the app with it.
     */
    public static String appId = "YOUR_WECHAT_APP_ID";
    private ResultReceiver resultReceiver;
    /**
     * Last handled result code and its time in milliseconds; startPay resets them to -1 and 0, so
     * the first result after a new payment is never taken as a repeat.
     */
    private int lastResultCode;
    private long lastResultTime;

    public WXPayHandler(Activity activity) {
        super(activity);
    }

    private void initApi(Activity activity) {
        PayInitConfig mPayInitConfig = PayConfigHolder.INSTANCE.getConfig();
        if (mPayInitConfig != null) {
            appId = mPayInitConfig.getWxAppId();
        }
        api = WXAPIFactory.createWXAPI(activity, null);
    }

    /**
     * The receiver is registered before the request is sent, so a finish broadcast cannot arrive
     * before anything is listening.
     */
    private void startPay(String payInforModel) {
        lastResultTime = 0;
        lastResultCode = -1;
        resultReceiver = new ResultReceiver();
        LocalBroadcastManager.getInstance(activity).registerReceiver(resultReceiver,
                new IntentFilter("com.dalbelio.paymoudle.pay.finish"));
        sendPayRequest(payInforModel);
    }

    /**
     * The PayReq fields come from the parsed JSON, with partnerId taken from the mch id;
     * registerApp uses the static appId, not the model's appId.
     */
    private void sendPayRequest(String payInforModel) {
        WXPayQuestModel model = JsonUtils2.fromJson(payInforModel, WXPayQuestModel.class);
        PayReq request = new PayReq();
        request.appId = model.getAppId();
        request.nonceStr = model.getNonceStr();
        request.packageValue = model.getPackValue();
        request.partnerId = model.getMchId();
        request.prepayId = model.getPrepayId();
        request.timeStamp = model.getTimeStamp();
        request.sign = model.getPaySign();
        // 将该app注册到微信
        api.registerApp(appId);
        api.sendReq(request);
    }

    private void unregisterResultReceiver() {
        if (resultReceiver != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(resultReceiver);
            resultReceiver = null;
        }
    }

    @Override
    public void doPay(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        // A missing or null preOrderInfo ends the call silently, with no failure callback.
        setComponentData((ComponentData) bundle.getSerializable("preOrderInfo"));
        if (getComponentData() == null) {
            return;
        }
        registerLifecycle();
        String payInfoModelJson = JsonUtils2.toJson(getComponentData().getExtra());
        startPay(payInfoModelJson);
    }

    @Override
    public boolean isReady() {
        initApi(activity);
        // Runs after initApi so the install check uses the new API object; on failure it reports
        // NOT_INSTALL_APP and skips the base readiness check.
        if (!api.isWXAppInstalled()) {                                                              //判断手机是否安装了微信
            callbackFailed(PayErrorTypes.NOT_INSTALL_APP.getErrorCode(),
                    "您的手机未安装微信,请安装后继续支付！", true);
            return false;
        }
        return super.isReady();
    }

    @Override
    public void onResumed() {
        super.onResumed();
        // Drops any receiver still registered, then calls the inherited three-argument startPay
        // with the channel value in both string arguments.
        unregisterResultReceiver();
        String outTradeNo = getChannel();
        startPay(null, outTradeNo, outTradeNo);
    }

    private class ResultReceiver extends BroadcastReceiver {

        public ResultReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.dalbelio.paymoudle.pay.finish".equalsIgnoreCase(intent.getAction())) {
                // A missing resultCode extra reads as -1.
                int code = intent.getIntExtra("resultCode", -1);
                long now = System.currentTimeMillis();
                // ignore the same result delivered again within two seconds
                if (lastResultTime != 0 && now - lastResultTime < 2000 && lastResultCode == code) {
                    return;
                }
                lastResultTime = now;
                lastResultCode = code;

                if (getPageListener() != null) {
                    // The listener gets "SUCCESS" for code 0 and the decimal code otherwise, for
                    // example "-2".
                    String payResult = "";
                    if (lastResultCode == 0) payResult = "SUCCESS";
                    else payResult = String.valueOf(code);
                    getPageListener().onResult(payResult);
                }
                // Code 0 goes on to the inherited three-argument startPay; a user cancel maps to
                // USER_CANCEL and every other code to UNKNOWN_ERROR.
                if (lastResultCode == 0) {
                    String outTradeNo = getChannel();
                    startPay(null, outTradeNo, outTradeNo);
                } else {
                    if (lastResultCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                        callbackFailed(PayErrorTypes.USER_CANCEL.getErrorCode(), "已取消支付", true);
                    } else {
                        callbackFailed(PayErrorTypes.UNKNOWN_ERROR.getErrorCode(), "支付失败", true);
                    }
                }
                // Unregistering after each handled result means a receiver serves one payment
                // attempt.
                unregisterResultReceiver();
            }
        }
    }
}
