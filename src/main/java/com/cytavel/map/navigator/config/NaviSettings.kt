package com.cytavel.map.navigator.config

/**
 * Settings of the ride/walk navigator. In emulator mode a found route is driven by AMap's
 * simulation instead of the phone's GPS (off unless a debug build or a test turns it on).
 */
object NaviSettings {

    @JvmStatic
    var emulator: Boolean = false

    @JvmStatic
    fun isEmulator(): Boolean = emulator
}
