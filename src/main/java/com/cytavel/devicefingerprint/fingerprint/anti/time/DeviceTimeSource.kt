package com.cytavel.devicefingerprint.fingerprint.anti.time

/**
 * The device's clock as the anti-mock checks read it.
 */
object DeviceTimeSource {

    /** The device's wall-clock time, in milliseconds since the epoch. */
    @JvmStatic
    fun getTimestamp(): Long = System.currentTimeMillis()
}
