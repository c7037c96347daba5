/*
 * Reports Bluetooth support, which requires both BleUtils.isBleSupported and a non-null adapter,
 * and whether that adapter is enabled.
 */
package com.cytavel.platform.scan.v2.booltooth

import android.content.Context
import com.cytavel.publicbundle.util.SystemUtils
import com.jingyao.blelibrary.BleUtils

internal object BluetoothStatusUtil {
    fun isSupported(context: Context): Boolean {
        val adapter = SystemUtils.getBluetoothAdapter(context)
        return BleUtils.isBleSupported(context) && adapter != null
    }

    fun isEnabled(context: Context): Boolean {
        // No adapter counts as not enabled.
        return SystemUtils.getBluetoothAdapter(context)
            ?.isEnabled ?: return false
    }
}
