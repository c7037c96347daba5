/*
 * Lets web pages start third-party payment or signing under the hybrid service name "ThirdPay" and
 * fetch the signing return URL. aliPayOrSign first requires a logged-in user with a token. It then
 * asks AllPayHelper.payOrSign for an order string and, depending on the requested type, runs
 * startPay or startSign with it. Outcomes of those flows reach the page through sendState as a
 * successful callback whose JSON carries state 0 or -1 and a message, so pages read state rather
 * than the callback kind. callbackFail comes only from caught exceptions.
 */
package com.cytavel.bundlelibrary.web.hybrid.service;

import android.text.TextUtils;

import com.dalbelio.hybrid.BaseHybridService;
import com.dalbelio.hybrid.JsCallProto;
import com.carykey.hybrid.annotation.HybridMethod;
import com.carykey.hybrid.annotation.HybridService;
import com.cytavel.allpay.AllPayHelper;
import com.cytavel.allpay.paycomponent.callback.PayCallback;
import com.cytavel.allpay.paycomponent.callback.PayOrderListener;
import com.cytavel.allpay.sign.SignAndGrantActivity;
import com.cytavel.allpay.sign.SignConfig;
import com.cytavel.dbbundle.helper.UserDbHelper;
import com.cytavel.publicbundle.log.LogUtils;
import com.cytavel.transactorlibrary.modulebridge.kernal.ModuleManager;

import org.json.JSONObject;

/**
 * 第三方支付
 */
@HybridService(name = "ThirdPay")
public class HybridThirdPayServie extends BaseHybridService {


    /**
     * State values sent to the page: 0 for success and -1 for failure, held in static fields
     * shared by every instance.
     */
    private static int successCode = 0;
    private static int failCode = -1;

    private void sendState(JsCallProto call, int state) {
        sendState(call, state, "");
    }

    /**
     * Wraps state and msg in one JSON object sent with callbackOk; for example, a failed payment
     * with message m gives {"state":-1,"msg":"m"}, and the two-argument form sends an empty msg.
     */
    private void sendState(JsCallProto call, int state, String msg) {
        try {
            JSONObject result = new JSONObject();
            result.put("state", state);
            result.put("msg", msg);
            getJsCallbackHandler().callbackOk(result, call.getCallbackId());
        } catch (Exception e) {
            LogUtils.logWithTagAndThrowable("HybridSystemService", "h5 call phone error", e);
        }
    }

    private void startPay(String order, final JsCallProto call) {
        // The gateway's own error state is dropped; only its message reaches the page, alongside
        // state -1.
        AllPayHelper.startPay(getActivity(), 2, order, new PayCallback() {
            @Override
            public void onFail(int errorState, String msg) {
                sendState(call, failCode, msg);
            }

            @Override
            public void onSuccess() {
                sendState(call, successCode);
            }
        });
    }

    private void startSign(String order, final JsCallProto call) {
        SignAndGrantActivity.start(getActivity(), order, new SignAndGrantActivity.SignListener() {
            @Override
            public void onSuccess() {
                sendState(call, successCode);
            }

            @Override
            public void onFail(int errorState, String msg) {
                // Signing failure ignores the error state and message and always sends the fixed
                // text 签约失败 (signing failed).
                sendState(call, failCode, "签约失败");
            }
        });
    }

    @HybridMethod
    public void aliPayOrSign(JsCallProto proto) {
        // Without a user token, the login module is started and the method returns with no
        // callback to the page.
        if (TextUtils.isEmpty(UserDbHelper.getInstance().getCurrentUser().getToken())) {
            ModuleManager.start(getActivity(), "action.user.login");
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(proto.getModel());
            // type, serialNumber and thirdCode are all required; getString throws on a missing
            // key, which becomes callbackFail.
            String type = jsonObject.getString("type");
            String model = jsonObject.getString("serialNumber");
            String channelCode = jsonObject.getString("thirdCode");
            AllPayHelper.payOrSign(type, UserDbHelper.getInstance().getCurrentUser().getUserId(), model, channelCode, new PayOrderListener() {
                @Override
                public void onSuccess(String order) {
                    // type decides the follow-up: PAY pays, SIGN signs, and any other value gets
                    // no further callback once the order arrives.
                    if ("PAY".equals(type)) {
                        startPay(order, proto);
                    } else if ("SIGN".equals(type)) {
                        startSign(order, proto);
                    }
                }

                @Override
                public void onFail(int errorState, String msg) {
                    sendState(proto, failCode, msg);
                }
            });
        } catch (Exception e) {
            getJsCallbackHandler().callbackFail(proto.getCallbackId());
            LogUtils.logWithTagAndThrowable("HybridSystemService", "h5 call phone error", e);
        }
    }

    @HybridMethod
    public void getAliReturnUrl(JsCallProto proto) {
        try {
            JSONObject result = new JSONObject();
            // Reads the return URL from SignConfig and sends it under the returnUrl key; a thrown
            // exception becomes callbackFail.
            result.put("returnUrl", SignConfig.getReturnUrl());
            getJsCallbackHandler().callbackOk(result, proto.getCallbackId());
        } catch (Exception e) {
            getJsCallbackHandler().callbackFail(proto.getCallbackId());
            LogUtils.logWithTagAndThrowable("HybridSystemService", "h5 getCityInfo error", e);
        }
    }

}
