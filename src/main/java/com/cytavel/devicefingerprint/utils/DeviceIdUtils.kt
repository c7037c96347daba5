package com.cytavel.devicefingerprint.utils

import com.cytavel.devicefingerprint.DeviceFingerprintHelper

/**
 * The device id used as the risk id of the device token.
 */
object DeviceIdUtils {
    @JvmStatic
    fun deviceId(): String = DeviceFingerprintHelper.fingerprint() ?: ""
}
