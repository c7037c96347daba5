/*
 * Reports task errors: plain failures are only logged, while exceptions are logged and also sent
 * as an APM error event tagged with the request's component type and scene names.
 */
package com.cytavel.taskcenter.tracking

import com.cytavel.taskcenter.ext.logVerbose
import com.cytavel.taskcenter.service.request.HBTaskRequest

internal class TaskErrorReporter(private val reqInfo: HBTaskRequest) {

    fun logFailed(errCode: Int, errMsg: String?) {
        logVerbose("traceFailed >> $errCode $errMsg")
    }

    fun logException(e: Throwable) {
        logVerbose("traceException >> $e")
        sendApmError(
            hashMapOf<String, String>().apply {
                put("componentType", reqInfo.componentType.toString())
                put("sceneNameEn", reqInfo.subSceneNameEn)
                put("scenename", reqInfo.sceneNameEn)
                // Every exception uses the code -101, and a null message becomes an empty string.
                put("code", "-101")
                put("message", e.message ?: "")
            }
        )
    }

    private fun sendApmError(busInfo: HashMap<String, String>) {
        // The event id is "others", the second id is "market" and the error name goes in as the
        // page id.
        UbtTracker.trackCustom(
            "others",
            "market",
            "apmError_marketGrowTaskException",
            busInfo
        )
    }
}
