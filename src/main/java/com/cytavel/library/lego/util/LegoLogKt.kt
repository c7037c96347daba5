/*
 * Sends debug text to the engine's page or event tracking, but only while the engine reports debug
 * mode. Otherwise each call returns early, and logLazy does not build its message at all.
 */
package com.cytavel.library.lego.util

import com.cytavel.library.lego.EngineHolder
import java.text.SimpleDateFormat

fun formatTime(time: Long): String {
    if (time == 0L) {
        return "--"
    }
    // Each call builds a new formatter that uses the default locale and time zone; 0 is shown as
    // --.
    return SimpleDateFormat("HH:mm:ss SSS").format(time)
}

fun logWithTag(tag: String, vararg params: Any?) {
    if (!isLogEnabled()) {
        return
    }
    EngineHolder.engine?.trackPage(tag, joinArgs(params).toString())
}

inline fun logLazy(crossinline action: () -> String) {
    if (!isLogEnabled()) {
        return
    }
    EngineHolder.engine?.trackPage("LegoLego", action())
}

fun logDebug(vararg params: Any?) {
    if (!isLogEnabled()) {
        return
    }
    EngineHolder.engine?.trackEvent("LegoLego", joinArgs(params).toString())
}

fun isLogEnabled(): Boolean {
    return EngineHolder.engine?.isDebug() ?: false
}

/**
 * Each argument, null included, is followed by one space, so the text ends with a trailing space.
 */
private fun joinArgs(params: Array<out Any?>): StringBuilder {
    val builder = StringBuilder()
    params.forEach {
        builder.append(it)
        builder.append(" ")
    }
    return builder
}
