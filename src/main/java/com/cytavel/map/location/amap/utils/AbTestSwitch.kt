/*
 * Reads one experiment's version arguments and reports whether its "isOpen" value is the number 1.
 */
package com.cytavel.map.location.amap.utils

import android.content.Context
import com.cytavel.abtest.core.AbTestManager

object AbTestSwitch {

    private const val AB_TEST_ID = ""

    private const val AB_TEST_TAG = "isOpen"
    private const val AB_TEST_OPEN = 1

    fun isAbTestOpen(context: Context): Boolean {
        val versionArgs =
            AbTestManager.getInstance().getExperiment(context, AB_TEST_ID, "").versionArgs
        val versionStr = versionArgs?.get(AB_TEST_TAG)
        // A missing argument map, a missing key or non-numeric text all give null here, so the
        // switch is off unless the value parses to exactly 1.
        val version = versionStr?.toIntOrNull()
        return version == AB_TEST_OPEN
    }
}
