/*
 * Process-wide debug flag and event hooks: reportError rethrows the exception when debug is set,
 * and otherwise prints its stack trace.
 */
package com.cytavel.adapter.compose.util

object DebugHub {

    private var debug = false

    var listener: EventListener2? = null
        private set

    /**
     * The default discards every event.
     */
    var callback: Function2<String, HashMap<String, String>, Unit> =
            NoOpEventCallback()
        private set

    val isDebug: Boolean
        get() {
            return debug
        }

    fun reportError(e: Exception) {
        if (debug) {
            throw e
        }
        e.printStackTrace()
    }


}
