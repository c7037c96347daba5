/*
 * Works as a template for event senders: sendEvent stamps bizType with getClientId, merges the
 * sender's extra parameters into common, then hands the event to the subclass's forwardEvent.
 */
package com.teldatro.cti.sender

import com.teldatro.cti.events.model.CTIEvent
import com.teldatro.cti.utils.Constant

abstract class CTIBaseEventSender : ICTIEventSender {

    /**
     * 模板方法
     */
    final override suspend fun sendEvent(event: CTIEvent): Pair<Constant.Result, CTIEvent> {
        event.bizType = getClientId()
        getExtraParams()?.takeIf { it.isNotEmpty() }?.let {
            //将公参信息统一放到common字段中
            val allMap = HashMap<String, Any>()
            // Extra parameters go in first and event.common second, so event keys win: extras
            // {a:1,b:2} plus common {b:3} give {a:1,b:3}. With null or empty extras, common stays
            // as it was.
            allMap.putAll(it)
            event.common?.let { ms ->
                //event.common可以覆盖公参信息
                allMap.putAll(ms)
            }
            event.common = allMap
        }
        return forwardEvent(event)
    }

}
