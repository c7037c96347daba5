package com.cytavel.platform.scan.kernal.util

import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.UbtPointEvent

/**
 * Sends one tracking event under the scan_process_path group, named by exceptionPoint. The
 * errorMsg field is the throwable's message, or empty when the throwable or its message is null.
 * Extra params are added only when non-empty.
 */
fun report(exceptionPoint: String, t: Throwable?, params: HashMap<String, String>? = null) {
    val ubtEvent = UbtPointEvent(exceptionPoint, "scan_process_path")
    ubtEvent.putBusinessInfo("errorMsg", t?.message ?: "")
    if (!params.isNullOrEmpty()) {
        ubtEvent.putAllBusinessInfo(params)
    }
    HiUbtManager.getInstance().trackEvent(ubtEvent)
}
