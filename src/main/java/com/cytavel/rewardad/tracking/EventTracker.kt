package com.cytavel.rewardad.tracking

import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.CustomUbtEvent

/** Sends the reward ad's events to UBT: a custom event of the category (prefix) with its parameters. */
object EventTracker {

    fun trackEvent(eventName: String, prefix: String, param: HashMap<String, String>) {
        val event = CustomUbtEvent(eventName, prefix)
        event.putAllBusinessInfo(param)
        HiUbtManager.getInstance().trackEvent(event)
    }
}
