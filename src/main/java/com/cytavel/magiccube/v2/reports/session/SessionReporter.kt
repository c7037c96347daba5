/*
 * Records the timed stages of one load-and-parse session and sends error events. Each public start
 * method builds a SessionInfo under the current sessionId with a stage key and a state code, adds
 * the common request fields, and hands it to the tracker under that key. The matching end method
 * looks the start record up by that key, measures the elapsed time into a *_during field, adds
 * state and any failure text, and hands the result over under no key. The tracker keeps records
 * between calls, so an end call measures against whatever its start call stored earlier. Finishing
 * calls flush the tracker, while the APM and HTTP error methods bypass it and report straight to
 * the MagicCube tracker.
 */
package com.cytavel.magiccube.v2.reports.session

import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.utils.ErrorMessages
import com.cytavel.magiccube.utils.SafeUtils
import com.cytavel.magiccube.v2.RequestInfo
import com.cytavel.magiccube.v2.click.net.NetResult
import com.cytavel.magiccube.v2.configs.MagicCube
import java.util.HashMap
import java.util.UUID

/**
 * Reports the load and parse stages of a session with their state codes, durations and failures.
 */
class SessionReporter(private val reqInfo: RequestInfo) {

    /**
     * Tags every record and error event. Only newSession replaces it, and that leaves the
     * tracker's stored records in place.
     */
    private var sessionId: String = UUID.randomUUID().toString()
    /**
     * Shared by all report methods: start methods store records in it under their keys, and end
     * methods look them up by those keys.
     */
    private val tracker = SessionTracker()

    private fun reportLoadJsEnd(code: Int, reason: String? = null, desc: String? = null) {
        // This is the only end method that runs inside SafeUtils.runSafely; the other end methods
        // call the tracker directly.
        SafeUtils.runSafely {
            // The start record is looked up by its key. The end record below is added under no
            // key, so it keeps the earlier records of the session.
            val session = tracker.findSession("load_js_start")
            val sessionInfo = SessionInfo(sessionId)
                .markStart("load_js_end")
                .put("state", code.toString())
                .markDurationSince(session, "load_js_during")
            // A null or blank reason or desc is left out rather than sent as an empty field; every
            // end method applies the same rule.
            if (!reason.isNullOrBlank()) {
                sessionInfo.put("fail_reason", reason)
            }
            if (!desc.isNullOrBlank()) {
                sessionInfo.put("fail_desc", desc)
            }
            addCommonParams(sessionInfo)
            tracker.switchSession(sessionInfo)
        }

    }

    /**
     * Copies scene, subScene and styleUrl from reqInfo into every record. It sets total_during
     * from whatever tracker.getCurrent() returns at call time. Start methods call this before
     * switchSession, so there it is measured against the previously current record.
     */
    private fun addCommonParams(sessionInfo: SessionInfo) {
        sessionInfo.put("scene", reqInfo.scene)
            .put("subScene", reqInfo.subScene)
            .put("styleUrl", reqInfo.styleUrl)
            .markDurationSince(totalTimer, "total_during")
    }

    private fun reportLoadEnd(code: Int, reason: String? = null, desc: String? = null) {
        val session = tracker.findSession("load_net_start")
        val sessionInfo = SessionInfo(sessionId)
            .markStart("load_net_end")
            .put("state", code.toString())
            .markDurationSince(session, "load_net_during")
        if (!reason.isNullOrBlank()) {
            sessionInfo.put("fail_reason", reason)
        }
        if (!desc.isNullOrBlank()) {
            sessionInfo.put("fail_desc", desc)
        }
        addCommonParams(sessionInfo)
        tracker.switchSession(sessionInfo)
    }

    /**
     * Closes the whole load stage opened by reportLoadStart. The failure paths call it with 198;
     * reportLoadEnd, reportLoadFinish and reportLoadEndFailure call it with 199.
     */
    private fun reportLoadTimer(code: Int, reason: String? = null, desc: String? = null) {
        val session = tracker.findSession("load_start")

        val sessionInfo = SessionInfo(sessionId)
            .markStart("load_end")
            .put("state", code.toString())
            .markDurationSince(session, "load_during")
        if (!reason.isNullOrBlank()) {
            sessionInfo.put("fail_reason", reason)
        }

        if (!desc.isNullOrBlank()) {
            sessionInfo.put("fail_desc", desc)
        }
        addCommonParams(sessionInfo)

        tracker.switchSession(sessionInfo)
    }

    private fun reportParseVmEnd(code: Int, reason: String? = null, desc: String? = null) {
        val session = tracker.findSession("parse_vm_start")
        val sessionInfo = SessionInfo(sessionId)
            .markStart(defaultKey = "parse_vm_end")
            .put(key = "state", value = code.toString())
            .markDurationSince(session, "parse_vm_during")
        if (!reason.isNullOrBlank()) {
            sessionInfo.put("fail_reason", reason)
        }

        if (!desc.isNullOrBlank()) {
            sessionInfo.put("fail_desc", desc)
        }
        addCommonParams(sessionInfo)
        tracker.switchSession(sessionInfo)

    }

    private fun reportParseNodeEnd(code: Int, reason: String? = null, desc: String? = null) {
        val session = tracker.findSession("parse_node_start")

        val sessionInfo = SessionInfo(sessionId)
            .markStart("parse_node_end")
            .put("state", code.toString())
            .markDurationSince(session, "parse_node_during")

        if (!reason.isNullOrBlank()) {
            sessionInfo.put("fail_reason", reason)
        }

        if (!desc.isNullOrBlank()) {
            sessionInfo.put("fail_desc", desc)
        }
        addCommonParams(sessionInfo)
        tracker.switchSession(sessionInfo)
    }

    /**
     * Closes the parse stage opened by reportParseStart and takes no failure text. It gets 598
     * through reportProfit after an error, and 599 through reportParseDone.
     */
    private fun reportParseFinish(code: Int) {
        val session = tracker.findSession("parse_start")
        val sessionInfo = SessionInfo(sessionId)
            .markStart("parse_end")
            .put("state", code.toString())
            .markDurationSince(session, "parse_during")
        addCommonParams(sessionInfo)
        tracker.switchSession(sessionInfo)
    }


    private fun reportParseViewEnd(code: Int, reason: String? = null, desc: String? = null) {
        val session = tracker.findSession("parse_view_start")
        val sessionInfo = SessionInfo(sessionId)
            .markStart("parse_view_end")
            .put("state", code.toString())
            .markDurationSince(session, "parse_view_during")
        if (!reason.isNullOrBlank()) {
            sessionInfo.put("fail_reason", reason)
        }

        if (!desc.isNullOrBlank()) {
            sessionInfo.put("fail_desc", desc)
        }
        addCommonParams(sessionInfo)
        tracker.switchSession(sessionInfo)
    }

    /**
     * Read from the tracker again on every access, not cached.
     */
    private val totalTimer: SessionInfo? get() = tracker.getCurrent()

    /**
     * Error ending for parsing: closes the parse stage with 598, then flushes the tracker.
     */
    private fun reportProfit() {
        reportParseFinish(598)
        flush()
    }

    private fun flush() {
        tracker.reportProfit()
    }

    fun newSession() {
        sessionId = UUID.randomUUID().toString()
    }

    /**
     * Ignored unless flag is 0, like every flag-taking method here; for example, flag 1 records
     * nothing.
     */
    fun reportParseStart(flag: Int) {
        if (flag != 0) return

        val sessionInfo = SessionInfo(sessionId)
            .markStart(defaultKey = "parse_start")
            .put(key = "state", value = "500")
        addCommonParams(sessionInfo)
        tracker.switchSession(sessionInfo, "parse_start")
    }

    /**
     * Maps code to a reason text and closes the load stage with 198. Unlike reportLoadFailed, it
     * neither closes the net sub-stage nor flushes.
     */
    fun reportLoadError(code: Int, errMsg: String?) {
        val reason = ErrorMessages.getMessage(code)
        reportLoadTimer(198, reason, errMsg)
    }

    fun reportParseNodeError(code: Int, errMsg: String?, flag: Int) {
        if (flag != 0) return
        val reason = ErrorMessages.getMessage(code)
        // Closes the node sub-stage with 528, then ends the whole parse stage with 598 and
        // flushes.
        reportParseNodeEnd(528, reason, errMsg)
        reportProfit()
    }

    /**
     * Sent straight to MagicCube's tracker, not through SessionTracker, so it never touches stored
     * records. If getTracker() returns null, the event is dropped. A null method name, arguments
     * or message becomes an empty string.
     */
    fun reportApmError(code: Int, errMsg: String?, methodChannelName: String?, arguments: String?) {
        val reason = ErrorMessages.getMessage(code)
        val params = HashMap<String, String>()
        params["methodName"] = methodChannelName ?: ""
        params["arguments"] = arguments ?: ""
        params["session"] = sessionId
        params["code"] = code.toString()
        params["fail_desc"] = errMsg ?: ""
        params["scene"] = reqInfo.scene
        params["styleUrl"] = reqInfo.styleUrl
        params["subScene"] = reqInfo.subScene
        params["fail_reason"] = reason
        params["channel"] = "Android"

        MagicCube.getTracker()?.reportError("apmError_wukobng_action", "market", params)
    }

    /**
     * Sends the same fields as reportApmError except methodName and arguments, plus the request's
     * action, module and requestParams serialized to JSON by fastjson.
     */
    fun reportHttpError(requestAdapter: NetResult, code: Int, errMsg: String?) {
        val reason = ErrorMessages.getMessage(code
        )
        val params = HashMap<String, String>()
        params["session"] = sessionId
        params["code"] = code.toString()
        params["fail_desc"] = errMsg ?: ""
        params["scene"] = reqInfo.scene
        params["styleUrl"] = reqInfo.styleUrl
        params["subScene"] = reqInfo.subScene
        params["fail_reason"] = reason

        params["http_action"] = requestAdapter.action
        params["http_module"] = requestAdapter.module
        params["http_params"] = JSONObject.toJSONString(requestAdapter.requestParams)
        params["channel"] = "Android"

        MagicCube.getTracker()?.reportError("apmError_wukobng_action", "market", params)
    }

    fun isSameSession(sessionReporter: SessionReporter?): Boolean {
        // Returns false for a null reporter, and true only when both reporters hold the same
        // sessionId.
        return sessionReporter?.sessionId?.let { sessionId == it } ?: false
    }

    fun reportLoadStart() {
        val sessionInfo = SessionInfo(sessionId)
            .markStart("load_start")
            .put("state", "100")
            .put("session", sessionId)
        addCommonParams(sessionInfo)
        // This is the only start method that uses startSession; every other start method uses
        // switchSession.
        tracker.startSession(sessionInfo, "load_start")
    }

    fun reportParseNodeStart(flag: Int) {
        if (flag != 0) return

        val sessionInfo = SessionInfo(sessionId)
            .markStart(defaultKey = "parse_node_start")
            .put("state", "520")
        addCommonParams(sessionInfo)
        tracker.switchSession(sessionInfo, "parse_node_start")
    }

    fun reportJsLoadError(code: Int, errMsg: String?) {
        val reason = ErrorMessages.getMessage(code)
        reportLoadJsEnd(138, reason, errMsg)
    }

    fun reportViewError(code: Int, errMsg: String?, flag: Int) {
        if (flag != 0) return
        val reason = ErrorMessages.getMessage(code)
        // Closes the view sub-stage with 538, then ends the whole parse stage with 598 and
        // flushes.
        reportParseViewEnd(538, reason, errMsg)
        reportProfit()
    }

    fun reportLoadEnd() {
        reportLoadTimer(199
        )
    }

    fun reportParseNodeEnd(flag: Int) {
        if (flag != 0) return
        // The explicit nulls select the private overload. reportParseNodeEnd(529) alone would
        // resolve to this one-Int method with flag 529 and return without recording anything.
        reportParseNodeEnd(529, null, null)
    }

    /**
     * Closes the net sub-stage with 128 and the failure text, then the whole load stage with 198
     * and no text, then flushes.
     */
    fun reportLoadFailed(code: Int, errMsg: String?) {
        val reason = ErrorMessages.getMessage(code)
        reportLoadEnd(128, reason, errMsg)
        reportLoadTimer(198)
        flush()
    }

    fun reportLoadNetStart() {
        val sessionInfo = SessionInfo(sessionId)
            .markStart(defaultKey = "load_net_start")
            .put("state", "120")
            .put("load_net_during", "-1")
        addCommonParams(sessionInfo)

        tracker.switchSession(
            sessionInfo, "load_net_start")
    }

    fun reportParseViewStart(flag: Int) {
        if (flag != 0) return
        val sessionInfo = SessionInfo(sessionId)
            .markStart(defaultKey = "parse_view_start")
            .put("state", "530")
        addCommonParams(sessionInfo)
        tracker.switchSession(sessionInfo, "parse_view_start")
    }

    fun reportParseVmError(code: Int, errMsg: String?) {
        val reason = ErrorMessages.getMessage(code)
        // Closes the vm sub-stage with 518, then ends the whole parse stage with 598 and flushes.
        reportParseVmEnd(518, reason, errMsg)

        reportProfit()
    }

    fun reportLoadJsStart() {
        val sessionInfo = SessionInfo(sessionId)
            .markStart("load_js_start")
            .put("state", "130")
            .put("load_js_during", "-1")
        addCommonParams(sessionInfo)

        tracker.switchSession(sessionInfo, "load_js_start")
    }

    fun reportParseViewEnd(flag: Int) {
        if (flag != 0) return

        // Explicit nulls for the same reason as in reportParseNodeEnd(flag): a single Int would
        // call this method again with flag 539.
        reportParseViewEnd(539, null, null)

        // Successful view parsing also ends the whole parse stage with 599 and flushes.
        reportParseDone()
    }

    fun reportJsLoadFailure() {
        // Passes the same 138 as reportJsLoadError, but with no reason or description.
        reportLoadJsEnd(138)
    }

    fun reportLoadFinish() {
        reportLoadTimer(199)
    }

    fun reportLoadEndFailure() {
        // Closes the net sub-stage with 129, then the load stage with 199, and does not flush.
        reportLoadEnd(129)
        reportLoadTimer(199)
    }

    fun reportParseDone() {
        reportParseFinish(599)
        // Flushing follows the final parse record, so that record is already in the tracker when
        // reportProfit runs.
        flush()
    }

    fun reportParseVmStart() {
        val sessionInfo = SessionInfo(sessionId)
            .markStart(defaultKey = "parse_vm_start")
            .put("state", "510")
            .put("parse_vm_during", "-1")
        addCommonParams(sessionInfo)

        tracker.switchSession(sessionInfo, "parse_vm_start")
    }

    fun reportParseVmEnd() {
        // With no arguments only the private overload applies, so this records parse_vm_end with
        // 519.
        reportParseVmEnd(519)
    }
}
