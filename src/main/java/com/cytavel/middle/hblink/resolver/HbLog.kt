/*
 * Writes link-module debug messages through HbLogger, joining every argument with a space, and
 * only while HbLinkManager.config exists and is enabled.
 */
package com.cytavel.middle.hblink.resolver

import com.cytavel.android.component.logger.core.HbLogger
import com.cytavel.middle.hblink.HbLinkManager

object HbLog {
    private fun joinParams(params: Array<out Any?>): StringBuilder {
        val builder = StringBuilder()
        for (param in params) {
            // Every param, null included, gets one trailing space, so the message ends with a
            // space and null params print as "null".
            builder.append(param).append(" ")
        }
        return builder
    }

    /**
     * 仅在配置开启时输出日志
     */
    @JvmStatic
    fun log(tag: String, vararg params: Any?) {
        if (HbLinkManager.config?.enabled == true) {
            HbLogger.log(tag, joinParams(params).toString())
        }
    }
}
