/*
 * Routes page-targeted messages from a broadcast receiver to per-page callbacks, which are held
 * weakly and keyed by the model's pageId. registerCallback adds a page and starts the receiver the
 * first time one is needed. onMessage then delivers, caches or drops each message. removeCallback
 * clears that page's cached events and stops the receiver once no page is left. Map and receiver
 * changes happen under the instance lock, and the single instance comes from getOrCreate.
 */
package com.cytavel.advertbundle.interact

import android.content.Context
import com.cytavel.advertbundle.business.advactivitycenter.AdvTCPReciever
import com.cytavel.advertbundle.interact.cache.MessageCache
import com.cytavel.advertbundle.interact.cache.MessageCacheApi
import com.cytavel.advertbundle.model.MsgContentModel
import com.cytavel.advertbundle.utils.logDebug
import com.cytavel.bundlelibrary.util.BroadcastUtils
import java.lang.ref.WeakReference

class AdvertEventDispatcher private constructor(private val appContext: Context) : AdvTCPReciever.MessageListener {

    interface PageEventCallback {
        fun onPageEvent(model: MsgContentModel)
    }

    /**
     * Weak references let a page be collected without unregistering; a cleared reference is found
     * in onMessage and removed there.
     */
    private val pageCallbacks = HashMap<String, WeakReference<PageEventCallback>>()

    private var receiver: AdvTCPReciever? = null

    /**
     * Reads from the companion store, which recordEvent fills with eject type 0 messages.
     */
    fun queryEvent(key: String, eventType: String) = store.popEvent(key, eventType)

    override fun onMessage(model: MsgContentModel) {
        try {
            // A null pageId becomes empty, and an empty or blank key drops the message.
            val key = model.pageId.orEmpty()
            if (key.isBlank())
                return
            // Only the lookup holds the lock, so the callback itself runs outside it.
            val callback = synchronized(this) { pageCallbacks[key]?.get() }
            if (callback == null) {
                // The page was collected or never registered; removing the key also clears its
                // cached events and may stop the receiver.
                removeCallback(key)
                return
            }

            // Versions above 1 are ignored; eject type 1 is delivered, 0 is cached, others are dropped
            model.version?.let { version ->
                when {
                    version > 1 -> {
                        return
                    }

                    else -> {
                        when (model.ejectType) {
                            1 -> {
                                callback.onPageEvent(model)
                                return
                            }

                            0 -> {
                                recordEvent(model)
                                return
                            }

                            else -> return
                        }
                    }
                }
            }

            // Reached only when version is null, so the message is delivered whatever its eject
            // type.
            callback.onPageEvent(model)

        } catch (throwable: Throwable) {
            (throwable as java.lang.Throwable).printStackTrace()
        }
    }

    fun registerCallback(key: String, callback: PageEventCallback) {
        synchronized(this) {
            val oldCallback = pageCallbacks[key]?.get()
            if (oldCallback != null) {
                // Registering the same callback again for a key changes nothing; a different
                // callback replaces the old entry.
                if (oldCallback == callback) {
                    return
                }
            }
            pageCallbacks[key] = WeakReference(callback)
            // Called on every new registration, but the receiver is created only once.
            registerReceiver()
        }
    }

    fun removeCallback(key: String) {
        synchronized(this) {
            recordRemoval(key)
            pageCallbacks.remove(key)
            // The receiver lives only while at least one page key is registered.
            if (pageCallbacks.isEmpty()) {
                unregisterReceiver()
            }
        }
    }

    private fun recordEvent(model: MsgContentModel) = store.addEvent(model)

    private fun recordRemoval(key: String) = store.clearPage(key)

    private fun registerReceiver() {
        if (receiver == null) {
            // The dispatcher is the receiver's listener, so received messages arrive in onMessage.
            receiver = AdvTCPReciever().also {
                it.setListener(this)
                BroadcastUtils.registerReceiver(appContext, it)
            }
        }
    }

    private fun unregisterReceiver() {
        receiver?.let {
            appContext.unregisterReceiver(it)
            receiver = null
            logDebug("暂无事件订阅方! 销毁广播接收器!")
        }
    }

    companion object {
        @Volatile
        private var instance: AdvertEventDispatcher? = null

        /**
         * Held by the companion, so cached events belong to the class rather than to one instance.
         */
        private val store: MessageCacheApi = MessageCache()

        /**
         * Double-checked locking on the volatile field; keeping the application context means the
         * singleton retains no Activity.
         */
        fun getOrCreate(context: Context): AdvertEventDispatcher {
            if (instance == null) {
                synchronized(AdvertEventDispatcher::class.java) {
                    if (instance == null) {
                        instance = AdvertEventDispatcher(context.applicationContext)
                    }
                }
            }
            return instance!!
        }
    }
}
