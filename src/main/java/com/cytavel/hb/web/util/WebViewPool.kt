/*
 * Holds at most two idle WebViews in a deque. release adds at the back and, when the pool is full,
 * destroys the oldest at the front. acquire takes from the back, so the most recently released
 * view is reused first.
 */
package com.cytavel.hb.web.util

import android.webkit.WebView

//两个容器。
object WebViewPool {

    private val poolLazy = lazy { ArrayDeque<WebView>() }

    private val pool: ArrayDeque<WebView>
        get() {
            return poolLazy.value
        }


    fun release(instance: WebView) {
        if (isFull()) {
            pool.removeFirst().destroy()
        }
        pool.addLast(instance)
    }

    /**
     * 满了
     */
    fun isFull() = pool.size >= 2

    fun isPoolEmpty()  = pool.isEmpty()

    fun poolSize()  = pool.size

    fun acquire(): WebView? {
        if (pool.isEmpty()) return null
        return pool.removeLast()
    }


}
