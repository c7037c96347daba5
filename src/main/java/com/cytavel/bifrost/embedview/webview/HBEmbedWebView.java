/*
 * Hosts an H5 page inside a mini program as a custom embedded native view and relays messages both
 * ways. The framework calls onCreate, which keeps the page, embed view and appId, then createView,
 * which builds one HBEmbedWebViewContainer and reuses it on later calls. destroyView only
 * schedules teardown on the main looper, so a createView that follows quickly can cancel it. Mini
 * program messages reach onReceivedMessage and are routed to loadUrl or notifyH5 on the container,
 * while the container's H5 bridge and scroll listeners send events back through sendToTinyApp
 * using the resolved appId. A ready event goes out once through the embed view on attach or
 * visibility, and is re-armed after teardown or a failed send.
 */
package com.cytavel.bifrost.embedview.webview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.embedview.IEmbedView;
import com.alibaba.fastjson.JSONObject;
import com.cytavel.bifrost.annotation.BifrostCustomService;
import com.cytavel.bifrost.embedview.encounterview.BaseEmbedView;
import com.cytavel.bifrost.services.BiFrostServiceManager;
import com.mpaas.mas.adapter.api.MPLogger;

import java.util.Map;

/**
 * HBEmbedWebView
 * 在小程序内承载业务 H5 页面的自定义内嵌 native view（type = hl-native-webview）。
 * 小程序通过 mpaasCustomEvent 事件下发 loadUrl / notifyH5，H5 通过 sendToMini 向小程序发送消息。
 */
@BifrostCustomService(type = "hl-native-webview")
public class HBEmbedWebView extends BaseEmbedView {

    /**
     * Also sent as the "source" field of the ready event.
     */
    private static final String TAG = "HBEmbedWebView";
    /**
     * Used both as the only incoming event name acted on (compared case-insensitively) and as the
     * name of the outgoing ready event.
     */
    private static final String EVENT_AXML_CUSTOM = "mpaasCustomEvent";

    /**
     * destroyView 延迟销毁的时间（毫秒）。
     * 期间若收到 createView（resize 重建），则取消销毁并复用已有容器；超时未取消才真正销毁 WebView。
     */
    private static final long DESTROY_DELAY_MS = 500L;

    /**
     * Main-looper handler that owns the delayed destroy; createView and destroyView both post and
     * cancel mPendingDestroy through this one instance.
     */
    private final Handler mLifecycleHandler = new Handler(Looper.getMainLooper());
    /**
     * 首帧 View 可见事件是否已触发（幂等保护），防止多个时机（attach/visibility）重复触发
     */
    private boolean mReadyNotified = false;
    /**
     * 内部持有的底层 embedView 引用，用于触发 ready 自定义事件
     */
    private IEmbedView mEmbedView;
    /**
     * 内部持有的 Page
     */
    private Page mPage;
    /**
     * 当前小程序 AppId，默认从 Page.getApp() 自动解析
     */
    private String mAppId;
    /**
     * 页面内的 WebViewContainer，首次 createView 时按 axml url 初始化加载业务 H5
     */
    private HBEmbedWebViewContainer mContainer;

    /**
     * The teardown runnable waiting on mLifecycleHandler, or null. A non-null value means a
     * destroy is scheduled and createView can still cancel it.
     */
    private Runnable mPendingDestroy;

    // ==================== BaseEmbedView（bridge）方法重写 ====================

    @Override
    public View createView(int w, int h, String viewId, String param, Map<String, String> customParams) {
        logD("createView: width=" + w + ", height=" + h + ", viewId=" + viewId + ", params=" + customParams);
        // [lifecycle] 取消挂起的延迟销毁：resize 重建时 destroyView 后紧接着 createView，
        // 此时复用现有容器，不重新加载 H5。
        if (mPendingDestroy != null) {
            mLifecycleHandler.removeCallbacks(mPendingDestroy);
            mPendingDestroy = null;
            logD("createView: 取消挂起的销毁（resize 重建），复用现有容器，不重载 H5");
        }

        // 仅首次 createView（容器为空）时创建容器并加载 URL；后续 createView 只复用容器、更新尺寸。
        boolean firstCreate = (mContainer == null);
        // Listeners are wired only when the container is built and stay attached through every
        // reuse of it.
        if (
                firstCreate
        ) {
            mContainer = new HBEmbedWebViewContainer(mContext);
            mContainer.setOnH5BridgeMessageListener((method, params, callbackId) ->
                    handleH5BridgeMessage(method, params, callbackId));
            mContainer.setOnEmbedScrollListener(new HBEmbedWebViewContainer.OnEmbedScrollListener() {
                @Override
                public void onEmbedScrollSync(float distance, long duration, String phase) {
                    // Each scroll sync is forwarded as an "embedScroll" event carrying distance,
                    // duration, phase and the send time. It is logged and dropped when no appId is
                    // known.
                    JSONObject scrollData = new JSONObject();
                    scrollData.put("distance", distance);
                    scrollData.put("duration", duration);
                    scrollData.put("phase", phase);
                    scrollData.put("timestamp", System.currentTimeMillis());
                    sendToTinyApp("embedScroll", scrollData);
                }
            });
        }

        // Layout params are reapplied on every call, new or reused, so the container fills
        // whatever frame the framework gives; w and h themselves are only logged.
        mContainer.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        // firstCreate is captured before the container is built, so a url in customParams is
        // loaded only once. A later createView with a different url is ignored, and the page must
        // be switched with a loadUrl message instead.
        if (firstCreate) {
            String url = customParams != null ? customParams.get("url") : null;
            if (!TextUtils.isEmpty(url)) {
                logD("createView: 首次加载 axml 透传 URL=" + url);
                mContainer.loadUrl(url);
            } else {
                // 不加载兜底页，等 onReceivedMessage 收到 loadUrl 业务消息再加载
                logD("createView: 首次创建，等待小程序 loadUrl 指定业务 H5（不加载任何兜底页）");
            }
        } else {
            logD("createView: 非首次创建，仅更新尺寸，不重新加载 URL");
        }
        // The same instance is returned across resize rebuilds, so the H5 page keeps its state.
        return mContainer;
    }

    @Override
    public void destroyView(View view) {
        // [lifecycle] 不立即销毁，延迟 500ms 执行；若期间收到 createView（resize 重建）则取消，
        // 超时未被取消才执行真正的销毁。
        logD("destroyView: 调度延迟销毁（500ms），若紧接 createView 则取消（resize 重建）");
        // A second destroyView before the first one fires replaces the earlier runnable, which
        // restarts the 500 ms window instead of queueing two teardowns.
        if (mPendingDestroy != null) {
            mLifecycleHandler.removeCallbacks(mPendingDestroy);
        }
        // If the delay passes with no createView, everything tied to the page is released, and the
        // next createView sees a null container and loads from scratch.
        mPendingDestroy = () -> {
            logD("destroyView: 延迟销毁执行，真正释放 WebView（页面关闭）");
            if (mContainer != null) {
                mContainer.destroy();
                mContainer = null;
            }
            // mAppId is not cleared here; onCreate overwrites it only with a non-empty value.
            mEmbedView = null;
            mPage = null;
            // 销毁后允许重新触发 ready
            mReadyNotified = false;
            // Cleared so that createView no longer treats a teardown as pending.
            mPendingDestroy = null;
        };
        mLifecycleHandler.postDelayed(mPendingDestroy, DESTROY_DELAY_MS);
    }

    @Override
    public void onCreate(Context context, Page page, IEmbedView embedView) {
        super.onCreate(context, page, embedView);
        this.mEmbedView = embedView;
        this.mPage = page;
        // 从 Page 自动解析 AppId
        String autoAppId = resolveAppId(page);
        // An empty or failed lookup leaves any earlier mAppId in place, so events keep going to
        // the last known app.
        if (!TextUtils.isEmpty(autoAppId)) {
            this.mAppId = autoAppId;
        }
        logD("onCreate: appId(auto)=" + mAppId);
    }

    /**
     * embed view attach 到 WebView 时通知 ready
     */
    @Override
    public void onAttachedToWebView() {
        super.onAttachedToWebView();
        notifyReady("onAttachedToWebView");
    }

    /**
     * embed view 变为可见时也通知 ready（已通知过则忽略）
     */
    @Override
    public void onEmbedViewVisibilityChanged(int visibility) {
        super.onEmbedViewVisibilityChanged(visibility);
        // Only VISIBLE triggers a ready attempt; hiding the view does not clear the flag.
        if (visibility == View.VISIBLE) {
            notifyReady("onEmbedViewVisibilityChanged");
        }
    }

    /**
     * 核心事件分发入口。
     * 接收小程序通过 event 传入的业务消息，按 actionType 分发。
     *
     * @param message  一级事件名，只处理 {@link #EVENT_AXML_CUSTOM}
     * @param data     完整事件数据，约定结构：{ actionType, data }
     * @param callback 回执回调，每个分支都会回调
     */
    @Override
    public void onReceivedMessage(String message, JSONObject data, BridgeCallback callback) {
        super.onReceivedMessage(message, data, callback);
        logD("onReceivedMessage: message=" + message + ", data=" + data);
        // Every path calls notifySuccess on the callback, including other event names, a missing
        // actionType and unknown actions.
        if (!EVENT_AXML_CUSTOM.equalsIgnoreCase(message)) {
            notifySuccess(callback);
            return;
        }
        // A null data object leaves both actionType and payload null, which takes the
        // empty-actionType exit below.
        String actionType = data != null ? data.getString("actionType") : null;
        JSONObject payload = data != null ? data.getJSONObject("data") : null;
        logD("onReceivedMessage: 业务 actionType=" + actionType);

        if (TextUtils.isEmpty(actionType)) {
            notifySuccess(callback);
            return;
        }

        switch (actionType) {
            case "loadUrl":
                handleLoadUrl(payload, callback);
                break;
            case "notifyH5":
                handleNotifyH5(payload, callback);
                break;
            default:
                logE("onReceivedMessage: 未知 actionType=" + actionType + "，已忽略");
                notifySuccess(callback);
                break;
        }
    }

    // ==================== 业务消息处理 handler ====================

    /**
     * 动态切换页面内业务 H5 页面，URL 取自 data.url。
     */
    private void handleLoadUrl(JSONObject payload, BridgeCallback callback) {
        String url = payload != null ? payload.getString("url") : null;
        logD("handleLoadUrl: url=" + url);
        // The load is posted to the main looper, so the callback is answered before the page
        // starts loading and says nothing about whether the load worked.
        if (!TextUtils.isEmpty(url) && mContainer != null) {
            // WebView 操作需在主线程执行
            new Handler(Looper.getMainLooper()).post(() -> mContainer.loadUrl(url));
        } else {
            logE("handleLoadUrl: url 为空或容器未就绪");
        }
        notifySuccess(callback);
    }

    /**
     * 将小程序下发的 notifyH5 消息转发给 H5 页面。
     */
    private void handleNotifyH5(JSONObject payload, BridgeCallback callback) {
        logD("handleNotifyH5: data=" + payload);
        if (mContainer != null) {
            // A missing payload is sent as an empty object, so the H5 side always gets a JSON
            // argument.
            mContainer.dispatchNativeEvent("notifyH5", payload != null ? payload : new JSONObject());
        } else {
            logE("handleNotifyH5: 容器未就绪");
        }
        notifySuccess(callback);
    }

    // ==================== H5 Bridge 数据通道（H5 -> 小程序） ====================

    /**
     * H5 侧发来的 bridge 消息分发入口，处理结果通过 callbackH5Ok 回传 { ok, error }。
     */
    private void handleH5BridgeMessage(String method, JSONObject params, String callbackId) {
        logD("handleH5BridgeMessage: method=" + method + ", params=" + params);
        // Only "sendToMini" is routed. Its params are copied into a new object, stamped with
        // "timestamp" (replacing any value H5 sent under that key) and sent as "nativeToTiny".
        if ("sendToMini".equals(method)) {
            JSONObject notifyData = new JSONObject();
            if (params != null) {
                notifyData.putAll(params);
            }
            notifyData.put("timestamp", System.currentTimeMillis());
            sendToTinyApp("nativeToTiny", notifyData);
            callbackH5Ok(callbackId, true, null);
        } else {
            logE("handleH5BridgeMessage: 未知 method=" + method);
            // Any other method gets ok=false with an error naming it, for example "unknown method:
            // foo".
            callbackH5Ok(callbackId, false, "unknown method: " + method);
        }
    }

    /**
     * 回传执行结果给 H5 侧对应的回调。
     */
    private void callbackH5Ok(String callbackId, boolean ok, String errorMsg) {
        // Without a container or a callbackId there is nowhere to reply, so the result is dropped;
        // the error key is added only for a non-null errorMsg.
        if (mContainer == null || TextUtils.isEmpty(callbackId)) {
            return;
        }
        JSONObject callbackData = new JSONObject();
        callbackData.put("ok", ok);
        if (errorMsg != null) {
            callbackData.put("error", errorMsg);
        }
        mContainer.callbackH5(callbackId, callbackData);
    }

    // ==================== 小程序事件通道 ====================

    /**
     * 通过 BiFrost 服务向当前小程序发送事件。
     */
    private void sendToTinyApp(String eventName, JSONObject data) {
        // The appId addresses the target mini program, so events without one are logged and
        // dropped.
        if (TextUtils.isEmpty(mAppId)) {
            logE("sendToTinyApp 失败：appId 为空，eventName=" + eventName);
            return;
        }
        // The response handler ignores the reply, and exceptions from the service are caught and
        // logged, so the scroll and H5 bridge paths never see a throw from here.
        try {
            BiFrostServiceManager.getBiFrostService().notifyTinyApp(mAppId, eventName, data, response -> null);

        } catch (Exception e) {
            logE("notifyTinyApp 异常: " + e.getMessage());
        }
    }


    // ==================== 内部工具 ====================

    /**
     * 触发一次 ready 自定义事件（data 含 event、source、timestamp），用于小程序侧感知 View 已可见
     */
    private void notifyReady(String from) {
        // The flag is set before posting, so a second trigger (attach, then visible) is ignored
        // even before the send runs. A null mEmbedView means onCreate has not run yet or teardown
        // cleared it.
        if (mReadyNotified || mEmbedView == null) {
            return;
        }
        mReadyNotified = true;
        JSONObject readyData = new JSONObject();
        readyData.put("event", "ready");
        readyData.put("source", TAG);
        readyData.put("timestamp", System.currentTimeMillis());

        // 切到主线程派发
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                mEmbedView.sendEvent(EVENT_AXML_CUSTOM, readyData, response -> {
                    logD("ready axml 事件回调: " + response);
                });
                logD("已触发 ready axml 事件, from=" + from);
            } catch (Throwable t) {
                // 触发失败时复位幂等标识，允许后续时机重试
                mReadyNotified = false;
                logE("触发 ready axml 事件异常: " + t.getMessage());
            }
        });
    }

    /**
     * Writes each message to Logcat and to MPLogger under the same tag; logE does the same at
     * error level.
     */
    private void logD(String msg) {
        Log.d(TAG, msg);
        MPLogger.debug(TAG, msg);
    }

    private void logE(String msg) {
        Log.e(TAG, msg);
        MPLogger.error(TAG, msg);
    }

    /**
     * 通过 page.getApp().getAppId() 获取当前小程序 AppId，失败时返回 null
     */
    private String resolveAppId(Page page) {
        // Any Throwable from the page or app lookup is caught and turned into null, which onCreate
        // treats the same as an empty id.
        try {
            if (page != null && page.getApp() != null) {
                return page.getApp().getAppId();
            }
        } catch (Throwable t) {
            logE("resolveAppId 失败: " + t.getMessage());
        }
        return null;
    }


}
