/*
 * Holds per-card state: the style model, the JS and node engines, the card and session configs,
 * and layout flags. It also owns a Handler on the main looper. Work sent through postDelayed is
 * tagged with a what code, so cancelMessages can drop it selectively, while cancelAll drops
 * everything pending on that handler. runOnMainThread runs inline when already on the main thread
 * and posts otherwise. The layout flags stay null until applyLayoutConfig copies them from a
 * LayoutViewModel.
 */
package com.cytavel.magiccube.v2

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.cytavel.magiccube.model.StyleModel
import com.cytavel.magiccube.model.contractmodel.LayoutViewModel
import com.cytavel.magiccube.v2.configs.MagicConfig
import com.cytavel.magiccube.v2.js.IJsEngine
import com.cytavel.magiccube.v2.node.IVNodeEngine
import com.cytavel.magiccube.v2.reports.session.SessionResult

class CardContext {
    var styleModel: StyleModel? = null

    // JS引擎
    var jsEngine: IJsEngine? = null
    // 节点引擎
    var nodeEngine: IVNodeEngine? = null
    var cardConfig: MagicConfig? = null
    var sessionConfig: MagicConfig? = null
    var retryCount = 0

    /**
     * Null means no layout config has been applied yet, or the view model returned null;
     * isImageRetryEnabled reads either case as false.
     */
    private var enableImageRetry: Boolean? = null
    private var enableDynamicLayout: Boolean? = null
    private val handler = Handler(Looper.getMainLooper())

    fun cancelMessages(what: Int) {
        handler.removeMessages(what)
    }

    fun postDelayed(runnable: Runnable, what: Int, delay: Long) {
        // Message.obtain attaches the runnable as the message callback, and the what tag lets
        // cancelMessages remove it; for example, postDelayed(r, 7, 500) followed by
        // cancelMessages(7) within 500 ms means r never runs.
        val msg = Message.obtain(handler, runnable)
        msg.what = what
        handler.sendMessageDelayed(msg, delay)
    }

    fun runOnMainThread(runnable: Runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run()
        } else {
            handler.post(runnable)
        }
    }

    fun applyLayoutConfig(viewModel: LayoutViewModel) {
        enableImageRetry = viewModel.getEnableImageRetry()
        enableDynamicLayout = viewModel.getEnableDynamicLayout()
    }

    fun checkSession(session: SessionResult): Boolean {
        // Yields false when sessionConfig or its session is null, otherwise whatever matches
        // returns for the given session.
        return sessionConfig?.session?.matches(session) ?: return false
    }

    fun isDynamicLayoutEnabled(): Boolean {
        return enableDynamicLayout ?: false
    }

    fun isImageRetryEnabled(): Boolean {
        return enableImageRetry ?: false
    }

    fun resetCardConfig(config: MagicConfig?) {
        cardConfig = config
    }

    fun replaceSessionConfig(config: MagicConfig?) {
        sessionConfig = config
    }

    fun updateStyleModel(styleModel: StyleModel) {
        this.styleModel = styleModel
    }

    fun clearStyleModel() {
        styleModel = null
    }

    fun cancelAll() {
        // A null token removes every pending callback and message on this handler, including
        // untagged posts from runOnMainThread.
        handler.removeCallbacksAndMessages(null)
    }
}
