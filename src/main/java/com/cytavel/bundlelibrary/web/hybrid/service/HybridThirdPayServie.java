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


    private static int successCode = 0;
    private static int failCode = -1;
    private JsCallProto currentCall;

    private void sendState(int state) {
        sendState(state, "");
    }

    private void sendState(int state, String msg) {
        try {
            JSONObject result = new JSONObject();
            result.put("state", state);
            result.put("msg", msg);
            getJsCallbackHandler().callbackOk(result, currentCall.getCallbackId());
        } catch (Exception e) {
            LogUtils.logWithTagAndThrowable("HybridSystemService", "h5 call phone error", e);
        }
    }

    private void startPay(String order) {
        AllPayHelper.startPay(getActivity(), 2, order, new PayCallback() {
            @Override
            public void onFail(int errorState, String msg) {
                sendState(failCode, msg);
            }

            @Override
            public void onSuccess() {
                sendState(successCode);
            }
        });
    }

    private void startSign(String order) {
        SignAndGrantActivity.start(getActivity(), order, new SignAndGrantActivity.SignListener() {
            @Override
            public void onSuccess() {
                sendState(successCode);
            }

            @Override
            public void onFail(int errorState, String msg) {
                sendState(failCode, "签约失败");
            }
        });
    }

    @HybridMethod
    public void aliPayOrSign(JsCallProto proto) {
        if (TextUtils.isEmpty(UserDbHelper.getInstance().getCurrentUser().getToken())) {
            ModuleManager.start(getActivity(), "action.user.login");
            return;
        }
        try {
            currentCall = proto;
            JSONObject jsonObject = new JSONObject(proto.getModel());
            String type = jsonObject.getString("type");
            String model = jsonObject.getString("serialNumber");
            String channelCode = jsonObject.getString("thirdCode");
            AllPayHelper.payOrSign(type, UserDbHelper.getInstance().getCurrentUser().getUserId(), model, channelCode, new PayOrderListener() {
                @Override
                public void onSuccess(String order) {
                    if ("PAY".equals(type)) {
                        startPay(order);
                    } else if ("SIGN".equals(type)) {
                        startSign(order);
                    }
                }

                @Override
                public void onFail(int errorState, String msg) {

                }
            });
        } catch (Exception e) {
            LogUtils.logWithTagAndThrowable("HybridSystemService", "h5 call phone error", e);
        }
    }

    @HybridMethod
    public void getAliReturnUrl(JsCallProto proto) {
        try {
            JSONObject result = new JSONObject();
            result.put("returnUrl", SignConfig.getReturnUrl());
            getJsCallbackHandler().callbackOk(result, proto.getCallbackId());
        } catch (Exception e) {
            getJsCallbackHandler().callbackFail(proto.getCallbackId());
            LogUtils.logWithTagAndThrowable("HybridSystemService", "h5 getCityInfo error", e);
        }
    }

}
