/*
 * Hosts a WebView inside a FrameLayout that watches every touch before the WebView does, and turns
 * a vertical drag into throttled "down", "move" and "up" callbacks measured in dp. Pages talk to
 * the host through a JavaScript interface that is exposed as a webkit-style messageHandlers shim.
 * Host calls return to the page as JavaScript that runs on the main thread. The drag path runs
 * from dispatchTouchEvent through handleMove, the throttle and the clamp, then probeFeedback, and
 * ends at notifyScroll. The dispatch period sIntervalMs is static, so every container shares one
 * value, and that value only grows while views fail to move.
 */
package com.cytavel.bifrost.embedview.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mpaas.mas.adapter.api.MPLogger;

/**
 * H5 嵌套容器（Android 实现），采用“外层手势拦截 + WebView 内层内容渲染”的结构。
 * <p>
 * 功能：
 * - 加载 H5；
 * - 注入 {@code window.webkit.messageHandlers.hlBridge} 双向桥；
 * - 以自适应周期的节流派发把手势下移量（dp）通知逻辑侧；
 * - 命中垂直下拉时主动取消 WebView 自身消费的手势。
 * <p>
 * 手势流向：MotionEvent（容器截获） → 节流 → OnEmbedScrollListener。
 */
public class HBEmbedWebViewContainer extends FrameLayout {

    private static final String TAG = "HBEmbedWebViewContainer";
    private static final String JS_INTERFACE_NAME = "__hlBridgeAndroid__";

    /**
     * hlBridge JS shim。在 H5 内提供
     * {@code window.webkit.messageHandlers.hlBridge.postMessage} 入口，内部转发到 Android JS 接口。
     */
    private static final String BRIDGE_SHIM_JS =
            "(function(){"
            + "if(!window.webkit){window.webkit={};}"
            + "if(!window.webkit.messageHandlers){window.webkit.messageHandlers={};}"
            + "if(!window.webkit.messageHandlers.hlBridge){"
            + "window.webkit.messageHandlers.hlBridge={"
            + "postMessage:function(m){try{window."
            + JS_INTERFACE_NAME
            + ".postMessage(JSON.stringify(m));}catch(e){}}"
            + "};"
            + "}"
            + "})();";

    /**
     * Number of probes in a row with an unchanged on-screen Y that it takes before the shared
     * period grows by one step.
     */
    private static final int PROBE_FAIL_THRESHOLD = 3;

    /**
     * The period starts at INTERVAL_MIN_MS and grows by INTERVAL_STEP_MS up to INTERVAL_MAX_MS,
     * giving 40, 60, 80, 100, 120, 140, 150. Nothing in this class lowers it again.
     */
    private static final long INTERVAL_MIN_MS = 40L;
    private static final long INTERVAL_MAX_MS = 150L;
    private static final long INTERVAL_STEP_MS = 20L;
    /** 单次 move 相对上次派发的新增下移量超过此值视为手势中断，不补发也不累积 */
    private static final float MAX_STEP_DP = 150f;

    /** 派发输出的上下限（dp） */
    private static final float MAX_OUT_DP = 150f;
    /** 派发输出允许的最小值（dp）；低于此值不派发 */
    private static final float MIN_OUTPUT_DP = 0.5f;
    /** 动画时长相对派发周期提前的量（ms） */
    private static final long ANIM_LEAD_MS = 8L;
    /** 下移量输出增益 */
    private static final float FEEDBACK_GAIN = 0.9f;



    /** 当前生效的派发周期（毫秒）；按探测结果自适应调整，所有实例共享。 */
    private static volatile long sIntervalMs = INTERVAL_MIN_MS;

    /**
     * Every bridge callback and every host-to-page script is funnelled through this handler, so
     * the WebView is only touched on the main thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private WebView mWebView;
    private OnH5BridgeMessageListener mH5BridgeListener;
    private OnEmbedScrollListener mScrollListener;

    /**
     * Per-gesture state is reset on ACTION_DOWN. mDownRawY may also be re-anchored in the middle
     * of a drag by the step filter.
     */
    private int mTouchSlop;
    private float mDownRawX;
    private float mDownRawY;
    private boolean mVerticalLocked;
    /** 上一次派发给逻辑侧的累计下移量（dp，相对于 down），用于下一次 move 计算 delta */
    private float mLastCumDp;
    private long mLastDispatchTime;

    /**
     * Integer.MIN_VALUE is a sentinel meaning "no baseline yet", so the first probe after a down
     * only records a position.
     */
    private int mLastProbeViewY = Integer.MIN_VALUE;
    private int mProbeFailCount;

    /**
     * Set by loadUrl to the scheme and authority of the requested URL. Messages are dropped unless
     * the current URL still has exactly this value.
     */
    private String mTrustedOrigin;

    /**
     * Receives the JSON string that the shim builds with JSON.stringify. JavascriptInterface
     * methods run on a WebView background thread, not the UI thread.
     */
    private class HlBridgeJsInterface {
        @JavascriptInterface
        public void postMessage(String bodyJson) {
            MPLogger.debug("HBEmbedWebViewContainer", "hlBridge.postMessage: " + bodyJson);
            if (TextUtils.isEmpty(bodyJson)) {
                return;
            }
            String method;
            JSONObject params;
            String callbackId;
            try {
                // A malformed body is logged and dropped. A body that parses to null, or lacks a
                // key, leaves that field null, and such a message is still forwarded.
                JSONObject obj = JSON.parseObject(bodyJson);
                method = obj != null ? obj.getString("method") : null;
                params = obj != null ? obj.getJSONObject("params") : null;
                callbackId = obj != null ? obj.getString("callbackId") : null;
            } catch (Exception e) {
                Log.e(TAG, "hlBridge 消息解析失败: " + e.getMessage());
                return;
            }
            // The origin check runs on the main thread because WebView.getUrl must be called
            // there. It also reads mWebView and the listener at run time, so a message queued
            // before destroy is silently discarded.
            mMainHandler.post(() -> {
                // Only the loaded page's origin reaches the host, not a page navigated to elsewhere.
                if (mH5BridgeListener != null && mWebView != null && mTrustedOrigin != null
                        && mTrustedOrigin.equals(originOf(mWebView.getUrl()))) {
                    mH5BridgeListener.onH5Message(method, params, callbackId);
                }
            });
        }
    }

    /** 容器截获手势后向逻辑侧派发的事件回调。 */
    public interface OnEmbedScrollListener {
        /**
         * Here dy is the clamped output in dp, duration is the suggested animation time in ms (0
         * for "down" and "up"), and event is "down", "move" or "up".
         */
        void onEmbedScrollSync(float dy, long duration, String event);
    }

    /** H5 桥消息回调（来自 hlBridge） */
    public interface OnH5BridgeMessageListener {
        void onH5Message(String method, JSONObject params, String callbackId);
    }

    public HBEmbedWebViewContainer(Context context) {
        super(context);
        init();
    }

    public HBEmbedWebViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HBEmbedWebViewContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor ends here. The WebView fills the container, and the touch slop is read
     * once, in pixels, to be compared against raw pixel distances.
     */
    private void init() {
        mWebView = new WebView(getContext());
        configureWebView();
        addView(mWebView, new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    private void configureWebView() {
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // The interface is registered before any page loads, so the shim always finds the native
        // object under JS_INTERFACE_NAME.
        mWebView.addJavascriptInterface(new HlBridgeJsInterface(), JS_INTERFACE_NAME);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                MPLogger.debug("HBEmbedWebViewContainer", "onPageFinished: " + url);
                // The shim is injected on both start and finish, so a document that replaced the
                // window during load still ends up with the entry point. The shim's own existence
                // check keeps a repeat from overwriting it.
                injectBridgeShim(view);
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                MPLogger.debug("HBEmbedWebViewContainer", "onPageStarted: " + url);
                injectBridgeShim(view);
            }
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Log.e(TAG, "onReceivedError: code=" + errorCode + ", desc=" + description + ", url=" + failingUrl);
                MPLogger.error("HBEmbedWebViewContainer", "网页加载失败: code="
                        + errorCode + ", desc=" + description + ", url=" + failingUrl);
            }
        });
        // 手势已由本容器在 dispatchTouchEvent 中截获，此处消耗 WebView 的 ACTION_MOVE，
        // 使其不自行滚动；其余触摸事件照常交给 WebView。
        mWebView.setOnTouchListener((hostView, e) -> e.getActionMasked() == MotionEvent.ACTION_MOVE);
    }

    public void setOnEmbedScrollListener(OnEmbedScrollListener listener) {
        this.mScrollListener = listener;
    }

    public void setOnH5BridgeMessageListener(OnH5BridgeMessageListener listener) {
        this.mH5BridgeListener = listener;
    }

    public void loadUrl(String url) {
        if (mWebView != null && !TextUtils.isEmpty(url)) {
            // The origin is captured before loading. Redirects or later navigations to another
            // scheme, host or port then make bridge messages mismatch and drop.
            mTrustedOrigin = originOf(url);
            mWebView.loadUrl(url);
        }
    }

    /**
     * Returns the scheme, then "://", then the authority, so host, port and any user info must all
     * match. A URL without a scheme or authority returns null, which never equals the stored
     * origin.
     */
    private static String originOf(String url) {
        Uri uri = url != null ? Uri.parse(url) : null;
        if (uri == null || uri.getScheme() == null || uri.getAuthority() == null) {
            return null;
        }
        return uri.getScheme() + "://" + uri.getAuthority();
    }

    /** 主动派发原生事件到 H5（无 callbackId），通过 _onNativeEvent 通道 */
    public void dispatchNativeEvent(String eventName, JSONObject params) {
        if (TextUtils.isEmpty(eventName) || mWebView == null) {
            return;
        }
        // JSON.toJSONString on the name emits a quoted, escaped JS string literal. A null params
        // object becomes an empty object literal. The "window.HLBridge &&" guard makes the call a
        // no-op on pages that do not define HLBridge.
        String paramsJson = params != null ? JSON.toJSONString(params) : "{}";
        String js = "window.HLBridge && window.HLBridge._onNativeEvent("
                + JSON.toJSONString(eventName) + "," + paramsJson + ");";
        runJsOnMain(js);
    }

    /** 回调 H5 请求（携带 callbackId），通过 _onNativeResult 通道 */
    public void callbackH5(String callbackId, JSONObject result) {
        if (TextUtils.isEmpty(callbackId) || mWebView == null) {
            return;
        }
        // Built the same way as dispatchNativeEvent, but it targets _onNativeResult with the
        // page's callbackId so the page can match the reply to its request.
        String resultJson = result != null ? JSON.toJSONString(result) : "{}";
        String js = "window.HLBridge && window.HLBridge._onNativeResult("
                + JSON.toJSONString(callbackId) + "," + resultJson + ");";
        runJsOnMain(js);
    }

    /**
     * 注入 hlBridge shim；在 {@code onPageStarted} 与 {@code onPageFinished} 时各调用一次。
     * 通过 {@link WebView#evaluateJavascript} 在当前文档中执行 shim 代码，若 hlBridge 已存在则不覆盖。
     */
    private void injectBridgeShim(WebView webView) {
        if (webView == null) {
            return;
        }
        // The result callback is null because the shim returns nothing useful. Failures inside the
        // page are swallowed by the shim's try/catch.
        webView.evaluateJavascript(BRIDGE_SHIM_JS, null);
    }

    private void runJsOnMain(String js) {
        // Posting lets callers use any thread. The null check runs when the task executes, so
        // scripts queued before destroy are dropped.
        mMainHandler.post(() -> {
            if (mWebView != null) {
                mWebView.evaluateJavascript(js, null);
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The container only observes events. The switch has no return, so every event still
        // reaches super and then the WebView, whose listener swallows ACTION_MOVE.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownRawX = ev.getRawX();
                mDownRawY = ev.getRawY();
                mVerticalLocked = false;
                mLastCumDp = 0f;
                // Starting the throttle clock at down means that, without the rewind done at lock
                // time, the first move would wait a full period.
                mLastDispatchTime = SystemClock.uptimeMillis();
                // 重置探测状态，让下一次 move 建立基线而不是误判为 "没动"
                mLastProbeViewY = Integer.MIN_VALUE;
                mProbeFailCount = 0;
                // down 立即通知逻辑侧
                notifyScroll(0, 0, "down");
                break;
            case MotionEvent.ACTION_MOVE:
                handleMove(ev);
                break;
            case MotionEvent.ACTION_CANCEL:
                // "up" is only sent for a gesture that was locked as vertical, while "down" is
                // sent for every touch.
                if (mVerticalLocked) {
                    notifyScroll(0, 0, "up");
                }
                mVerticalLocked = false;
                break;
            case MotionEvent.ACTION_UP:
                if (mVerticalLocked) {
                    notifyScroll(0, 0, "up");
                }
                mVerticalLocked = false;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void handleMove(MotionEvent ev) {
        long now = SystemClock.uptimeMillis();
        // Absolute totals from the down point decide the lock. For example, with a slop of 24 px,
        // a move of 30 px down and 10 px across locks, while 30 down and 40 across never locks
        // this gesture.
        float dxTotal = Math.abs(ev.getRawX() - mDownRawX);
        float dyTotal = Math.abs(ev.getRawY() - mDownRawY);

        // 判定：只要垂直位移超过 touchSlop 且大于水平位移即锁定为垂直手势
        if (!mVerticalLocked && dyTotal > mTouchSlop && dyTotal > dxTotal) {
            mVerticalLocked = true;
            // 命中下拉时取消 WebView 自身消费的手势
            cancelWebViewTouch();
            // 回拨时间锚点，使锁定后的首次 move 立即通过节流派发
            mLastDispatchTime = now - sIntervalMs;
        }
        if (!mVerticalLocked) {
            return;
        }

        // 节流：距离上次派发未到周期直接 return
        if (now - mLastDispatchTime < sIntervalMs) {
            return;
        }

        // 由方向性原始位移重新计算累计下移量（dp）
        float cumDp = (ev.getRawY() - mDownRawY) / density();
        // delta is measured against the last value actually dispatched, so skipped small steps add
        // up until they pass the thresholds.
        float delta = Math.abs(cumDp - mLastCumDp);

        // 跨档过滤：单段新增下移超过 MAX_STEP_DP，视为手势中断，
        // 重建锚点并放弃本次派发
        if (delta > MAX_STEP_DP) {
            // Re-anchoring at the current finger makes the next cumDp start from 0. For example,
            // last 0 dp, now 200 dp gives delta 200 > 150, so nothing is dispatched this round.
            mDownRawY = ev.getRawY();
            mLastCumDp = 0f;
        } else {
            // Gain then clamp: 10 dp becomes 9 dp. 160 dp becomes 144 dp, and 170 dp becomes 153
            // dp, which is clamped to 150.
            float outDp = Math.max(-MAX_OUT_DP, Math.min(MAX_OUT_DP, FEEDBACK_GAIN * cumDp));
            if (Math.abs(outDp) < MIN_OUTPUT_DP) {
                // 输出过小放弃派发但保持 lastCumDp 不变，下轮用更长跨度继续累积
                mLastDispatchTime = now;
                return;
            }
            // Only a dispatched value becomes the new reference for delta.
            mLastCumDp = cumDp;

            // 视图是否跟手移动的简单探测（连续 3 次不动则周期加大 20ms）
            probeFeedback();

            // With the default 40 ms period, the suggested animation is 32 ms.
            notifyScroll(outDp, animMs(), "move");
        }

        // Both the step-filter branch and a dispatch restart the throttle window.
        mLastDispatchTime = now;
    }

    private float density() {
        float d = getResources().getDisplayMetrics().density;
        // A non-positive density falls back to 1 so the pixel-to-dp division never divides by zero
        // or flips sign.
        return d <= 0 ? 1f : d;
    }

    private void notifyScroll(float dy, long duration, String event) {
        if (mScrollListener != null) {
            mScrollListener.onEmbedScrollSync(dy, duration, event);
        }
    }

    private long animMs() {
        // The floor of 1 ms keeps the duration positive. With the current constants the period is
        // never below 40 ms, so this yields 32 to 142 ms.
        return Math.max(1L, sIntervalMs - ANIM_LEAD_MS);
    }

    /** 取消 WebView 内置手势，迫使其不再消费本次事件序列 */
    private void cancelWebViewTouch() {
        if (mWebView == null) {
            return;
        }
        long time = SystemClock.uptimeMillis();
        // A synthetic ACTION_CANCEL at (0, 0), sent straight to the WebView, ends whatever gesture
        // it had begun from the down it already received.
        MotionEvent cancel = MotionEvent.obtain(
                time,
                time,
                MotionEvent.ACTION_CANCEL,
                0, 0, 0);
        try {
            mWebView.dispatchTouchEvent(cancel);
        } catch (Throwable t) {
            Log.e(TAG, "cancelWebViewTouch 失败: " + t.getMessage());
        } finally {
            // The event came from obtain, so it is recycled whether or not dispatch throws.
            cancel.recycle();
        }
    }

    /**
     * 探测容器在屏幕上的位置是否随滚动指令变化；连续多次不变时放大派发周期，减少无效指令。
     */
    private void probeFeedback() {
        int[] pos = new int[2];
        getLocationOnScreen(pos);
        int viewY = pos[1];
        // The first probe after a down only records a baseline, so the three-in-a-row count starts
        // at the second dispatched move.
        if (mLastProbeViewY == Integer.MIN_VALUE) {
            mLastProbeViewY = viewY;
            return;
        }
        if (viewY == mLastProbeViewY) {
            mProbeFailCount++;
            // After three unchanged probes the shared period grows by 20 ms and the count
            // restarts. For example 140 goes to 150, and once at 150 no further growth happens.
            if (mProbeFailCount >= PROBE_FAIL_THRESHOLD && sIntervalMs < INTERVAL_MAX_MS) {
                sIntervalMs = Math.min(INTERVAL_MAX_MS, sIntervalMs + INTERVAL_STEP_MS);
                mProbeFailCount = 0;
                Log.d(TAG, "滚动指令疑似被丢弃，下发周期放大至 " + sIntervalMs + "ms");
            }
        } else {
            mProbeFailCount = 0;
        }
        mLastProbeViewY = viewY;
    }

    public void destroy() {
        // Listeners are cleared first so that bridge tasks still queued on the handler find
        // nothing to call.
        mH5BridgeListener = null;
        mScrollListener = null;
        if (mWebView != null) {
            // The WebView is nulled after destroy, so later loadUrl, dispatchNativeEvent,
            // callbackH5 and posted scripts all return without doing anything.
            mWebView.removeJavascriptInterface(JS_INTERFACE_NAME);
            mWebView.stopLoading();
            mWebView.clearHistory();
            mWebView.destroy();
            mWebView = null;
        }
    }
}
