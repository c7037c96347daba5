/*
 * Supplies a pin code by returning the DeviceIdProvider device id, or an empty string when that is
 * null.
 */
package com.cytavel.userbundle.business.clip

import android.content.Context
import com.cytavel.device.DeviceIdProvider

object ClipHelper {
    private const val pin_code_recognize = "exampleapp"

    fun getPinCode(context: Context): String {
        return DeviceIdProvider.getDeviceId(context) ?: ""
    }
}
