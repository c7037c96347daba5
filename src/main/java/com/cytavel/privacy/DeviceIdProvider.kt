package com.cytavel.privacy

import android.content.Context

/**
 * The privacy side of the device ids: whether the user agreed to the privacy policy, the
 * condition under which com.cytavel.device.DeviceIdProvider reads any id.
 */
object DeviceIdProvider {

    @JvmStatic
    fun isPrivacyAgreed(context: Context): Boolean =
        com.cytavel.device.DeviceIdProvider.canCollect(context)
}
