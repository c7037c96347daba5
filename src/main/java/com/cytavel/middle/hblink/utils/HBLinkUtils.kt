/*
 * Debug logging that writes only when the HBLink config has isDebug set to true, joining all
 * arguments with spaces.
 */
package com.cytavel.middle.hblink.utils

import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.middle.hblink.HBLink

fun logDebug(tag: String, vararg data: Any?) {
    val deploy = HBLink.getConfig()
    if (deploy?.isDebug != true) return
    HiLogger.d(tag, joinParams(data).toString())
}

private fun joinParams(data: Array<out Any?>): StringBuilder {
    val builder = StringBuilder()
    data.forEach {
        // Null items print as 'null', and a trailing space is left at the end.
        builder.append(it.toString()).append(" ")
    }
    return builder
}
