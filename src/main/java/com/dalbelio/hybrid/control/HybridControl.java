package com.dalbelio.hybrid.control;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.carykey.hybrid.annotation.HybridMethod;
import com.carykey.hybrid.annotation.HybridService;
import com.cytavel.platform.serviceloader.HLPlatformServiceLoader;
import com.dalbelio.hybrid.BaseHybridService;
import com.dalbelio.hybrid.IWebView;
import com.dalbelio.hybrid.JsCallProto;
import com.dalbelio.hybrid.BaseHybridService.JsCallbackHandler;
import com.dalbelio.hybrid.SystemWebView;
import com.dalbelio.hybrid.host.HybridHost;

import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * The bridge object a page reaches under its JS name ("AppFunctions"). The page calls
 * callNative('{"service":"Share","action":"initDirectShare","model":{...},"callbackId":"7"}');
 * the call runs on the main thread in the @HybridService registered under that name (created on
 * the first call, one per page), in its @HybridMethod of that action. The answer comes back as
 * callBack({"code":..,"data":..,"msg":..,"callbackId":"7"}); an unknown service or action is
 * answered with HybridCode.NOT_FOUND.
 */
public class HybridControl {
    private final Context context;
    private final HybridHost host;
    private final IWebView webView;
    private final JsCallbackHandler callbackHandler;
    private final Map<String, BaseHybridService> services = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean destroyed;

    public HybridControl(Context context, HybridHost host, WebView webView, Object page) {
        this(context, host, new SystemWebView(webView));
    }

    /** A page of the mPaaS container: its web view is the kernel's android WebView. */
    public HybridControl(Context context, HybridHost host, com.alipay.mobile.nebula.webview.APWebView webView, Object page) {
        this(context, host, new SystemWebView((WebView) webView.getView()));
    }

    public HybridControl(Context context, HybridHost host, IWebView webView) {
        this.context = context;
        this.host = host;
        this.webView = webView;
        this.callbackHandler = new JsCallbackHandler(webView);
    }

    @JavascriptInterface
    public void callNative(String message) {
        final JsCallProto proto = parse(message);
        if (proto == null) {
            return;
        }
        mainHandler.post(() -> dispatch(proto));
    }

    static JsCallProto parse(String message) {
        try {
            JSONObject json = new JSONObject(message);
            Object model = json.opt("model");
            return new JsCallProto(json.optString("service"), json.optString("action"),
                    model == null || model == JSONObject.NULL ? "" : model.toString(),
                    json.optString("callbackId"));
        } catch (Exception e) {
            return null;
        }
    }

    /** Runs one call; on the main thread. */
    public void dispatch(JsCallProto proto) {
        if (destroyed) {
            return;
        }
        BaseHybridService service = getService(proto.getService());
        Method method = service == null ? null : findMethod(service.getClass(), proto.getAction());
        if (method == null) {
            callbackHandler.callback(HybridCode.NOT_FOUND.getCode(), "",
                    "no hybrid method " + proto.getService() + "." + proto.getAction(), proto.getCallbackId());
            return;
        }
        try {
            if (method.getParameterTypes().length == 0) {
                method.invoke(service);
            } else {
                method.invoke(service, proto);
            }
        } catch (InvocationTargetException | IllegalAccessException e) {
            Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
            callbackHandler.callbackFail("", String.valueOf(cause), proto.getCallbackId());
        }
    }

    private BaseHybridService getService(String name) {
        BaseHybridService service = services.get(name);
        if (service != null) {
            return service;
        }
        Class<BaseHybridService> type = new HLPlatformServiceLoader<BaseHybridService>()
                .getSourceWithHLServiceLoader(BaseHybridService.class, HybridService.class, "name").get(name);
        if (type == null) {
            return null;
        }
        try {
            service = type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            return null;
        }
        services.put(name, service);
        service.attach(host, webView);
        return service;
    }

    private static Method findMethod(Class<?> type, String action) {
        for (Method method : type.getMethods()) {
            if (method.getName().equals(action) && method.isAnnotationPresent(HybridMethod.class)) {
                Class<?>[] params = method.getParameterTypes();
                if (params.length == 0 || (params.length == 1 && params[0] == JsCallProto.class)) {
                    return method;
                }
            }
        }
        return null;
    }

    public void handleOnActivityResult(int requestCode, int resultCode, Intent data) {
        for (BaseHybridService service : services.values()) {
            service.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onDestroy() {
        destroyed = true;
        for (BaseHybridService service : services.values()) {
            service.onDestroy();
        }
        services.clear();
    }

    public Context getContext() {
        return context;
    }
}
