/*
 * Thin wrappers over DeviceIdProvider: getImei2 and getImeiFallback both return its getImei value,
 * and getAndroidId2 returns its Android ID.
 */
package com.cytavel.homepage.attrbution

import android.content.Context
import com.cytavel.device.DeviceIdProvider

object DeviceInfoProvider {
    fun getImei2(context: Context): String {
        return DeviceIdProvider.getImei(context)
    }

    fun getImeiFallback(context: Context): String {
        return DeviceIdProvider.getImei(context)
    }

    fun getAndroidId2(context: Context): String {
        return DeviceIdProvider.getAndroidId(context)
    }
}
