/*
 * Connects page events to ad display in two ways. cancel(pageId) subscribes this receiver to the
 * AdvertEventDispatcher for a page. Pushed events then go through onPageEvent and
 * createInsertAdvert to the setListener listener. load instead pulls a queued event of one type
 * through createTimedInsertAdvert to the listener passed in, and pendingEvents blocks repeat loads
 * of a type until the first reports back. dismiss clears listeners and the current page and
 * unsubscribes. onDestroy, reached from the lifecycle, from destroy() or from a dead context,
 * dismisses every page still registered.
 */
package com.cytavel.advertbundle.interact

import android.content.Context
import com.cytavel.advertbundle.FallingBagManager
import com.cytavel.advertbundle.interact.advert.AdvertActionListener
import com.cytavel.advertbundle.interact.advert.AdvertController
import com.cytavel.advertbundle.interact.advert.AdvertListener
import com.cytavel.advertbundle.interact.advert.AdvertLoader
import com.cytavel.advertbundle.interact.advert.ExtendedAdvertListener
import com.cytavel.advertbundle.interact.strategy.AdvertStrategyFactory
import com.cytavel.advertbundle.model.MsgContentModel
import com.cytavel.advertbundle.utils.ClickThrottle
import com.cytavel.advertbundle.utils.logDebug
import java.util.concurrent.ConcurrentHashMap

/**
 * 内部接收器类：订阅页面事件并分发给对应的事件处理程序。
 */
internal class AdvertReceiverImpl(context: Context, private val params: AdvertParams) : BaseLifecycle(context), AdvertEventDispatcher.PageEventCallback, AdvertLoader {
    private var callback: AdvertListener? = null
    private var receiveCallback: ExtendedAdvertListener? = null
    /**
     * Resolved lazily, on first use, from the context captured at construction.
     */
    private val tcpCenter: AdvertEventDispatcher by lazy { AdvertEventDispatcher.getOrCreate(context) }
    /**
     * An empty string means no page. cancel sets it and dismiss resets it, so after two cancel
     * calls only the last page id is used for queries.
     */
    private var currentPageId: String = ""
    /**
     * Remembers every page subscribed through cancel, so onDestroy can unsubscribe all of them
     * even after currentPageId was overwritten.
     */
    private val registeredPages = mutableSetOf<String>()

    /** 接收正在处理的事件，同一事件有耗时情况下，本地拦截防止多次重复执行 */
    private val pendingEvents = ConcurrentHashMap<String, MsgContentModel>()

    override fun onDestroy() {
        super.onDestroy()
        logDebug("AdvertReceiver onDestroy!")
        // dismiss runs when setListener was called, and for every page still subscribed.
        if (callback != null) {
            dismiss(currentPageId)
        }
        // The copy is needed because dismiss removes from registeredPages while this loop runs,
        // which would otherwise throw ConcurrentModificationException.
        registeredPages.toList().forEach { dismiss(it) }
    }

    override fun load(eventType: String, timeout: Long, callback: ExtendedAdvertListener) {
        val context = this.context
        if (!ClickThrottle.isContextAlive(context)) {
            // 如果上下文消失，则自毁！
            destroy()
            return
        }
        val msg = "$eventType 正在受理! 不需要频繁操作！"
        // While an event type is pending, further loads of it return silently and never call their
        // callback.
        if (pendingEvents[eventType] != null) {
            logDebug(msg)
            return
        }
        // The listeners below deliver to the callback passed to this call, while the receiver is
        // still active.
        this.receiveCallback = callback
        // The lookup uses the page set by the most recent cancel call.
        val msgModel = tcpCenter.queryEvent(currentPageId, eventType)
        if (msgModel != null) {
            pendingEvents[eventType] = msgModel
            AdvertStrategyFactory.createTimedInsertAdvert(context!!, msgModel, object : AdvertActionListener {
                override fun onError(code: Int, msg: String) {
                    // 这里应该使用 receiveCallback 对应的接收器。
                    if (receiveCallback != null) callback.onError(code, msg)
                    // The pending entry is removed on either outcome, so the same event type can
                    // be loaded again.
                    pendingEvents.remove(eventType)
                    logDebug("$eventType 事件受理失败！[$code: $msg]")
                }

                override fun onAdvert(advertDialog: AdvertController) {
                    if (receiveCallback != null) callback.onAdvert(advertDialog)
                    pendingEvents.remove(eventType)
                    logDebug("$eventType 事件受理成功！")
                }
            }, this.params).run {
                // A null from the factory means no handler for this event. The pending entry is
                // cleared at once, and the error goes to the current receiveCallback.
                if (this == null) {
                    pendingEvents.remove(eventType)
                    this@AdvertReceiverImpl.receiveCallback?.onError(
                        FallingBagManager.resultRefused,
                        "\"$currentPageId\" 没有找到对应的阻塞事件处理程序 \"$eventType\""
                    )
                } else {
                    // pendingEvents keeps this type blocked until one of the listener methods
                    // above runs.
                    this.showWithTimeout(msgModel, timeout)
                }
            }
        } else {
            receiveCallback?.onError(
                FallingBagManager.resultRefused,
                "\"$currentPageId\" 没有找到对应的事件 \"$eventType\""
            )
            logDebug("$eventType 没有可供受理的事件！")
        }
    }

    override fun cancel(pageId: String) {
        if (!ClickThrottle.isContextAlive(this.context)) {
            return
        }
        // Makes this page current for load queries. Several pages can stay subscribed and tracked
        // in registeredPages, but only the last one is current.
        this.currentPageId = pageId
        tcpCenter.registerCallback(pageId, this)
        registeredPages.add(pageId)
        logDebug("[$currentPageId] 订阅事件")
    }

    override fun dismiss(pageId: String) {
        // Both listeners are cleared even when the page dismissed is not the current one. After
        // that, in-flight load results and later pushed events reach no one.
        this.callback = null
        this.receiveCallback = null
        this.currentPageId = ""
        tcpCenter.removeCallback(pageId)
        registeredPages.remove(pageId)
        logDebug("[$pageId] 取消订阅事件")
    }

    override fun destroy() {
        onDestroy()
    }

    override fun setListener(listener: AdvertListener?) {
        if (!ClickThrottle.isContextAlive(this.context)) {
            return
        }
        this.callback = listener
    }

    /**
     * Push path from the dispatcher. Unlike load there is no duplicate guard: each event builds
     * and shows its own advert.
     */
    override fun onPageEvent(model: MsgContentModel) {
        val activity = this.context
        if (!ClickThrottle.isContextAlive(activity)) {
            // 如果上下文消失，则自毁！
            destroy()
            return
        }
        logDebug("收到普通事件消息! 开始处理！")
        AdvertStrategyFactory.createInsertAdvert(activity!!, model, object : AdvertActionListener {
            override fun onError(code: Int, msg: String) {
                logDebug("事件处理失败！[$code: $msg]")
                callback?.onError(code, msg)
            }

            override fun onAdvert(advertDialog: AdvertController) {
                logDebug("事件处理完成!")
                callback?.onAdvert(advertDialog)
            }
        }, params).run {
            if (this == null) {
                this@AdvertReceiverImpl.callback?.onError(
                    FallingBagManager.resultRefused,
                    "\"$currentPageId\" 没有找到对应的事件处理程序"
                )
            } else {
                this.show(model)
            }
        }
    }

}
