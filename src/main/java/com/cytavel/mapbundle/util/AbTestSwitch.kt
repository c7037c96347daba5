/*
 * Reads a location A/B test result and reports whether its "isOpen" version argument parses to the
 * integer 1.
 */
package com.cytavel.mapbundle.util

import android.content.Context
import com.cytavel.abtest.core.AbTestManager

/**
 * ABTEST ID : 202412031345598961 202412031346007029
 * 定位ABTEST 开关
 */
object AbTestSwitch {
    fun isEnabled(context:Context):Boolean {
        val result = AbTestManager.getInstance().getAbTestResult(context, "202412031345598961", "202412031346007029")
        val version = result.versionArgs?.get("isOpen")
        // Missing arguments or a non-numeric value give false.
        return version?.toIntOrNull() == 1
    }
}
