/*
 * Bridges JavaScript calls from a hybrid page, registered under the service name "NewAllPay", to
 * payment and signing flows on Android. Each exposed method reads the call's model string, turns
 * it into a request object or bundle, starts the flow with the current Activity and answers the
 * page through the JS callback handler. The callbackId is read before the asynchronous flow starts
 * so that the listener can reply later. Flow successes reply with an empty-string result; failures
 * reply either with an error object holding errorCode (sometimes with errorMsg) or with a bare
 * failure that carries only the callbackId.
 */
package com.cytavel.payservice;

import android.app.Activity;
import android.os.Bundle;

import com.dalbelio.hybrid.BaseHybridService;
import com.dalbelio.hybrid.JsCallProto;
import com.carykey.hybrid.annotation.HybridMethod;
import com.carykey.hybrid.annotation.HybridService;
import com.cytavel.allpay.PayLauncher;
import com.cytavel.allpay.init.SdkVersion;
import com.cytavel.allpay.paycomponent.callback.PayCallback;
import com.cytavel.allpay.paycomponent.model.entity.PayWithoutUIModel;
import com.cytavel.allpay.sign.SignCallback;
import com.cytavel.allpay.sign.model.entity.CreateOrderOfZhiMaPayAfterUseBean;
import com.cytavel.allpay.sign.model.entity.SettleBalanceSignModel;
import com.cytavel.allpay.sign.model.entity.UnSignDetainBean;
import com.cytavel.allpay.utils.JsonUtils2;
import com.cytavel.thirdpartypay.HelloThirdPartyPay;
import com.cytavel.thirdpartypay.listener.PayListener;
import com.cytavel.thirdpartypay.module.base.BasePayPlatform;

import org.json.JSONException;
import org.json.JSONObject;

@HybridService(name = "NewAllPay")
public class HybridThirdPayService extends BaseHybridService {

  /**
   * Maps the model JSON onto SettleBalanceSignModel and starts the flow only when that mapping is
   * non-null and an Activity is available; otherwise the page gets code -1 with a fixed message
   * through reportFailure.
   */
  @HybridMethod
  public void startSettleBalanceSign(JsCallProto callModel) {
    Activity activity = getActivity();
    SettleBalanceSignModel settleBalanceSignModel = JsonUtils2.fromJson(callModel.getModel(),
        SettleBalanceSignModel.class);
    final String callbackId = callModel.getCallbackId();
    if (settleBalanceSignModel != null && activity != null) {
      PayLauncher.startSettleBalanceSign(activity, settleBalanceSignModel, new SignCallback() {
        @Override
        public void onSuccess() {
          getJsCallbackHandler().callbackOk("", callbackId);
        }

        @Override
        public void onFail(int code, String msg) {
          // The SDK's code and message are passed on unchanged, with the message placed both
          // inside the error object and as the message argument.
          reportFailure(code, msg, callbackId);
        }
      });
    } else {
      reportFailure(-1, "入参错误", callbackId);
    }
  }

  /**
   * signWithAliPay and payWithAliPay both go through startPayFlow, and only the type string
   * differs: "SIGN" here and "PAY" below.
   */
  @HybridMethod
  public void signWithAliPay(JsCallProto callProto) {
    startPayFlow(callProto, "SIGN");
  }

  @HybridMethod
  public void payWithAliPay(JsCallProto callProto) {
    startPayFlow(callProto, "PAY");
  }

  /**
   * Any type string other than "PAY" becomes 1 (sign). A model that is not valid JSON or has no
   * string "preOrderInfo" throws and ends in a bare failure. Because Exception is caught, anything
   * thrown synchronously inside payByPlatform ends there too.
   */
  private void startPayFlow(JsCallProto callProto, String type) {
    try {
      JSONObject jsonObject = new JSONObject(callProto.getModel());
      String preOrderInfo = jsonObject.getString("preOrderInfo");
      // 0 = pay, 1 = sign
      payByPlatform(callProto, preOrderInfo, getActivity(), type.equals("PAY") ? 0 : 1);
    } catch (Exception e) {
      getJsCallbackHandler().callbackFail(callProto.getCallbackId());
    }
  }

  /**
   * Looks up the platform registered as "ALIPAY" and hands it a Bundle with the pre-order string
   * under "preOrderInfo" and the int type under "type"; the platform's listener then decides the
   * reply.
   */
  private void payByPlatform(final JsCallProto callProto, String content, Activity activity,
      int type) {
    final String callbackId = callProto.getCallbackId();
    String platformName = "ALIPAY";
    BasePayPlatform basePayPlatform = HelloThirdPartyPay
        .getPlatform(activity, platformName);
    // The JS callback is sent from the listener below once a platform is returned; otherwise a
    // bare failure callback is sent.
    if (basePayPlatform != null) {
      Bundle bundle = new Bundle();
      bundle.putString("preOrderInfo", content);
      bundle.putInt("type", type);
      basePayPlatform.startPay(activity, bundle, new PayListener() {

        @Override
        public void onSuccess(Object result) {
          onPayOk((String) result);
        }

        @Override
        public void onFailed(int code, String msg) {
          try {
            JSONObject errorObj = new JSONObject();
            // Unlike reportFailure, only errorCode goes into the object, and the message travels
            // as the separate argument.
            errorObj.put("errorCode", code);
            getJsCallbackHandler().callbackFail(errorObj, msg, callbackId);
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }

        // The result string is ignored, and the page always gets an empty-string success.
        public void onPayOk(String result) {
          getJsCallbackHandler().callbackOk("", callbackId);
        }

      });
    } else {
      getJsCallbackHandler().callbackFail(callbackId);
    }

  }

  /**
   * Works like startSettleBalanceSign for the unsign-detain flow: a null UnSignDetainBean or a
   * missing Activity yields code -1 with the same fixed message.
   */
  @HybridMethod
  public void unSignOutDetain(JsCallProto callModel) {
    Activity activity = getActivity();
    UnSignDetainBean unSignDetainBean = JsonUtils2.fromJson(callModel.getModel(),
        UnSignDetainBean.class);
    final String callbackId = callModel.getCallbackId();
    if (unSignDetainBean != null && activity != null) {
      PayLauncher.startUnSignDetain(activity, unSignDetainBean, new SignCallback() {
        @Override
        public void onSuccess() {
          getJsCallbackHandler().callbackOk("", callbackId);
        }

        @Override
        public void onFail(int code, String msg) {
          reportFailure(code, msg, callbackId);
        }
      });
    } else {
      reportFailure(-1, "入参错误", callbackId);
    }
  }

  @HybridMethod
  public void createOrderOfZhiMaPayAfterUse(JsCallProto callModel) {
    try {
      Activity activity = getActivity();
      CreateOrderOfZhiMaPayAfterUseBean createOrderOfZhiMaPayAfterUseBean = JsonUtils2
          .fromJson(callModel.getModel(), CreateOrderOfZhiMaPayAfterUseBean.class);
      final String callbackId = callModel.getCallbackId();
      // The bean and Activity go on unchecked; an exception thrown here ends in a bare failure
      // callback.
      PayLauncher.startZhiMaPayAfterUse(activity, createOrderOfZhiMaPayAfterUseBean,
          new SignCallback() {
            // Failure replies carry both errorCode and errorMsg, matching reportFailure's shape,
            // but are built inline.
            @Override
            public void onFail(int code, String msg) {
              try {
                JSONObject errorObj = new JSONObject();
                errorObj.put("errorCode", code);
                errorObj.put("errorMsg", msg);
                getJsCallbackHandler().callbackFail(errorObj, msg, callbackId);
              } catch (JSONException e) {
                e.printStackTrace();
              }
            }

            @Override
            public void onSuccess() {
              getJsCallbackHandler().callbackOk("", callbackId);
            }
          });

    } catch (Exception e) {
      // Anything thrown synchronously while mapping or launching is logged and answered with a
      // bare failure, using the callbackId read again from the call.
      e.printStackTrace();
      getJsCallbackHandler().callbackFail(callModel.getCallbackId());
    }
  }

  /**
   * Only JSONException is caught here. Valid JSON that maps to a null model gets a failure with an
   * empty first argument and a fixed message.
   */
  @HybridMethod
  public void payWithoutUI(JsCallProto callModel) {
    try {
      Activity activity = getActivity();
      String model = callModel.getModel();
      final String callbackId = callModel.getCallbackId();
      // Parsing into a JSONObject before mapping makes text that is not valid JSON throw here,
      // which leads to the bare failure below.
      JSONObject jsonObject = new JSONObject(model);
      PayWithoutUIModel payWithoutUIModel = JsonUtils2.fromJson(jsonObject.toString(),
          PayWithoutUIModel.class);
      if (payWithoutUIModel == null) {
        getJsCallbackHandler().callbackFail("", "payWithoutUIModel参数异常", callbackId);
        return;
      }
      PayLauncher.startPayWithoutUi(activity, payWithoutUIModel, new PayCallback() {
        @Override
        public void onSuccess() {
          getJsCallbackHandler().callbackOk("", callbackId);
        }

        @Override
        public void onFail(int code, String msg) {
          try {
            JSONObject errorObj = new JSONObject();
            errorObj.put("errorCode", code);
            // For example, onFail(-10001, "x") replies with errorCode -10001 and a fixed message
            // instead of "x", while onFail(5, "x") replies with errorCode 5 and "x".
            String errorMsg = code == -10001 ? "网络开小差,请稍后再试" : msg;
            getJsCallbackHandler().callbackFail(errorObj, errorMsg, callbackId);
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }
      });
    } catch (JSONException e) {
      e.printStackTrace();
      getJsCallbackHandler().callbackFail(callModel.getCallbackId());
    }
  }

  /**
   * Needs no model input and replies with a JSON object whose only key, coreVersion, holds
   * SdkVersion.pluginVersion.
   */
  @HybridMethod
  public void ppayBasicInfo(JsCallProto callProto) {
    try {
      JSONObject jsonObject = new JSONObject();
      jsonObject.put("coreVersion", SdkVersion.pluginVersion);
      getJsCallbackHandler().callbackOk(jsonObject, callProto.getCallbackId());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void reportFailure(int code, String msg, String callbackId) {
    JSONObject errorObj = new JSONObject();
    try {
      errorObj.put("errorCode", code);
      errorObj.put("errorMsg", msg);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    // The callback sits outside the try, so even if a put throws, the partly filled object is
    // still sent.
    getJsCallbackHandler().callbackFail(errorObj, msg, callbackId);
  }


}
