package com.dalbelio.hybrid;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.dalbelio.hybrid.control.HybridCode;
import com.dalbelio.hybrid.entity.HyCallBack;

import com.dalbelio.hybrid.host.HybridHost;

/**
 * Base of the JS bridge services (classes marked @HybridService, their page-callable methods
 * @HybridMethod). A HybridControl creates each service on a page's first call to it, attaches the
 * page and host, then calls onCreate; results and the page's end reach every created service.
 */
public abstract class BaseHybridService {
    private HybridHost host;
    private IWebView webView;
    private JsCallbackHandler jsCallbackHandler;

    /** Called once by the HybridControl that created the service. */
    public final void attach(HybridHost host, IWebView webView) {
        this.host = host;
        this.webView = webView;
        this.jsCallbackHandler = new JsCallbackHandler(webView);
        onCreate(host);
    }

    protected void onCreate(HybridHost host) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Marks this service as waiting for a screen's result. HybridControl hands every result to each
     * service it created, so there is nothing more to record.
     */
    protected void setHybridService() {
    }

    public void onDestroy() {
    }

    public HybridHost getHost() {
        return host;
    }

    public Activity getActivity() {
        return host == null ? null : host.getActivity();
    }

    public IWebView getWebView() {
        return webView;
    }

    public JsCallbackHandler getJsCallbackHandler() {
        return jsCallbackHandler;
    }

    /** Starts a screen whose result comes back to onActivityResult, from the fragment that hosts the page if one does. */
    public void startActivityForResult(Intent intent, int requestCode) {
        Object hostObject = host == null ? null : host.getHostObject();
        if (hostObject instanceof Fragment) {
            ((Fragment) hostObject).startActivityForResult(intent, requestCode);
        } else if (getActivity() != null) {
            getActivity().startActivityForResult(intent, requestCode);
        }
    }

    /** Logs a failure of a bridge method. */
    protected void traceException(Throwable throwable, String where) {
        Log.e(getClass().getSimpleName(), where, throwable);
    }

    /**
     * Answers a page's calls: runs the page's callBack function with a HyCallBack (code, data, msg,
     * callbackId). A call without a callbackId gets no answer. Data given as JSON text is sent as JSON.
     */
    public static class JsCallbackHandler {
        public static final String CALLBACK_FUNCTION = "callBack";
        private final IWebView webView;

        public JsCallbackHandler(IWebView webView) {
            this.webView = webView;
        }

        public void callbackOk(Object data, String callbackId) {
            callback(HybridCode.OK.getCode(), data, "", callbackId);
        }

        public void callbackFail(String callbackId) {
            callback(HybridCode.FAIL.getCode(), "", "", callbackId);
        }

        public void callbackFail(Object data, String msg, String callbackId) {
            callback(HybridCode.FAIL.getCode(), data, msg, callbackId);
        }

        public void callback(int code, Object data, String msg, String callbackId) {
            if (TextUtils.isEmpty(callbackId) || webView == null) {
                return;
            }
            HyCallBack<Object> back = new HyCallBack<>();
            back.setCode(code);
            back.setData(toJsonValue(data));
            back.setMsg(msg);
            back.setCallbackId(callbackId);
            webView.loadUrl("javascript:" + CALLBACK_FUNCTION + "(" + JsonUtil.toJson(back) + ")");
        }

        private static Object toJsonValue(Object data) {
            if (data == null) {
                return "";
            }
            if (data instanceof org.json.JSONObject || data instanceof org.json.JSONArray) {
                data = data.toString();
            }
            if (data instanceof String) {
                String text = ((String) data).trim();
                if (text.startsWith("{") || text.startsWith("[")) {
                    Object parsed = JsonUtil.fromJson(text, Object.class);
                    return parsed == null ? data : parsed;
                }
                return data;
            }
            if (data instanceof com.alibaba.fastjson.JSON) {
                return JsonUtil.fromJson(data.toString(), Object.class);
            }
            return data;
        }
    }
}
