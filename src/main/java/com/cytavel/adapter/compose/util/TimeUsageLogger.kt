/*
 * Measures time from construction. log prints the elapsed milliseconds under the tag, but only in
 * debug mode. report adds the total duration and the start and finish timestamps to the collected
 * params and sends them through DebugHub.callback.
 */
package com.cytavel.adapter.compose.util

import android.util.Log

internal class TimeUsageLogger(private val tag: String = "") {

    private val startTime: Long = System.currentTimeMillis()

    private val params = HashMap<String, String>()

    fun addParam(key: String, value: String) = apply {
        params[key] = value
    }

    fun log(text: String) {
        if (!DebugHub.isDebug) return
        Log.i(tag, "$text timeUsage:${System.currentTimeMillis() - startTime}毫秒")
    }

    fun report(eventName: String) {
        // Each line reads the clock separately, so totalDuration and moduleFinishTimestamp can be
        // a millisecond apart; repeated reports overwrite these keys.
        addParam(TotalDuration, (System.currentTimeMillis() - startTime).toString())
        addParam(ModuleInitTimestamp, startTime.toString())
        addParam(ModuleFinishTimestamp, System.currentTimeMillis().toString())
        DebugHub.callback.invoke(eventName, params)
    }

    companion object {
        const val TotalDuration = "totalDuration"
        const val ModuleInitTimestamp = "moduleInitTimestamp"
        const val ModuleFinishTimestamp = "moduleFinishTimestamp"

    }


}
