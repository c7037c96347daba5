package com.teldatro.cti.utils

/**
 * Where a CTI event comes from, as its fromType names it (the app's own events are "app"), and how
 * a handled event ended.
 */
object DeviceInfo {

    sealed class Source(private val type: String) {
        fun type(): String = type

        sealed class App(type: String) : Source(type) {
            object Default : App("app")
        }
    }

    enum class CTIEventType {
        SUCCESS,
        FAILURE
    }
}
