package com.cytavel.hb.web.hybridui.core

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebView
import android.widget.FrameLayout

import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cytavel.hb.web.HbWebContainerStrategy
import com.cytavel.hb.web.MimeUtils
import com.cytavel.hb.web.WebContainerDelegate
import com.cytavel.hb.web.hybridui.core.impl.OnceResultCallback
import com.cytavel.hb.web.view.OhoWebView
import com.cytavel.hellobikeatlas.R

import java.lang.ref.WeakReference
import java.lang.reflect.Type
import java.util.HashMap
import java.util.UUID
import java.util.concurrent.atomic.AtomicInteger

import org.json.JSONArray
import org.json.JSONObject

/**
 * Shows a WebView in webContainer and places native views over it in nativeLayer, sized and
 * positioned from rects sent by the page. Each native view carries its viewId as its tag, and
 * nativeMaps holds the same viewId as its key. The JSON-driven create, update, move, touch and
 * release methods all look views up by that tag. bindHost must be called first, because those
 * entry points return early while host is null.
 */
class WebNativeHybridLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), LifecycleObserver, HybridMarker {
    /**
     * Supplies the WebView that bindHost adds, plus an optional Lifecycle. That lifecycle drives
     * onDestroy and is also passed to factories when views are created.
     */
    interface NativeHost {
        fun createWebView(): WebView
        val lifecycle: Lifecycle?
    }
    
    private var host: NativeHost? = null
    private val gsonLazy: Gson by lazy { Gson() }
    /**
     * Built once on first use, then shared by createNativeView and updateNativeViewPosition to
     * parse the rect string into a DomRect.
     */
    private val rectTypeTokenLazy: Type
            by lazy { object : TypeToken<DomRect>() {}.type }
    private val gson: Gson
        get() = gsonLazy
    /**
     * Identifies this container in every reportState call. It is also returned by containerId,
     * sent as traceId by getWebInfo and passed to release in onDestroy.
     */
    private val instanceId = UUID.randomUUID().toString()
    /**
     * Each created native view takes the next value as its Message.what. This lets a pending
     * delayed release for one viewId be cancelled without touching any other view's message.
     */
    private val messageIdCounter = AtomicInteger(0)
    val TAG = "WebNativeHybridLayout"


    /**
     * Runs on the main looper and holds the layout only weakly, so a queued release message does
     * not keep a discarded layout alive. When a message arrives, it releases the viewId carried in
     * msg.obj.
     */
    private class LayoutHandler(layout: WebNativeHybridLayout) : Handler(Looper.getMainLooper()) {
        private val layoutRef = WeakReference(layout)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val layout = layoutRef.get() ?: return
            msg.obj?.toString()?.let { layout.justReleaseNativeView(it) }
        }

    }

    /**
     * Maps a viewId to its provider, the touch handler that turns page touch arrays into
     * MotionEvents, and the message id used for its delayed release.
     */
    internal val nativeMaps = HashMap<String, Triple<NativeViewFactory, HbHybridTouchHandler, Int>>()

    // Layout views
    private var webContainer: FrameLayout? = null
    private var nativeLayer: FrameLayout? = null

    private val messageHandler: LayoutHandler

    init {

        val view = LayoutInflater.from(context)
            .inflate(R.layout.web_native_hybrid_layout, this)
        webContainer = view.findViewById(com.cytavel.rentcar.R.id.webContainer)
        nativeLayer = view.findViewById(com.cytavel.rentcar.R.id.layoutNative)

        id = com.cytavel.rentcar.R.id.webNativeHybridLayout
        messageHandler = LayoutHandler(this)
        // The background colour is set only when the strategy reports flag 4; otherwise the
        // default background is left alone.
        if (HbWebContainerStrategy.hasFlag(4)) {
            setBackgroundColor(ContextCompat.getColor(context, com.cytavel.rentcar.R.color.hybridLayoutBackground))
        }
    }

    /**
     * Adds 0.5 so that the callers' toInt rounds non-negative values to the nearest pixel instead
     * of truncating. For example, 10dp at density 2.75 gives 27.5 + 0.5 = 28.0, which becomes 28
     * px.
     */
    private fun dpToPx(dp: Float): Float {
        return dp * context.resources.displayMetrics.density + 0.5f
    }

    /**
     * The created WebView becomes child 0 of webContainer, which is what the webView getter
     * returns. Registering as a lifecycle observer makes the host's ON_DESTROY call onDestroy.
     */
    fun bindHost(host: NativeHost) {
        this.host = host
        val web = host.createWebView()
        webContainer?.addView(web, LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        ))
        webContainer?.setBackgroundColor(Color.TRANSPARENT)
        if (web is OhoWebView) {
            web.setTransparent()
            web.bgPenetrate?.invoke()
        } else web.setBackgroundColor(Color.TRANSPARENT)
        host.lifecycle?.addObserver(this)
    }


    /**
     * Scans nativeMaps linearly and returns the first key whose provider equals the given one. It
     * returns null once that provider's entry has been removed.
     */
    private fun findKeyByProvider(provider: NativeViewFactory): String? {
        val set = nativeMaps.entries
        set.forEach {
            if (it.value.first == provider) return it.key
        }
        return null
    }

    /**
     * Sends a page callback addressed to the provider's own view. If the provider is no longer
     * registered, the call is dropped without any report.
     */
    override fun callWebMethod(
        client: NativeViewFactory,
        method: String,
        result: String?
    ) {
        val viewId: String? = findKeyByProvider(client)
        if (viewId == null) return
        callJsEvent(method, viewId, client.type, result)
    }

    /**
     * Hides nativeLayer at once, then defers the teardown with post. releaseAllNativeViews makes
     * the layer visible again once it is empty.
     */
    fun clearAllNativeView() {
        try {
            nativeLayer?.visibility = View.INVISIBLE
            post {
                releaseAllNativeViews(this)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun containerId(): String {
        return instanceId
    }

    /**
     * Expects JSON with viewId, viewType, a rect string (x, y, width and height in dp) and
     * optional data. It reports Request, then reuses a view that already has the same tag or
     * builds a new one through the hybridUi factory. It returns true on success. Any parse
     * failure, including a missing rect or a null dimension, reports CreateFailed and returns
     * false.
     */
    internal fun createNativeView(model: String): Boolean {
        host ?: return false
        // Declared outside the try blocks so that both catch blocks can report whatever was
        // parsed, falling back to empty strings.
        var viewId: String? = null
        var viewType: String? = null
        try {
            val jsonObject = JSONObject(model)
            viewId = jsonObject.getString("viewId")
            viewType = jsonObject.getString("viewType")
            try {
                val domRect = gson.fromJson<DomRect>(jsonObject.getString("rect"), rectTypeTokenLazy)
                val data = jsonObject.optString("data")
                val targetWidth = dpToPx(domRect.width!!).toInt()
                val targetHeight = dpToPx(domRect.height!!).toInt()
                val layoutParams = LayoutParams(targetWidth, targetHeight)
                layoutParams.leftMargin = dpToPx(domRect.x!!).toInt()
                layoutParams.topMargin = dpToPx(domRect.y!!).toInt()

                WebContainerDelegate.hybridUi()?.reportState(
                    instanceId, webView?.url, HybridUiState.Request,
                    EventModel(viewId, viewType, rect = jsonObject.getString("rect"))
                )

                // A view with the same tag means the page is re-creating a view whose release may
                // still be queued. Rebinding it and removing its message keeps the 16ms delayed
                // release from deleting the view again.
                val old = nativeLayer?.findViewWithTag<View?>(viewId)
                if (old != null) {
                    Log.d(TAG, "createNativeView findViewById not null !!")
                    old.layoutParams = layoutParams
                    nativeMaps[viewId]?.first?.bindView(old, data)
                    nativeMaps[viewId]?.third?.let { messageHandler.removeMessages(it) }
                    WebContainerDelegate.hybridUi()?.reportState(
                        instanceId, webView?.url, HybridUiState.CreateRepeat,
                        EventModel(viewId, viewType, rect = jsonObject.getString("rect"))
                    )
                } else {
                    // A null factory means the viewType is not registered. In that case nothing is
                    // added, CreateFailed is reported and false is returned.
                    val nativeViewFactory = WebContainerDelegate.hybridUi()
                        ?.getFactory(context, viewType, instanceId)
                    if (nativeViewFactory == null) {
                        WebContainerDelegate.hybridUi()?.reportState(
                            instanceId, webView?.url, HybridUiState.CreateFailed,
                            EventModel(viewId, viewType, errorMsg = "not found the viewType ClientFactory !")
                        )
                        return false
                    }
                    // Passing this as the HybridMarker lets the provider call back into
                    // callWebMethod, evaluateJavascript and getWebInfo.
                    val factory = nativeViewFactory.createFactory(context, this)
                    val view = factory?.createView(context, host?.lifecycle, data)
                    if (view == null || factory == null) {
                        WebContainerDelegate.hybridUi()?.reportState(
                            instanceId, webView?.url, HybridUiState.CreateFailed,
                            EventModel(viewId, viewType, errorMsg = "viewProvider create nativeView error !")
                        )
                        return false
                    } else {
                        val handler = HbHybridTouchHandler(context)
                        nativeMaps[viewId] = Triple(factory, handler, messageIdCounter.getAndIncrement())
                        // Every later findViewWithTag lookup depends on this tag matching the
                        // nativeMaps key.
                        view.tag = viewId
                        nativeLayer?.addView(view, layoutParams)
                        WebContainerDelegate.hybridUi()?.reportState(
                            instanceId, webView?.url, HybridUiState.Created,
                            EventModel(viewId, viewType, rect = jsonObject.getString("rect"))
                        )
                    }
                }
            } catch (e1: Exception) {
                WebContainerDelegate.hybridUi()?.reportState(
                    instanceId, webView?.url, HybridUiState.CreateFailed,
                    EventModel(viewId ?: "", viewType ?: "", errorMsg = "error: ${e1.message}")
                )
                return false
            }
            return true
        } catch (e: Exception) {
            WebContainerDelegate.hybridUi()?.reportState(
                instanceId, webView?.url, HybridUiState.CreateFailed,
                EventModel(viewId ?: "", viewType ?: "", errorMsg = "error: ${e.message}")
            )
            return false
        }
    }


    /**
     * Expects a viewId and a touch JSON array. The array text is flattened by stripping brackets
     * and spaces, then split on commas. For example, [[1,2],[3]] becomes "1,2,3" and then [1f, 2f,
     * 3f]. A touch value that is not an array returns early, and a non-numeric entry throws and is
     * caught.
     */
    fun dispatchTouchToNativeView(model: String) {
        host ?: return
        try {
            val jsonObject = JSONObject(model)
            val viewId = jsonObject.getString("viewId")
            nativeLayer ?: return
            nativeLayer?.findViewWithTag<View?>(viewId) ?: return
            nativeMaps[viewId] ?: return
            val nativeView = nativeMaps[viewId]!!.second
            val score = jsonObject.get("touch")
            val arrays = if (score is JSONArray) score else null
            val list = arrays?.toString() ?: return
            val floats =
                list.replace(Regex("[\\[\\] ]"), "").split(",").map { it.toFloat() }.toFloatArray()
            val motionEvent = nativeView.toMotionEvent(floats)
            if (motionEvent != null) nativeLayer?.dispatchTouchEvent(motionEvent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Hands the provider's viewId to jsBuilder, so the provider builds a script addressed to its
     * own view.
     */
    override fun evaluateJavascript(
        client: NativeViewFactory,
        jsBuilder: (String) -> String,
        callback: ValueCallback<String>?
    ) {
        val viewId: String? = findKeyByProvider(client)
        if (viewId == null) return
        webView?.evaluateJavascript(jsBuilder(viewId), callback)
    }

    /**
     * Every value falls back to an empty string when there is no web view. offlineMode is filled
     * in only for OhoWebView.
     */
    override fun getWebInfo(): HashMap<String, String> {
        val web = webView
        return hashMapOf<String, String>(
            "url" to (web?.url ?: ""),
            "offlineMode" to if (web is OhoWebView) web.offlineMode ?: "" else "",
            "pkgName" to MimeUtils.getPackageName(web?.url ?: ""),
            "traceId" to instanceId
        )
    }

    /**
     * Runs from LayoutHandler once the release delay has passed. If the view is no longer in
     * nativeLayer, for example after releaseAllNativeViews, it returns without touching
     * nativeMaps. Otherwise it removes the view and its entry, reports Release and destroys the
     * provider.
     */
    private fun justReleaseNativeView(viewId: String) {
        Log.d(TAG, "justReleaseNativeView: $viewId")
        val view = nativeLayer?.findViewWithTag<View?>(viewId) ?: return
        nativeLayer?.removeView(view)
        val old = nativeMaps.remove(viewId)
        old?.also {
            val provider = it.first
            WebContainerDelegate.hybridUi()?.reportState(
                instanceId, webView?.url, HybridUiState.Release,
                EventModel(viewId, provider.type)
            )
            provider.destroy()
        }
        Log.d(TAG, "justReleaseNativeView2: $viewId")
    }

    /**
     * Returns the first child of webContainer when that child is a WebView. It is null before
     * bindHost has run.
     */
    val webView get() = if (webContainer?.childCount == 0) null else
        (webContainer?.getChildAt(0) as? WebView)

    /**
     * Builds javascript:window['NativeChannelCallback_<viewId>']({...}), where the object holds
     * method, viewId, viewType and params, with a null params sent as an empty string. For
     * example, viewId v1 calls window['NativeChannelCallback_v1']. Nothing is sent if viewId or
     * viewType is empty.
     */
    private fun callJsEvent(method: String, viewId: String, viewType: String, params: String? = null) {
        if (TextUtils.isEmpty(viewId) || TextUtils.isEmpty(viewType)) return
        Log.d(TAG, "callJsEvent[$viewId]: $method")
        val js1 = mapOf(
            "method" to method,
            "viewId" to viewId,
            "viewType" to viewType,
            "params" to (params ?: "")
        )
        val js = JSONObject(js1)
        val codeBuild = StringBuilder().append("javascript:")
            .append("window[")
            .append("'NativeChannelCallback_$viewId'")
            .append("]")
            .append("($js)")
        val jsCode = codeBuild.toString()
        webView?.evaluateJavascript(jsCode, ::ignoreJsResult)
    }

    // The result of the JS callback is not used.
    private fun ignoreJsResult(result: String?) {
    }

    /**
     * Native views belong to the page being replaced, so they are cleared after the new URL starts
     * loading; the clearing itself is deferred by post.
     */
    fun loadUrl(url: String) {
        webView?.loadUrl(url)
        clearAllNativeView()
    }

    /**
     * Clears the native views, then releases this instanceId from hybridUi.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        clearAllNativeView()
        WebContainerDelegate.hybridUi()?.release(instanceId)
    }

    /**
     * Queues the removal instead of doing it now. The message's what is the view's own id, so a
     * createNativeView for the same viewId within the delay can cancel it. A viewId with no entry
     * is ignored.
     */
    internal fun releaseNativeView(viewId: String) {
        Log.d(TAG, "releaseNativeView: $viewId")
        val viewInfo = nativeMaps[viewId] ?: return
        // 延迟 16ms 移除布局
        val message = Message.obtain()
        message.obj = viewId
        message.what = viewInfo.third
        messageHandler.sendMessageDelayed(message, 16)
    }


    /**
     * Removes every child view first. It then reports and destroys each provider, removing entries
     * through the iterator so the map is not modified while being iterated. Any release message
     * still queued afterwards finds no view and returns.
     */
    private fun releaseAllNativeViews(layout: WebNativeHybridLayout) {
        nativeLayer?.removeAllViews()
        val it = layout.nativeMaps.iterator()
        while (it.hasNext()) {
            val item = it.next()
            val viewId = item.key
            val provider = item.value.first
            WebContainerDelegate.hybridUi()?.reportState(
                instanceId, webView?.url, HybridUiState.Release,
                EventModel(viewId, provider.type)
            )
            provider.destroy()
            it.remove()
        }
        nativeLayer?.visibility = View.VISIBLE
    }


    override fun reloadWebPage() {
        webView?.reload()
    }

    /**
     * Every failure path answers through callback with a false result. On success, the provider
     * answers through the OnceResultCallback that wraps callback. The return value is the onResult
     * result on early failures and null otherwise.
     */
    internal fun updateNativeView(model: String, callback: NativeViewFactory.UpdateCallback?): Unit? {
        host ?: return callback?.onResult(NativeViewUpdateResult(false, null, "host is null !"))
        try {
            val jsonObject = JSONObject(model)
            val viewId = jsonObject.getString("viewId")
            val data = jsonObject.getString("data")
            val target = nativeLayer?.findViewWithTag<View?>(viewId)
            if (target == null) {
                return callback?.onResult(NativeViewUpdateResult(false, null, "not find target native view."))
            } else {
                nativeMaps[viewId] ?: return callback?.onResult(NativeViewUpdateResult(false, null, "not find target native viewProvider."))
                nativeMaps[viewId]!!.first.updateNativeView(data, OnceResultCallback(callback))
            }
        } catch (e: Exception) {
            callback?.onResult(NativeViewUpdateResult(false, null, "exception: ${e.message}"))
        }
        return null
    }

    /**
     * Recomputes size and margins the same way createNativeView does, but reports no state. It
     * returns false when host is null, when the view is not found, or when parsing throws.
     */
    internal fun updateNativeViewPosition(model: String): Boolean {
        host ?: return false
        Log.d(TAG, "refreshNativeViewPosition: $model")
        try {
            val jsonObject = JSONObject(model)
            val viewId = jsonObject.getString("viewId")
            val target = nativeLayer?.findViewWithTag<View?>(viewId)
            if (target != null) {
                val domRect = gson.fromJson<DomRect>(jsonObject.getString("rect"), rectTypeTokenLazy)
                val targetWidth = dpToPx(domRect.width!!).toInt()
                val targetHeight = dpToPx(domRect.height!!).toInt()
                val layoutParams = LayoutParams(targetWidth, targetHeight)
                layoutParams.leftMargin = dpToPx(domRect.x!!).toInt()
                layoutParams.topMargin = dpToPx(domRect.y!!).toInt()
                target.layoutParams = layoutParams
            } else {
                return false
            }
        } catch (e: Exception) {
            return false
        }
        return true
    }

}
