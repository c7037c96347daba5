/*
 * Serves WebViews from WebViewPool, building them ahead of time while the main thread is idle. The
 * idle handler adds one view whenever the pool is empty. create hands out a pooled view re-pointed
 * at the caller's context, or builds a fresh one when none is ready. Every view is wrapped in a
 * MutableContextWrapper so its context can be swapped when it is reused.
 */
package com.cytavel.hb.web.util

import android.app.Application
import android.content.Context
import android.content.MutableContextWrapper
import android.os.Handler
import android.os.Looper
import android.os.MessageQueue
import android.webkit.WebView
import com.cytavel.hb.web.WebViewFactory
import com.cytavel.hb.web.log.FileLogger
import com.cytavel.hb.web.view.OhoWebView

//预热策略
class PreHeatWebViewFactory(
    private val application: Application,
    private val wvFactory: WebViewFactory,
    addToIdleQueue: Boolean,
    //立刻执行一次预热。即使 主线程在忙。
    runQueueIdle: Boolean = false
) : MessageQueue.IdleHandler, WebViewFactory {
    val tag = "PreHeatWebViewFactory"

    private val mainHandler = Handler(Looper.getMainLooper())

    init {
        if (addToIdleQueue) {
            mainHandler.post {
                // Posted to the main handler so that Looper.myQueue() is the main thread's queue,
                // whatever thread built this factory.
                Looper.myQueue().addIdleHandler(this)
            }
        }

        if (runQueueIdle) {
            // Runs one fill on the next main-loop turn even if the queue never goes idle.
            mainHandler.post {
                queueIdle()
            }
        }

    }

    override fun create(context: Context): WebView {
        return if (WebViewPool.isPoolEmpty()) {
            FileLogger.error(tag, "create: 没有预热容器，创建新容器")
            wvFactory.create(MutableContextWrapper(context))
        } else {
            // Swapping the base context lets a view built on the application context serve the
            // caller's context. If acquire returns null, a new view is built instead.
            WebViewPool.acquire()?.let {
                (it.context as? MutableContextWrapper)?.baseContext = context
                if (it is OhoWebView) {
                    it.isPreHeat = true
                }

                FileLogger.error(tag, "create: 使用预热的容器")
                return it
            } ?: wvFactory.create(MutableContextWrapper(context))
        }
    }


    fun hasPreHeated(): Boolean {
        return !WebViewPool.isPoolEmpty()
    }

    override fun queueIdle(): Boolean {
        if (!WebViewPool.isPoolEmpty()) {
            return true
        }

        //每次预热一个,并缓存
        WebViewPool.release(wvFactory.create(MutableContextWrapper(application)))
        FileLogger.info(tag, "create: 预热好容器 ${WebViewPool.poolSize()}")
        // Returning true keeps this handler registered, so the pool is refilled on later idle
        // passes after each acquire.
        return true
    }

}
