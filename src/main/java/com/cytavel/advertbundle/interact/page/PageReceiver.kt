/*
 * Wraps one AdvertLoader from AdvertReceiverFactory for a page and holds its delivered
 * AdvertControllers under random UUID keys until they are removed. Listener registration, loading,
 * attach, detach and release are forwarded directly to the loader's setListener, load, cancel,
 * dismiss and destroy.
 */
package com.cytavel.advertbundle.interact.page

import android.content.Context
import com.cytavel.advertbundle.interact.AdvertParams
import com.cytavel.advertbundle.interact.AdvertReceiverFactory
import com.cytavel.advertbundle.interact.advert.AdvertController
import com.cytavel.advertbundle.interact.advert.AdvertListener
import com.cytavel.advertbundle.interact.advert.AdvertLoader
import com.cytavel.advertbundle.interact.advert.ExtendedAdvertListener
import java.util.HashMap
import java.util.UUID

/**
 * 封装一个事件获取工具类
 */
internal class PageReceiver(context: Context, params: AdvertParams){

    private val interactor : AdvertLoader = AdvertReceiverFactory.createReceiver(context, params)
    private val dialogs : HashMap<String, AdvertController> = HashMap()

    fun removeDialog(advertId: String): AdvertController? {
        return dialogs.remove(advertId)
    }

    /**
     * Returns whichever key HashMap iteration yields first, or null when nothing is stored.
     */
    fun firstDialogId(): String? {
        for (mutableEntry in dialogs) {
            return mutableEntry.key
        }
        return null
    }

    /**
     * A random UUID gives every added controller its own key, so identical controllers are still
     * stored separately.
     */
    fun addDialog(dialog: AdvertController): String {
        val advertId = UUID.randomUUID().toString()
        dialogs[advertId] = dialog
        return advertId
    }

    fun addCallback(callback: AdvertListener) {
        interactor.setListener(callback)
    }

    fun subscribeBlockEvent(eventType: String, priority: Long, callback: ExtendedAdvertListener) {
        interactor.load(eventType, priority, callback)
    }

    fun release() {
        interactor.destroy()
    }

    fun attachPage(pageId: String) {
        interactor.cancel(pageId)
    }

    fun detachPage(pageId: String) {
        interactor.dismiss(pageId)
    }
}
