/*
 * Preloads style urls through one background worker that drains a queue via StyleLoader. It also
 * keeps a payload-keyed cache of PreloadMeta results, which the batch and success callbacks fill.
 * preload registers a callback per url in a shared map and queues the url. The worker then removes
 * and notifies every callback for that url when the repository already has it, or when the load
 * succeeds or fails.
 */
package com.cytavel.magiccube.v2

import android.os.Handler
import android.os.Looper
import com.cytavel.magiccube.StyleLoader
import com.cytavel.magiccube.StyleRequest
import com.cytavel.magiccube.model.StyleModel
import com.cytavel.magiccube.utils.SafeUtils
import com.cytavel.magiccube.v2.log.Logger2
import com.cytavel.magiccube.v2.preload.PreloadCallback
import com.cytavel.magiccube.v2.preload.PreloadMeta
import com.cytavel.magiccube.v2.preload.PreloadMetaCache
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedList
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 *  样式预加载 (队列形式）
 */
object StylePreloader {
    /**
     * Set while a worker loop is live; compareAndSet in enqueue and at the end of the loop lets
     * only one caller start a new worker.
     */
    private val running = AtomicBoolean(false)
    private val pendingUrls = LinkedList<String>()
    private val handler = Handler(Looper.getMainLooper())

    //  预加载的样式缓存
    private val preloadCache = PreloadMetaCache()

    // 与 url 对应的 callback 记录
    private val callbackMap = lazy { HashMap<String, ArrayList<PreloadCallback>>() }

    private fun getCallbackMap(): HashMap<String, ArrayList<PreloadCallback>> =
        callbackMap.value

    internal fun removeTimeout(timeoutTag: String) {
        // Removes pending messages whose what equals the tag's hash code, so a timeout is
        // cancelled only if it was posted under that same what.
        handler.removeMessages(timeoutTag.hashCode())
    }


    internal fun saveCache(payload: String?, preloadMeta: PreloadMeta?) {
        if (payload.isNullOrBlank()) return
        if (preloadMeta != null && preloadMeta.isValid) {
            preloadCache.put(payload, preloadMeta)
        }
    }

    /**
     *  从缓存中移除数据
     */
    fun removeCache(preloadMeta: PreloadMeta?) {
        val cacheKey = preloadMeta?.cacheKey
        if (preloadMeta != null && !cacheKey.isNullOrBlank()) {
            // take drops the entry by its cacheKey; a null meta or a blank key is ignored.
            preloadCache.take(cacheKey)
        }
    }

    /**
     *   预加载 (单独，不具备批量性）
     *   @param url 样式url，具备顺序性
     */
    fun preload(url: String, callback: PreloadCallback) {
        if (url.isBlank()) {
            callback.onFailed(198, "url 是空")
            return
        }
        synchronized(getCallbackMap()) {
            getCallbackMap().let {
                val cbs: ArrayList<PreloadCallback> = it[url] ?: arrayListOf()
                // Registering the same callback twice for a url returns early without queueing
                // again, but a new callback for an already-queued url queues that url a second
                // time.
                if (cbs.contains(callback)) {
                    return
                }
                cbs.add(callback)
                it[url] = cbs
            }
        }
        enqueue(listOf(url))
    }


    fun enqueue(urls: List<String>) {
        if (urls.isEmpty()) return
        synchronized(pendingUrls) {
            pendingUrls.addAll(urls)
        }
        if (running.compareAndSet(false, true)) {
            startWorker()
        }
    }

    private fun startWorker() {
        GlobalScope.launch(Dispatchers.IO) {
            while (pendingUrls.isNotEmpty() && running.get()) {
                val url = synchronized(pendingUrls) {
                    pendingUrls.removeFirst()
                }
                // A url that StyleRepository already holds answers and clears its callbacks
                // without loading.
                if (StyleRepository.hasCache(url)) {
                    synchronized(getCallbackMap()) {
                        getCallbackMap().remove(url)?.forEach { it.onSuccess(url) }
                    }
                    continue
                }
                val request = StyleRequest(url)
                StyleLoader.load(
                    object : StyleLoader.LoadListener {
                        override fun getRequest(): StyleRequest {
                            return request
                        }

                        override fun onError(url: String, errorCode: Int, message: String) {
                            val msg = "$url 缓存失败! errorCode: $errorCode ${message}"
                            Logger2.error(msg)
                            SafeUtils.runSafely {
                                synchronized(getCallbackMap()) {
                                    getCallbackMap().remove(url)
                                        ?.forEach { it.onFailed(errorCode, msg) }
                                }
                            }
                        }

                        override fun onSuccess(url: String, style: StyleModel) {
                            SafeUtils.runSafely {
                                synchronized(getCallbackMap()) {
                                    getCallbackMap().remove(url)?.forEach { it.onSuccess(url) }
                                }
                            }
                        }
                    }
                )
            }
            // After the loop ends, the flag is cleared and the queue is checked again, so urls
            // added between the loop's last check and the clear still get a worker.
            running.compareAndSet(true, false)
            val hasPending = synchronized(pendingUrls) { pendingUrls.isNotEmpty() }
            if (hasPending && running.compareAndSet(false, true)) {
                startWorker()
            }
        }
    }
}
