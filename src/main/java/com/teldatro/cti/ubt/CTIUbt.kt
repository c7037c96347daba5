package com.teldatro.cti.ubt

import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.CustomUbtEvent
import com.teldatro.cti.events.model.CTIEvent

/** CTI's tracking: the events it builds go to the app's UBT; a failed event is one "cti_error" event. */
object CTIUbt {

    fun report(event: () -> BaseUbtEvent) {
        HiUbtManager.getInstance().trackEvent(event())
    }

    fun reportError(event: CTIEvent, code: Int, msg: String) {
        report {
            CustomUbtEvent("cti_error", event.bizType ?: "").apply {
                putBusinessInfo("action", event.action ?: "")
                putBusinessInfo("eventName", event.eventName)
                putBusinessInfo("code", code.toString())
                putBusinessInfo("msg", msg)
            }
        }
    }
}
