package com.cytavel.library.lego.service.track

import com.cytavel.library.lego.service.api.ComposeRequest
import com.cytavel.library.lego.util.LegoReporter
import com.cytavel.networking.http.core.HiResponse

/** Reports each module request of a lego page: page, module keys, result code and time taken. */
object ServiceTracker {

    fun report(request: ComposeRequest, response: HiResponse<*>, startTime: Long) {
        val params = HashMap<String, String>()
        params["pageCode"] = request.pageCode ?: ""
        request.moduleKey?.let { params["moduleKey"] = it.joinToString(",") }
        params["code"] = response.code.toString()
        params["success"] = response.isSuccess.toString()
        params["duration"] = (System.currentTimeMillis() - startTime).toString()
        LegoReporter.reportBusinessEvent("lego_service_request", params)
    }
}
