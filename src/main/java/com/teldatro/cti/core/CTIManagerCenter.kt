package com.teldatro.cti.core

import com.cytavel.networking.http.core.HiResponse
import com.teldatro.cti.events.model.CTIEmptyEvent
import com.teldatro.cti.events.model.CTIEvent
import com.teldatro.cti.interceptor.CTIInterceptorChain
import com.teldatro.cti.interceptor.Interceptor
import com.teldatro.cti.receiver.EventHandlerHolder
import com.teldatro.cti.sender.ICTIEventSender
import com.teldatro.cti.utils.Constant
import com.teldatro.cti.utils.DeviceInfo
import java.util.concurrent.CopyOnWriteArrayList

/**
 * CTI's centre: the senders that carry the app's events to the client, the interceptors that each
 * event dispatched to the app's targets passes (and those of each client's answer), the receivers
 * whose incoming events it dispatches, and the listeners told of each failure.
 */
object CTIManagerCenter {

    private val senders = CopyOnWriteArrayList<ICTIEventSender>()
    private val interceptors = CopyOnWriteArrayList<Interceptor<CTIEvent>>()
    private val responseInterceptors = CopyOnWriteArrayList<Interceptor<Pair<CTIEvent, HiResponse<CTIEvent>>>>()
    private val errorListeners = CopyOnWriteArrayList<(Constant.Result, CTIEvent) -> Unit>()

    fun getClientType(): Constant.CTIClientType = Constant.CTIClientType.CTIClientTypeCloud

    fun addEventSender(sender: ICTIEventSender) {
        senders.add(sender)
    }

    fun addInterceptor(interceptor: Interceptor<CTIEvent>) {
        interceptors.add(interceptor)
    }

    fun addResponseInterceptor(interceptor: Interceptor<Pair<CTIEvent, HiResponse<CTIEvent>>>) {
        responseInterceptors.add(interceptor)
    }

    fun getResponseInterceptors(): List<Interceptor<Pair<CTIEvent, HiResponse<CTIEvent>>>> = responseInterceptors

    fun addErrorListener(listener: (Constant.Result, CTIEvent) -> Unit) {
        errorListeners.add(listener)
    }

    /** The receiver's incoming events are dispatched to the app's targets. */
    fun addEventReceiver(receiver: EventHandlerHolder) {
        receiver.eventHandler = { event ->
            val result = dispatchEvent(event)
            val type = if (result.first is Constant.Result.Success) DeviceInfo.CTIEventType.SUCCESS else DeviceInfo.CTIEventType.FAILURE
            Pair(type, result.second)
        }
    }

    /** Sends the event through the first sender that serves the client and the event's business. */
    suspend fun sendIfSupport(event: CTIEvent): Pair<Constant.Result, CTIEvent> {
        val sender = senderFor(event.bizType ?: "")
        val result = try {
            sender?.forwardEvent(event) ?: Pair(Constant.Result.Error(-1, "no sender for ${event.bizType}"), event)
        } catch (e: Exception) {
            Pair(Constant.Result.Error(-1, e.message ?: e.javaClass.simpleName, e), event)
        }
        reportError(result.first, event)
        return result
    }

    /** Hands the event, past the interceptors, to the app's target it names; an emptied event goes nowhere. */
    suspend fun dispatchEvent(event: CTIEvent): Pair<Constant.Result, CTIEvent> {
        val request = CTIInterceptorChain(interceptors, 0, event).proceed(event)
        if (request is CTIEmptyEvent) {
            return Pair(Constant.Result.Success(0), request)
        }
        val result = try {
            CTICore.handleEvent(request)
        } catch (e: Exception) {
            Pair(Constant.Result.Error(-1, e.message ?: e.javaClass.simpleName, e), request)
        }
        reportError(result.first, request)
        return result
    }

    internal fun senderFor(bizType: String): ICTIEventSender? =
        senders.firstOrNull { it.supportsClient(getClientType(), bizType) }

    internal fun reportError(result: Constant.Result, event: CTIEvent) {
        if (result !is Constant.Result.Success) {
            errorListeners.forEach { it(result, event) }
        }
    }
}
