/*
 * Serves page performance and analytics calls under the hybrid service name "UBTBridge". The
 * timing, white-screen and load-duration methods dispatch on the host object in order:
 * WebFragment, then PhWebFragment, then the web view only when isAPWebView() is true. The timing
 * and white-screen queries take callbackId and callbackName from the model itself. They reply by
 * evaluating "javascript:" on the web view, or let the host reply, instead of using the callback
 * handler. The ad-trace and event methods parse the model into maps and pass fields to
 * HiUbtManager. Each @HybridMethod swallows its exceptions and sends the page no error.
 */
package com.cytavel.bundlelibrary.web.hybrid.service;

import android.text.TextUtils;

import com.dalbelio.hybrid.BaseHybridService;
import com.dalbelio.hybrid.JsCallProto;
import com.dalbelio.hybrid.JsonUtil;
import com.dalbelio.hybrid.control.HybridCode;
import com.dalbelio.hybrid.entity.HyCallBack;
import com.carykey.hybrid.annotation.HybridMethod;
import com.carykey.hybrid.annotation.HybridService;
import com.cytavel.bundlelibrary.phWeb.PhWebFragment;
import com.cytavel.bundlelibrary.web.WebFragment;
import com.cytavel.bundlelibrary.web.hybrid.model.TimeIntervalModel;
import com.cytavel.hiubt.HiUbtManager;
import com.cytavel.publicbundle.util.JsonUtils2;

import java.util.HashMap;

import org.json.JSONObject;

@HybridService(name = "UBTBridge")
public class HybridUBTBridgeService extends BaseHybridService {

    @HybridMethod
    public void getNativePerformanceTime(JsCallProto jsCallProto) {
        try {
            // Both times stay 0 unless a host supplies them.
            Long navigationStartTime = 0l;
            Long renderStartTime = 0l;
            String callbackId;
            String callbackName;

            final String model = jsCallProto.getModel();
            JSONObject jsonObject = new JSONObject(model);
            callbackId = jsonObject.getString("callbackId");
            callbackName = jsonObject.getString("callbackName");
            if (getHost().getHostObject() instanceof WebFragment) {
                navigationStartTime = ((WebFragment) getHost().getHostObject()).getLoadStartTime();
                renderStartTime = ((WebFragment) getHost().getHostObject()).getStartTime();
            } else if (getHost().getHostObject() instanceof PhWebFragment) {
                navigationStartTime = ((PhWebFragment) getHost().getHostObject()).getLoadStartTime();
                // For a PhWebFragment host, the render start comes from getInWebViewTime().
                renderStartTime = ((PhWebFragment) getHost().getHostObject()).getInWebViewTime();
            } else {
                if (getWebView().isAPWebView()) {
                    navigationStartTime = getWebView().getLoadStartTimes();
                    renderStartTime = getWebView().getInWebViewTimes();
                } else {
                    // The host is neither fragment nor an AP web view. There is no reply at all,
                    // so the page's callback never runs.
                    return;
                }
            }
            JSONObject result = new JSONObject();
            result.put("nativePageNavigationStartTime", navigationStartTime);
            result.put("nativePageRenderStartTime", renderStartTime);
            // Replies code OK with both times, for example
            // {"nativePageNavigationStartTime":0,"nativePageRenderStartTime":0} when the host
            // returned zeros.
            sendCallbackToJs(HybridCode.OK.getCode(),result.toString(),"",callbackId,callbackName);
        } catch (Exception e) {

        }
    }

    @HybridMethod
    public void getNativeWhiteScreenStatus(JsCallProto hybridPro) {
        try {
            String callbackId;
            String callbackName;
            final String model = hybridPro.getModel();
            JSONObject jsonObject = new JSONObject(model);
            callbackId = jsonObject.getString("callbackId");
            callbackName = jsonObject.getString("callbackName");
            // The host runs the check and answers the page itself with the given callback id and
            // name. This method sends nothing directly.
            if (getHost().getHostObject() instanceof WebFragment) {
                ((WebFragment) getHost().getHostObject()).callJsWithStatus(callbackId,callbackName);
            } else if (getHost().getHostObject() instanceof PhWebFragment) {
                ((PhWebFragment) getHost().getHostObject()).sendCallback(callbackId,callbackName);
            } else {
                if (getWebView().isAPWebView()) {
                    getWebView().whiteCheckJsCall(callbackId,callbackName);
                }
            }
        } catch (Exception e) {

        }
    }

    @HybridMethod
    public void pushH5CompleteTime(JsCallProto jsCallProto) {
        try {
            TimeIntervalModel timeIntervalModel = JsonUtils2.fromJson(jsCallProto.getModel(), TimeIntervalModel.class);
            // A missing timeInterval ends quietly. A non-numeric one makes parseLong throw, which
            // also ends quietly.
            if (timeIntervalModel.getTimeInterval() == null) {
                return;
            }
            long time = Long.parseLong(timeIntervalModel.getTimeInterval());
            if (getHost().getHostObject() instanceof WebFragment) {
                ((WebFragment) getHost().getHostObject()).reportLoadDuration(time);
            } else if (getHost().getHostObject() instanceof PhWebFragment) {
                ((PhWebFragment) getHost().getHostObject()).reportLoadDuration(time);
            } else {
                if (getWebView().isAPWebView()) {
                    getWebView().checkLoadH5Time(time);
                }
            }
        } catch (Exception e) {

        }
    }

    @HybridMethod
    public void setExternalAdTrace(JsCallProto hybridPro) {
        try {
            // The model is parsed into an untyped HashMap. getMapValue turns each of the five utm
            // fields into a non-null string, with an empty string for any that is absent.
            HashMap<String, String> traceInfo = JsonUtils2.fromJson(hybridPro.getModel(), HashMap.class);
            HiUbtManager.getInstance().trackEventRaw(getMapValue(traceInfo, "utm_medium"),
                    getMapValue(traceInfo, "utm_source"),
                    getMapValue(traceInfo, "utm_content"),
                    getMapValue(traceInfo, "utm_campaign"),
                    getMapValue(traceInfo, "utm_term")
                   );
        } catch (Exception e) {
        }
    }

    @HybridMethod
    public void setInternalAdTrace(JsCallProto hybridPro) {
        try {
            HashMap<String, String> traceInfo = JsonUtils2.fromJson(hybridPro.getModel(), HashMap.class);
            // Same pattern as the utm fields, using the five ptm keys.
            HiUbtManager.getInstance().trackEventFields(getMapValue(traceInfo, "ptm_category"),
                    getMapValue(traceInfo, "ptm_page"),
                    getMapValue(traceInfo, "ptm_block"),
                    getMapValue(traceInfo, "ptm_point"),
                    getMapValue(traceInfo, "ptm_content"));
        } catch (Exception e) {
        }
    }

    @HybridMethod
    public void trackEvent(JsCallProto hybridPro) {
        try {
            HashMap<String, Object> traceInfo = JsonUtils2.fromJson(hybridPro.getModel(), HashMap.class);
            // A present extraType selects the category route. The casts expect string eventId and
            // extraType and JSON objects for the three parameter groups. Any other shape throws
            // and the event is dropped.
            if (traceInfo.get("extraType")!=null){
                HiUbtManager.getInstance().routeEventWithCategory((String) traceInfo.get("eventId"),
                        (String) traceInfo.get("extraType"),
                        (HashMap) traceInfo.get("baseParams"),
                        (HashMap) traceInfo.get("detailProperties"),
                        (HashMap) traceInfo.get("businessInfo"));
            }else {
                HiUbtManager.getInstance().routeEventWithParams((String) traceInfo.get("eventId"),
                        (HashMap) traceInfo.get("baseParams"),
                        (HashMap) traceInfo.get("detailProperties"),
                        (HashMap) traceInfo.get("businessInfo"));
            }
        } catch (Exception e) {
        }
    }
    /**
     * Returns the value, or an empty string when the map is null, the key is missing, or the value
     * is not a String. The untyped parse can put numbers in the map, and the cast to String then
     * throws inside this try.
     */
    private String getMapValue(HashMap<String, String> traceInfo, String key) {
        String value = "";
        try {
            String obj = traceInfo.get(key);
            if (obj != null) {
                value = obj;
            }
        } catch (Exception e) {
        }
        return value;
    }
    // 通过 javascript: 调用页面上指定名称的回调函数
    private void sendCallbackToJs(int code, String data, String msg, String callbackId, String callbackName) {
        HyCallBack hyCallBack = new HyCallBack();
        hyCallBack.setCode(code);
        // The data string is parsed back into an object, so it is embedded in the call as JSON,
        // not as a quoted string.
        hyCallBack.setData(JsonUtil.fromJson(data, Object.class));
        hyCallBack.setMsg(msg);
        // The callback is dropped when callbackId is empty. Otherwise the page function named by
        // callbackName is called with the serialized HyCallBack. The name is inserted as given, so
        // it must name a function that the page can reach from "javascript:".
        if (!TextUtils.isEmpty(callbackId)) {
            hyCallBack.setCallbackId(callbackId);
            getWebView().loadUrl("javascript:"
                    + callbackName
                    + "("
                    + JsonUtil.toJson(hyCallBack)
                    + ")");
        }
    }

}
