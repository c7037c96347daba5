/*
 * Exposes a JavaScript interface that takes JSON commands from a page and runs each one on the
 * main thread against the WebNativeHybridLayout two parents above the WebView. callNative parses
 * method, params and callbackId, then dispatchToLayout posts the work to the main handler. Only
 * updateNativeView answers the page: its result goes through CallbackSender, which serializes a
 * HyCallBack with Gson and loads it as a javascript: URL.
 */
package com.cytavel.hb.web.hybridui.core

import android.text.TextUtils
import android.util.Log
import android.webkit.JavascriptInterface
import android.widget.FrameLayout
import com.google.gson.Gson
import com.cytavel.hb.web.WebRuntime
import com.cytavel.hb.web.client.WebViewHost
import org.json.JSONObject

class RealmHybridKernelBridge(private val webView: WebViewHost) {

    /**
     * One sender per bridge, writing replies to the same webView.
     */
    private val sender = CallbackSender()
    val tag = "RealmHybridKernelBridge"

    companion object {
        /**
         * 向 [WebViewHost] 注入 [RealmHybridKernelBridge]
         */
        fun install(webView: WebViewHost) {
            // Registers under the name realmHybridKernelBridge, which is the object the page's
            // script calls callNative on.
            webView.addJavascriptInterface(RealmHybridKernelBridge(webView), "realmHybridKernelBridge")
        }
    }

    /**
     * 在主线程定位包裹 WebView 的 [WebNativeHybridLayout]，找到后回调
     */
    private fun dispatchToLayout(action: (WebNativeHybridLayout) -> Unit) {
        // JavascriptInterface methods run on a background thread, so the view lookup and the
        // layout calls are posted to the main handler.
        WebRuntime.mainHandler.post {
            // Expects the WebView inside a FrameLayout inside the layout; if either cast fails,
            // the action is dropped without a message.
            val layout = (webView.asView().parent as? FrameLayout)?.parent as? WebNativeHybridLayout
            layout?.let(action)
        }
    }

    @JavascriptInterface
    fun callNative(data: String?) {
        Log.d(tag, "callNative: $data")
        // A null payload does nothing.
        if (data == null) return
        // This try covers only parsing; exceptions thrown later inside the posted block are not
        // caught here.
        try {
            // All three keys are required: a missing key throws JSONException, and then nothing is
            // dispatched.
            val json = JSONObject(data)
            val method = json.getString("method")
            val params = json.getString("params")
            val callbackId = json.getString("callbackId")
            dispatchToLayout {
                // A method name that matches no branch does nothing.
                when (method) {
                    "updateNativeView" -> {
                        it.updateNativeView(params, object : NativeViewFactory.UpdateCallback {
                            override fun onResult(result: NativeViewUpdateResult?) {
                                // A null result sends no reply, so the page's callback never
                                // fires.
                                if (result == null) return
                                if (result.success) {
                                    sender.success(result.data, callbackId)
                                } else {
                                    sender.fail(result.data, result.msg, callbackId)
                                }
                            }
                        })
                    }

                    "createNativeView" -> it.createNativeView(params)
                    "releaseNativeView" -> {
                        try {
                            // params must be a JSON object with a viewId; a parse failure is only
                            // printed.
                            val viewId = JSONObject(params).getString("viewId")
                            it.releaseNativeView(viewId)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    "updateNativeViewPosition" -> it.updateNativeViewPosition(params)
                    "dispatchTouchToNativeView" -> it.dispatchTouchToNativeView(params)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Gson writes these fields as the reply object; code is 0 for success and 1 for failure.
     */
    data class HyCallBack(
        var code: Int = 0,
        val data: Any? = null,
        val msg: String? = null,
        val callbackId: String? = null
    )

    inner class CallbackSender {

        /**
         * The Gson instance is created on the first reply.
         */
        private val gson by lazy { Gson() }

        private fun callBack2(code: Int, data: String?, msg: String?, callbackId: String?) {
            val h5Success = HyCallBack(code, data, msg, callbackId)
            // A null or empty callbackId skips the reply.
            if (!TextUtils.isEmpty(callbackId)) {
                // Calls the page's global callBack function with the serialized HyCallBack as its
                // argument.
                webView.loadUrl("javascript:callBack(" + gson.toJson(h5Success) + ")")
            }
        }

        fun success(data: String?, callbackId: String) {
            callBack2(0, data, "成功", callbackId)
        }

        fun fail(data: String?, msg: String?, callbackId: String) {
            callBack2(1, data, msg, callbackId)
        }
    }
}
