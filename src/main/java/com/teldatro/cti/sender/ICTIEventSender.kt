/*
 * Defines a sender that reports which client and channel it handles and forwards events to them.
 * Implementers must supply the identity methods and forwardEvent, while dispatchEvent and
 * sendEvent default to delegating to CTIManagerCenter.
 */
package com.teldatro.cti.sender

import com.teldatro.cti.core.CTIManagerCenter
import com.teldatro.cti.events.model.CTIEvent
import com.teldatro.cti.utils.Constant

/**
 * Every event method returns a result code paired with an event.
 */
interface ICTIEventSender {

    /**
     * 获取Sender关注的 客户端身份
     */
    fun supportsClient(clientType: Constant.CTIClientType, clientId: String): Boolean
    /**
     * 获取Sender关注的 channel名称
     */
    fun getChannelName(): String
    /**
     * 获取Sender关注的 客户端Id
     */
    fun getClientId(): String
    /**
     * 获取Sender关注的 extra参数
     */
    fun getExtraParams(): Map<String, Any>? = null
    /**
     * 转发事件
     */
    suspend fun forwardEvent(statusCode: CTIEvent): Pair<Constant.Result, CTIEvent>
    /**
     * 发送需要分发的Event
     */
    suspend fun dispatchEvent(statusCode: CTIEvent): Pair<Constant.Result, CTIEvent> = CTIManagerCenter.dispatchEvent(statusCode)
    /**
     * 发送事件
     */
    suspend fun sendEvent(statusCode: CTIEvent): Pair<Constant.Result, CTIEvent> {
        // Unlike dispatchEvent, this default calls sendIfSupport on the centre.
        return CTIManagerCenter.sendIfSupport(statusCode)
    }
}
