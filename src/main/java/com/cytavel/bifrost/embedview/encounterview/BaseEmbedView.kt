package com.cytavel.bifrost.embedview.encounterview

import android.content.Context
import android.view.View
import com.alibaba.ariver.app.api.Page
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback
import com.alibaba.ariver.engine.api.embedview.IEmbedView
import com.alibaba.fastjson.JSONObject

/**
 * Base of the app's mini-program embed views (native views a page embeds by a
 * BifrostCustomService type); BifrostBridgeManager registers the marked subclasses with the
 * container's embed proxy. The engine creates one per embed, calls onCreate with the page's context,
 * then createView / onReceivedMessage / destroyView and the web view's lifecycle.
 */
abstract class BaseEmbedView {

    protected lateinit var mContext: Context

    open fun onCreate(context: Context?, page: Page?, embedView: IEmbedView?) {
        if (context != null) {
            mContext = context
        }
    }

    abstract fun createView(width: Int, height: Int, viewId: String?, type: String?, params: MutableMap<String, String>?): View?

    open fun destroyView(view: View?) {
    }

    open fun onReceivedMessage(message: String?, data: JSONObject?, callback: BridgeCallback?) {
    }

    /** Answers a page's message to this view with success. */
    protected fun notifySuccess(callback: BridgeCallback?) {
        callback?.sendJSONResponse(JSONObject().apply { put("success", true) })
    }

    open fun onAttachedToWebView() {
    }

    open fun onEmbedViewVisibilityChanged(visibility: Int) {
    }

    open fun onWebViewPause() {
    }

    open fun onWebViewResume() {
    }
}
