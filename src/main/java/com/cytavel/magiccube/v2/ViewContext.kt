/*
 * Holds per-view state: the style model, JS engine, root node, configs and two optional feature
 * flags copied from a LayoutViewModel. All scheduling goes through one main-looper Handler, so
 * work it posts can be cancelled through it.
 */
package com.cytavel.magiccube.v2

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.cytavel.magiccube.model.StyleModel
import com.cytavel.magiccube.model.contractmodel.LayoutViewModel
import com.cytavel.magiccube.v2.configs.MagicCubeConfig
import com.cytavel.magiccube.v2.js.JsEngine
import com.cytavel.magiccube.v2.node.LayoutNode
import com.cytavel.magiccube.v2.reports.session.SessionReporter

class ViewContext {

    var mode: Int = 0

    var styleModel: StyleModel? = null
        private set

    fun updateStyleModel(styleModel: StyleModel) {
        this.styleModel = styleModel
    }

    fun clearStyleModel() {
        styleModel = null
    }

    var jsBridge: JsEngine? = null

    var rootNode: LayoutNode? = null

    var layoutConfig: MagicCubeConfig? = null

    var reportConfig: MagicCubeConfig? = null

    fun updateFromViewModel(viewModel: LayoutViewModel) {
        enableImageRetry = viewModel.enableImageRetry
        enableDynamicLayout = viewModel.enableDynamicLayout
    }

    /**
     * These are null until updateFromViewModel sets them, and the getters below read null as
     * false.
     */
    private var enableImageRetry: Boolean? = null
    private var enableDynamicLayout: Boolean? = null

    private val handler = Handler(Looper.getMainLooper())

    /**
     * Runs the runnable inline when already on the main thread, and otherwise posts it to run
     * later.
     */
    fun runOnMainThread(runnable: Runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run()
        } else {
            handler.post(runnable)
        }
    }

    /**
     * The token becomes the message's what, so removeMessages(token) cancels every pending message
     * posted with that token.
     */
    fun postDelayed(runnable: Runnable, token: Int, delayMillis: Long) {
        val msg = Message.obtain(handler, runnable)
        msg.what = token
        handler.sendMessageDelayed(msg, delayMillis)
    }


    fun acceptSession(session: SessionReporter): Boolean {
        // False when there is no report config or it reports another session.
        return reportConfig?.session?.isSameSession(session) ?: false
    }

    fun removeMessages(token: Int) {
        handler.removeMessages(token)
    }

    /**
     * A null token matches everything, so this drops all pending runnables and messages on this
     * handler.
     */
    fun cancelAll() {
        handler.removeCallbacksAndMessages(null)
    }


    fun isEnableImageRetry(): Boolean {
        return enableImageRetry ?: false
    }

    fun isEnableDynamicLayout(): Boolean {
        return enableDynamicLayout ?: false
    }
}
