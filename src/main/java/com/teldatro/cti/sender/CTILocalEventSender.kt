/*
 * Delivers events inside the process: after the base class stamps bizType and common, forwardEvent
 * dispatches the event directly with no network call. supportsClient matches whenever the
 * requested client type equals the manager center's current type, whatever the bizType is.
 */
package com.teldatro.cti.sender

import com.cytavel.gateway.enviroment.BizTypeEnum
import com.teldatro.cti.core.CTIManagerCenter
import com.teldatro.cti.events.model.CTIEvent
import com.teldatro.cti.utils.Constant

object CTILocalEventSender : CTIBaseEventSender() {

    override suspend fun forwardEvent(event: CTIEvent): Pair<Constant.Result, CTIEvent> {
        return dispatchEvent(event)
    }

    /**
     * Client id and channel name both return BizTypeEnum.HITCH's bizType.
     */
    override fun getClientId(): String {
        return BizTypeEnum.HITCH.bizType
    }

    override fun getChannelName(): String {
        return BizTypeEnum.HITCH.bizType
    }

    override fun supportsClient(clientType: Constant.CTIClientType, bizType: String): Boolean {
        return CTIManagerCenter.getClientType() == clientType
    }

}
