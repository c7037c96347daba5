/*
 * Keeps the advert state of each activity as a map from pageId to a PageReceiver. openPage must
 * run first for a page: it creates the receiver, and that receiver's listener stores incoming
 * adverts under generated keys. subscribeBlockEvent loads a blocking event and passes the caller
 * its key. fetchEventId returns a stored key, and showDialog consumes a key and hands the advert's
 * AdvertInfo to the caller. closePage and releaseActivity detach and release receivers, and every
 * access to the map is synchronized on the class object.
 */
package com.cytavel.advertbundle.interact.page

import android.app.Activity
import com.cytavel.advertbundle.FallingBagManager
import com.cytavel.advertbundle.interact.AdvertParams
import com.cytavel.advertbundle.interact.advert.AdvertController
import com.cytavel.advertbundle.interact.advert.AdvertInfo
import com.cytavel.advertbundle.interact.advert.AdvertListener
import com.cytavel.advertbundle.interact.advert.AdvertView
import com.cytavel.advertbundle.interact.advert.ExtendedAdvertListener
import com.cytavel.advertbundle.utils.logDebug
import com.cytavel.advertbundle.utils.ClickThrottle
import java.util.HashMap
import java.util.WeakHashMap

/**
 * activity维度广告管理
 */
internal class ActivityAdvertManager {

    /**
     * 订阅页面的pageId和对应的接收者的集合
     * 外层map的key值是activity，内层map的key值是pageId，value是页面对应的receiver
     */
    private val pageReceivers = WeakHashMap<Activity, HashMap<String, PageReceiver>>()

    /**
     * The failure reaches the caller only while the activity is alive. Otherwise the activity's
     * state is released and the callback is skipped, and any exception the callback throws is
     * printed and swallowed.
     */
    private fun reportError(activity: Activity, code: Int, msg: String, callback: AdvertLoadListener) {
        if (!isAliveOrRelease(activity)) {
            return
        }
        try {
            callback.onFailure(code, msg)
        } catch (e: Throwable) {
            (e as java.lang.Throwable).printStackTrace()
        }
    }

    /**
     * Stores the advert under a new UUID key and passes the key to the callback. Adverts from
     * openPage's listener pass a null callback, so their key can only be found through
     * fetchEventId.
     */
    private fun registerDialog(activity: Activity, dialogPage: PageReceiver, advert: AdvertController, callback: AdvertLoadListener?) {
        if (!isAliveOrRelease(activity)) {
            return
        }
        try {
            val alertKey = dialogPage.addDialog(advert)
            logDebug("弹窗 id 生成成功 advertId = ${alertKey} eventType = ${ advert.advertId}")
            callback?.onSuccess(alertKey)
        } catch (e: Throwable) {
            (e as java.lang.Throwable).printStackTrace()
        }
    }

    private fun isActivityAlive(activity: Activity?): Boolean {
        activity?.let {
            return !it.isFinishing && !it.isDestroyed
        }
        return false
    }

    /**
     * This check has a side effect: a finishing or destroyed activity has all its pages detached
     * and released and its map entry removed.
     */
    private fun isAliveOrRelease(activity: Activity): Boolean {
        return if (!isActivityAlive(activity)) {
            releaseActivity(activity)
            false
        } else {
            true
        }
    }

    /**
     * A null or unknown activity makes remove return null, so nothing happens. Each page is
     * detached before its receiver is released.
     */
    fun releaseActivity(activity: Activity?) {
        synchronized(ActivityAdvertManager::class.java) {
            val adverts = pageReceivers.remove(activity)
            adverts?.let {
                for ((key, value) in it) {
                    //todo 是否有线程安全的问题
                    value.detachPage(key)
                    value.release()
                }
            }
        }
    }

    fun closePage(activity: Activity, pageId: String) {
        // For a finishing activity nothing is removed here, and the entry is left for
        // releaseActivity.
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        synchronized(ActivityAdvertManager::class.java) {
            //获取activity订阅的接收器
            pageReceivers[activity]?.remove(pageId)?.also {
                it.detachPage(pageId)
            }?.also {
                it.release()
            }
        }
    }

    fun openPage(activity: Activity, pageId: String, busInfo: HashMap<String, out Any?>?) {
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        synchronized(ActivityAdvertManager::class.java) {
            //获取activity订阅的接收器
            val receivers: HashMap<String, PageReceiver> = pageReceivers[activity] ?: HashMap()
            val dialogPage = receivers[pageId]
            val pageReceiver: PageReceiver
            val msg: String
            // Only the first openPage for a pageId creates and attaches a receiver with busInfo.
            // Later calls reuse that receiver and ignore their busInfo.
            if (dialogPage == null) {
                logDebug("$pageId 开始创建 IAdvertReceiver ...")
                // The cast is needed because busInfo is declared `out Any?`. A null busInfo
                // becomes an empty map.
                @Suppress("UNCHECKED_CAST")
                val params = AdvertParams.Builder().setBusInfo((busInfo ?: HashMap<String, Any?>()) as HashMap<String, Any?>).build()
                val pageReceiver1 = PageReceiver(activity, params)
                pageReceiver1.attachPage(pageId)
                receivers[pageId] = pageReceiver1
                pageReceiver = pageReceiver1
                msg = "$pageId 创建 IAdvertReceiver 结束!"
            } else {
                pageReceiver = dialogPage
                msg = "$pageId 找到对应的 IAdvertReceiver!"
            }
            logDebug(msg)
            // Each call passes a new listener, even when the receiver already existed. Adverts it
            // receives are stored with no callback to notify.
            pageReceiver.addCallback(object : AdvertListener.NoOpAdvertListener() {
                override fun onError(code: Int, msg: String) {
                    super.onError(code, msg)
                }

                override fun onAdvert(advert: AdvertController) {
                    super.onAdvert(advert)
                    logDebug("$pageId 收到普通事件，弹窗准备就绪！")
                    registerDialog(activity, pageReceiver, advert, null)
                }
            })
            pageReceivers[activity] = receivers
        }
    }

    /**
     * Returns a stored key without removing it, so repeated calls give the same key until
     * showDialog consumes it. Every failure here uses the noSubscription code, and a finishing
     * activity returns with no callback at all.
     */
    fun fetchEventId(activity: Activity, pageId: String, callback: AdvertLoadListener) {
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        synchronized(ActivityAdvertManager::class.java) {
            //获取activity订阅的接收器
            val pageReceiver = pageReceivers[activity]
            pageReceiver?.let { receiver ->
                val dialogPage = receiver[pageId]
                if (dialogPage == null) {
                    callback.onFailure(FallingBagManager.ErrorCode.noSubscription(), "没有订阅")
                    logDebug("$pageId 没有订阅")
                    // Because let is inline, this return leaves fetchEventId. The code after the
                    // let runs only when the activity has no map.
                    return
                }

                // HashMap order is not insertion order, so with several stored adverts the
                // returned key need not be the oldest.
                val firstAlertKey = dialogPage.firstDialogId()
                if (firstAlertKey.isNullOrBlank()) {
                    callback.onFailure(FallingBagManager.ErrorCode.noSubscription(), "暂无事件")
                    logDebug("$pageId 暂无事件")
                    return
                }
                callback.onSuccess(firstAlertKey)
                return
            }
            // activity 丢失
            callback.onFailure(FallingBagManager.ErrorCode.noSubscription(), "没有订阅")
            logDebug("$pageId 没有订阅")
        }
    }

    /**
     * 订阅页面的阻塞事件
     * activity: 订阅事件的载体
     * eventType: 事件类型
     * callback: 异步回调
     */
    fun subscribeBlockEvent(activity: Activity, pageId: String, eventType: String, priority: Long, callback: AdvertLoadListener) {
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        synchronized(ActivityAdvertManager::class.java) {
            //1.获取activity订阅的接收器
            //2.判断当前页面是否有订阅
            val pageReceiver = pageReceivers[activity]?.get(pageId)
            // These callbacks fire later from the loader. Errors go through reportError, and
            // results go through registerDialog with the caller's callback, so the caller receives
            // the new key.
            if (pageReceiver != null) {
                //3.加载阻塞事件，结果回调给页面
                pageReceiver.subscribeBlockEvent(eventType, priority, object : ExtendedAdvertListener.NoOpExtendedAdvertListener() {
                    override fun onError(code: Int, msg: String) {
                        super.onError(code, msg)
                        reportError(activity, code, msg, callback)
                    }

                    override fun onAdvert(advert: AdvertController) {
                        super.onAdvert(advert)
                        logDebug("$pageId 收到阻塞事件($eventType)，弹窗准备就绪！")
                        registerDialog(activity, pageReceiver, advert, callback)
                    }
                })
                return
            }
            val msg = "当前页面[" + pageId + "]没有订阅，无法获取阻塞事件 \"" + eventType + "\""
            logDebug(msg)
            // An unsubscribed page is reported synchronously, while the lock is still held.
            callback.onFailure(FallingBagManager.ErrorCode.noSubscription(), msg)
        }
    }

    fun showDialog(activity: Activity, pageId: String, advertId: String, callback: AdvertCallback) {
        // When the activity is gone (its state is also released) or the call is throttled, this
        // returns without calling the callback.
        if (!isAliveOrRelease(activity) || ClickThrottle.shouldThrottle()) {
            return
        }
        synchronized(ActivityAdvertManager::class.java) {
            //获取activity订阅的接收器

            val dialog = pageReceivers[activity]?.get(pageId)?.removeDialog(advertId)
            if (dialog == null) {
                try {
                    val msg = "没有找到对应的弹窗 advertId = " + advertId
                    logDebug(msg)
                    callback.onFailure(FallingBagManager.ErrorCode.noSubscription(), msg)
                } catch (e: Throwable) {
                    (e as java.lang.Throwable).printStackTrace()
                }
                return
            }

            // The view is attached before init. Only show forwards the AdvertInfo, and hide does
            // nothing.
            dialog.attach(object : AdvertView {
                override fun show(adapter: AdvertInfo) {
                    try {
                        callback.onAdapterReady(adapter)
                    } catch (e: Throwable) {
                        (e as java.lang.Throwable).printStackTrace()
                    }
                }

                override fun hide() {}
            })
            dialog.init(activity)
        }
    }
}
