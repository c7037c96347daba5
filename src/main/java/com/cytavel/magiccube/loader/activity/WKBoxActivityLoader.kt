/*
 * Starts WKBoxActivity for an ActivityParams and reports the outcome through an optional
 * LoadListener. launchActivity chooses which context starts the activity, based on the current top
 * activity, and reports any exception as a failure. WKBoxLoadCallback connects a preload result to
 * this flow: success launches the activity, and failure passes the code and message to the
 * listener, each inside runBlock. preloader is created from MagicCube on first access.
 */
package com.cytavel.magiccube.loader.activity

import android.content.Context
import android.content.Intent
import com.cytavel.magiccube.parser.ParserErrors
import com.cytavel.magiccube.utils.ActivityChecker
import com.cytavel.magiccube.utils.SafeUtils
import com.cytavel.magiccube.v2.configs.MagicCube
import com.cytavel.magiccube.v2.log.Logger2
import com.cytavel.magiccube.v2.preload.v2.PreloadResponse
import com.cytavel.magiccube.v2.preload.v2.WKPreloadCallback
import unnamed.runBlock

class WKBoxActivityLoader constructor(
    private val context: Context,
    private val listener: LoadListener? = null
) {

    /**
     * 懒加载
     */
    private val preloader by lazy {
        MagicCube.createPreloader(context)
    }

    /**
     * When invoked, reports a load failure with the message "style is null or blank" to the owning
     * loader's listener.
     */
    private class StyleBlankCallback : () -> Unit {
        constructor(loader: WKBoxActivityLoader) {
            this.loader = loader
        }

        private val loader: WKBoxActivityLoader
        override fun invoke() {
            loader.listener?.onFailure(ParserErrors.ErrorCodes.loadFailed(), "style is null or blank")
        }
    }

    private fun launchActivity(params: ActivityParams) {
        try {
            val topActivity = ActivityChecker.currentActivity(context)
            // 校验页面是否是存活状态
            val intent = WKBoxActivity.createIntent(
                context,
                params.url,
                params.serializableExtras
            )
            // There are three cases: a live top activity starts the new one itself; with no top
            // activity, the given context is used with FLAG_ACTIVITY_NEW_TASK, which Android
            // requires when starting from outside an activity; a top activity that is not alive is
            // logged, and the method returns without calling the listener.
            val startingContext = if (topActivity != null && ActivityChecker.isAlive(topActivity)) {
                topActivity
            } else if (topActivity == null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context
            } else {
                Logger2.logError("调用失败，确保 $topActivity 没有被关闭!")
                return
            }
            startingContext.startActivity(intent)
            // Success is reported as soon as startActivity returns, before the new activity has
            // loaded its style.
            listener?.onSuccess()
            Logger2.log("WKBoxActivityLoader load success! [${params.url}]")
        } catch (e: Throwable) {
            Logger2.log("WKBoxActivityLoader load failed! ${e.message}")
            // The failure callback is itself wrapped, since it runs inside the catch block.
            SafeUtils.runSafely {
                listener?.onFailure(ParserErrors.ErrorCodes.loadFailed(), e.message)
            }
        }
    }

    private class WKBoxLoadCallback : WKPreloadCallback {
        private val params: ActivityParams
        private val loader: WKBoxActivityLoader

        constructor(loader: WKBoxActivityLoader, params: ActivityParams) {
            this.params = params
            this.loader = loader
        }

        override fun onSuccess(response: PreloadResponse<Any>) {
            Logger2.log("WKBoxActivityLoader: 预加载成功")
            // The activity is launched only after a successful preload, using the params captured
            // at construction.
            runBlock {
                loader.launchActivity(params)
            }
        }

        override fun onFailed(code: Int, msg: String) {
            Logger2.log("WKBoxActivityLoader: 预加载失败 - $code: $msg")
            runBlock {
                loader.listener?.onFailure(code, msg)
            }
        }
    }


}
