/*
 * Records one timed step of a session. markStart stamps the wall-clock start, markDurationSince
 * derives the gap from an earlier step's start, and put collects string parameters for reporting.
 * A value of -1 in startTime or duration means it has not been set yet.
 */
package com.cytavel.magiccube.v2.reports.session

class SessionInfo(private val sessionId: String) {
    private val params = HashMap<String, String>()
    private var startTime = -1L
    private var duration = -1L

    fun getParams(): HashMap<String, String> {
        return params
    }

    private fun hasStarted(): Boolean {
        return startTime >= 0
    }
    private fun hasEnded(): Boolean {
        return duration >= 0
    }

    fun markStart(defaultKey: String?): SessionInfo {
        startTime = System.currentTimeMillis()
        if (!defaultKey.isNullOrBlank()) {
            put(defaultKey, startTime.toString())
        }
        return this
    }

    fun markDurationSince(previous: SessionInfo?, previousDurationKey: String? = null): SessionInfo {
        previous ?: return this

        // Example: previous started at 1000 and this at 1250, giving a duration of 250. If either
        // step has not started, or this one started first, the duration stays -1.
        duration = if (hasStarted() && previous.hasStarted()
            && startTime >= previous.startTime) startTime - previous.startTime else -1L

        // A key is written only when a valid duration exists, so unset gaps never reach the
        // params.
        if (!previousDurationKey.isNullOrBlank() && hasEnded()) {
            put(previousDurationKey, duration.toString())
        }

        return this
    }

    fun put(key: String, value: String): SessionInfo {
        params[key] = value
        return this
    }

    override fun toString(): String {
        return "[$sessionId] $duration \t>> $params"
    }
}
