/*
 * Listens to session and page-navigation actions and logs each one with its parameter count. It
 * forwards the page parameters of the session-to-native event to ActivityResultManager. Other
 * registered actions are only logged, and no event is consumed.
 */
package com.dalbelio.hybrid.plugin

import android.util.Log
import com.alipay.mobile.h5container.api.H5BridgeContext
import com.alipay.mobile.h5container.api.H5Event
import com.alipay.mobile.h5container.api.H5EventFilter
import com.alipay.mobile.h5container.api.H5Plugin
import com.alipay.mobile.h5container.api.H5SimplePlugin
import com.dalbelio.hybrid.mananger.ActivityResultManager

class SessionListenerPlugin : H5SimplePlugin() {
    override fun handleEvent(event: H5Event?, context: H5BridgeContext?): Boolean {
        return super.handleEvent(event, context)
    }

    override fun interceptEvent(event: H5Event, context: H5BridgeContext?): Boolean {
        val action = event.action

        Log.d(
            "SessionListenerPlugin",
            "event name : $action params : ${event.h5page?.params?.size() ?: -1}"
        )
        if (H5Plugin.CommonEvents.H5_AL_SESSION_TO_NATIVE == action) {
            // params may be null here and is passed through unchanged.
            ActivityResultManager.interceptEvent(event.h5page?.params)
        }
        return false
    }

    override fun onPrepare(filter: H5EventFilter) {
        super.onPrepare(filter)
        ACTIONS.forEach {
            filter.addAction(it)
        }
    }

    companion object {
        /**
         * Every entry is registered in onPrepare, but only H5_AL_SESSION_TO_NATIVE triggers work
         * in interceptEvent.
         */
        val ACTIONS = arrayOf(
            H5Plugin.CommonEvents.H5_AL_SESSION_TO_NATIVE,
            "h5PageClose",
            "",
            "h5PageBack"
        )
    }
}
