/*
 * Holds a private key name and a device timestamp read lazily from DeviceTimeSource on first
 * access.
 */
package com.cytavel.devicefingerprint.fingerprint.anti.AntiSandBox

import com.cytavel.devicefingerprint.fingerprint.anti.time.DeviceTimeSource

object MockLocationConfig {
    private const val mockLocationKey = "mocklocationxxx"
    private val lazyTimestamp by lazy { DeviceTimeSource.getTimestamp() }
}
