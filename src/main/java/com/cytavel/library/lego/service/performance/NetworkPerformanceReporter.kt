/*
 * Sends one report to LegoReporter under lego_network_performance for each ComposeRequest
 * response. A success sends its duration, a failure sends its message and code, and both send the
 * module keys and page code.
 */
package com.cytavel.library.lego.service.performance

import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.service.api.ComposeRequest
import com.cytavel.library.lego.util.LegoReporter
import com.cytavel.networking.http.core.HiResponse

internal object NetworkPerformanceReporter {

    fun report(
            request: ComposeRequest,
            response: HiResponse<List<@JvmSuppressWildcards ModuleEntity>>?,
            startTime: Long
    ) {
        response ?: return
        val params = HashMap<String, String>()
        val duration = System.currentTimeMillis() - startTime
        // Successes with a negative duration or one above 10000 ms are dropped, so 12000 ms is not
        // reported. Failures are reported whatever their duration.
        if (response.isSuccess && (0 > duration || duration > 10 * 1000)) {
            return
        }
        if (response.isSuccess) {
            params["duration"] = duration.toString()
            params["code"] = "0"
        } else {
            params["message"] = response.msg.toString()
            params["code"] = response.code.toString()
        }
        request.moduleKey?.let {
            // Uses the default ", " separator, so keys a and b become "a, b".
            params["moduleKey"] = it.joinToString()
        }
        params["pageKey"] = request.pageCode.toString()
        LegoReporter.reportPoint("lego_network_performance", "platform_lego", params)
    }
}
