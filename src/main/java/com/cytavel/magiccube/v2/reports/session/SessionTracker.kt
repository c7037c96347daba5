/*
 * Keeps an ordered list of session steps for one flow plus an id lookup, guarded by the tracker's
 * monitor. startSession resets both and makes the given step current. switchSession appends a step
 * after stamping its duration since the current one, but leaves current unchanged, so every gap is
 * measured from the step given to startSession or setCurrent. reportProfit merges all steps'
 * params, tags the channel and sends them through the configured tracker.
 */
package com.cytavel.magiccube.v2.reports.session

import com.cytavel.magiccube.utils.SafeUtils
import com.cytavel.magiccube.v2.log.Logger2
import com.cytavel.magiccube.v2.configs.MagicCube

class SessionTracker {

    private var current: SessionInfo? = null

    private val sessions = ArrayList<SessionInfo>()
    private val sessionsById = HashMap<String, SessionInfo>()

    fun getCurrent(): SessionInfo? {
        return current
    }

    fun findSession(sessionId: String?): SessionInfo? {
        synchronized(this@SessionTracker) {
            val actualKey = sessionId
            // A null or blank id finds nothing and returns null without a lookup.
            if (!actualKey.isNullOrBlank()) {
                return sessionsById[actualKey]
            }
        }
        return null
    }

    fun setCurrent(value: SessionInfo?) {
        current = value
    }

    fun startSession(session: SessionInfo, sessionIdKey: String? = null) {
        synchronized(this@SessionTracker) {
            setCurrent(session)
            sessions.clear()
            sessionsById.clear()
            addSession(session, sessionIdKey)
        }
    }

    fun reportProfit() {
        SafeUtils.runSafely {
            val allParams: HashMap<String, String> = hashMapOf()
            synchronized(this@SessionTracker) {
                sessions.forEach {
                    // Merging in list order means a later step's value wins when two steps share a
                    // key.
                    allParams.putAll(it.getParams())
                }
            }
            if (MagicCube.debugMode) {
                val debugSb = StringBuilder()
                allParams.forEach {
                    // Only parse timing keys are logged, each as {key:value}, followed by a comma.
                    if (it.key.contains("parse_node_during") || it.key.contains("parse_view_during")) {
                        debugSb.append("{")
                            .append(it.key)
                            .append(":")
                            .append(it.value)
                            .append("},")
                    }
                }
                if (debugSb.isNotBlank()) {
                    Logger2.log(debugSb.toString())
                }
            }
            allParams["channel"] = "Android"
            // When no tracker is configured, nothing is sent.
            MagicCube.tracker?.reportError("apm_market_magic_cube_profit", "market", allParams)
        }
    }

    fun switchSession(session: SessionInfo, previousDurationKey: String? = null) {
        synchronized(this@SessionTracker) {
            if (getCurrent() != null) {
                // No duration key is passed here, so the gap is stored on the step but not added
                // to its params. previousDurationKey is instead used as the step's lookup id.
                session.markDurationSince(getCurrent()!!)
            }
            addSession(session, previousDurationKey)
        }
    }

    private fun addSession(session: SessionInfo, sessionIdKey: String?) {
        synchronized(this@SessionTracker) {
            // Inserting at index size appends, keeping steps in call order.
            sessions.add(sessions.size, session)
            if (!sessionIdKey.isNullOrBlank()) {
                sessionsById[sessionIdKey] = session
            }
        }
    }
}
