/*
 * Reads the isOpen argument of an AB test result and reports whether it is switched on, keeping
 * the answer in the object for later calls. A result of true or false is cached. An exception is
 * printed and gives false without being cached, so the next call queries again.
 */
package com.cytavel.map.location.sensor

import android.content.Context

import com.cytavel.abtest.core.AbTestManager

internal object SensorFeatureGate {
    private var cachedResult: Boolean? = null
    fun isEnabled(context: Context): Boolean {
        if (cachedResult != null) {
            return cachedResult as Boolean
        }
        try {
            val versionArgs =
                AbTestManager.getInstance().getAbTestResult(context, "202507172032076408", "202507172032076499")
                    .versionArgs
            // A missing argument map, a missing key or a non-numeric value counts as 0 and gives
            // false; only a value that parses to 1 gives true.
            val result = (versionArgs?.get("isOpen")?.toIntOrNull() ?: 0) == 1
            cachedResult = result
            return result
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }
}
