/*
 * Shows an H5 page inside an embedded view. createView builds or reuses a FrameLayout and calls
 * openH5 when a url param arrives and nothing has loaded yet; a "loadUrl" custom message also
 * calls openH5. openH5 finds the host Activity and asks the service to open the page
 * asynchronously. The callback swaps in the new delegate, then posts to the main thread to put the
 * delegate's content view into the container. destroyView destroys the delegate and clears all
 * state, so a callback that arrives later destroys its own delegate instead of attaching it.
 */
package com.cytavel.bifrost.embedview.webview

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.alibaba.ariver.app.api.Page
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback
import com.alibaba.ariver.engine.api.embedview.IEmbedView
import com.alibaba.fastjson.JSONObject
import com.cytavel.bifrost.annotation.BifrostCustomService
import com.cytavel.bifrost.embedview.encounterview.BaseEmbedView
import com.cytavel.bifrost.services.BiFrostServiceManager
import com.cytavel.bifrost.services.IBifrostWebViewDelegate

/**
 * 自定义的内联 WebView 实现
 *
 * - 通过 openH5Async 打开 H5 页面并拿到 IBifrostWebViewDelegate
 * - 通过 getContentView() 获取页面的 contentView
 * - contentView 内联到 FrameLayout 容器
 */
@BifrostCustomService(type = "hl-mpaas-webview")
class HBMpaasH5EmbedView : BaseEmbedView()
{
    companion object {
        private const val TAG = "HBMpaasH5EmbedView"
    }

    /**
     * Created lazily in createView and nulled in destroyView; pending callbacks treat null as
     * "view gone".
     */
    private var container: FrameLayout? = null
    private var delegate: IBifrostWebViewDelegate? = null
    /**
     * Set only after a page is attached, and createView opens a page only while this is null.
     */
    private var loadedUrl: String? = null

    /** 主线程 Handler，用于 Nebula 回调后在主线程完成 UI 操作 */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Walks the ContextWrapper chain through baseContext until it finds an Activity. It returns
     * null for a context that is not a wrapper or for a chain without an Activity.
     */
    private fun findActivity(ctx: Context?): Activity? {
        var c: Context? = ctx
        while (c is ContextWrapper) {
            if (c is Activity) return c
            c = c.baseContext
        }
        return null
    }

    /**
     * 流程：
     * 1. openH5Async 打开页面，回调中保存 delegate 并取得 contentView
     * 2. 在主线程通过 mainHandler 将 contentView 追加到 FrameLayout
     * */
    private fun openH5(url: String) {
        val activity = findActivity(mContext) ?: run {
            Log.e(TAG, "openH5 失败：找不到 Activity")
            return
        }
        Log.d(TAG, "openH5: url=$url")
        try {
            BiFrostServiceManager.getBiFrostService().openH5Async(activity, url, null, Bundle(), { bifrostWebViewDelegate ->
                val previous = this.delegate
                this.delegate = bifrostWebViewDelegate
                // The identity check keeps the service from destroying the delegate just stored
                // when it hands back the same instance.
                if (previous != null && previous !== bifrostWebViewDelegate) {
                    runCatching { previous.onDestory() }
                }
                val contentView: View? = bifrostWebViewDelegate.getContentView()

                // add到容器
                mainHandler.post {
                    // If destroyView ran before this posted block, the container is null; the
                    // still-current delegate is destroyed and cleared, and the attach below is
                    // skipped.
                    if (container == null && delegate === bifrostWebViewDelegate) {
                        delegate = null
                        runCatching { bifrostWebViewDelegate.onDestory() }
                    }

                    container?.let { layout ->
                        //先移除所有
                        layout.removeAllViews()

                        contentView?.let {
                            // A view can have only one parent, and addView throws if it already
                            // has one, so it is detached first.
                            contentView.parent?.let { parent ->
                                (parent as? ViewGroup)?.removeView(contentView)
                            }
                            // FrameLayout 是 ViewGroup，addView 一定生效
                            layout.addView(contentView, FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT
                            ))
                        }
                        // Recorded even when contentView is null, which stops createView from
                        // opening the page again.
                        loadedUrl = url
                    }

                    Log.d(TAG, "openH5: Nebula H5 contentView 已内联，url=$url")
                }
            }, { e ->
                Log.e(TAG, "openH5Async 失败: ${e.message}")
            })
        } catch (t: Throwable) {
            // Synchronous failures are only logged. loadedUrl stays null, so a later createView
            // with a url tries again.
            Log.e(TAG, "openH5 异常: ${t.message}")
        }
    }

    override fun createView(
        width: Int,
        height: Int,
        viewId: String?,
        type: String?,
        params: MutableMap<String, String>?
    ): View? {
        Log.d(TAG, "createView: w=$width, h=$height, viewId=$viewId, params=$params")
        if (container == null) {
            container = FrameLayout(mContext)
        }
        // Reapplied on every call so new sizes take effect on a reused container.
        container!!.layoutParams = FrameLayout.LayoutParams(width, height)
        // 从 params 中读取 URL
        val url = params?.get("url")
        if (!url.isNullOrEmpty() && loadedUrl == null) {
            openH5(url)
        }
        return container
    }

    /**
     * The view argument is ignored; this always tears down this instance's own state.
     */
    override fun destroyView(view: View?) {
        Log.d(TAG, "destroyView")
        try {
            delegate?.onDestory()
        } catch (t: Throwable) {
            Log.e(TAG, "destroyView 异常: ${t.message}")
        }
        // Cleared even if onDestory threw.
        this.delegate = null
        container = null
        loadedUrl = null
    }

    override fun onCreate(context: Context?, page: Page?, iEmbedView: IEmbedView?) {
        super.onCreate(context, page, iEmbedView)
        Log.d(TAG, "onCreate: context=$context, page=$page")
    }

    override fun onReceivedMessage(
        actionType: String?,
        data: JSONObject?,
        bridgeCallback: BridgeCallback?
    ) {
        Log.d(TAG, "onReceivedMessage: actionType=$actionType, data=$data")

        // 自定义消息走 mpaasCustomEvent 通道
        // data 结构: { actionType: "xxx", data: { ... } }
        if ("mpaasCustomEvent".equals(actionType, ignoreCase = true)) {
            val innerActionType = data?.getString("actionType")
            val innerData = data?.getJSONObject("data")

            when (innerActionType) {
                "loadUrl" -> {
                    val url = innerData?.getString("url")
                    if (!url.isNullOrEmpty()) {
                        // Unlike createView, this ignores loadedUrl and always opens the given
                        // page.
                        openH5(url)
                    } else {
                        Log.e(TAG, "loadUrl: url 为空")
                    }
                }

                else -> {
                    Log.d(TAG, "onReceivedMessage: 未处理的 actionType=$innerActionType")
                }
            }
        }

        // Reports success for every message, including unhandled ones and ones with an empty url.
        notifySuccess(bridgeCallback)
    }

    override fun onWebViewPause() {
        // Does nothing before the first delegate arrives or after destroyView.
        delegate?.onPaused()
    }

    override fun onWebViewResume() {
        delegate?.onResumed()
    }

}
