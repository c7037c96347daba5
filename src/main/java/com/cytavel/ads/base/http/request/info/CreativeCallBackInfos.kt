package com.cytavel.ads.base.http.request.info

/**
 * One creative event (shown, clicked ...) reported back to the ad server, with the ids it
 * concerns. Extra report fields are set on it by their field names.
 */
class CreativeCallBackInfos(var event: String? = null) {
    var creativeId: String? = null
    var traceId: String? = null
    var serverTimeStamp: String? = null
    var eventTime: String? = null
    var pageId: String? = null
    var elemId: String? = null
    var taskName: String? = null
    var taskId: String? = null
    var childTaskName: String? = null
    var childTaskId: String? = null
    var ai_sentence: String? = null
    var material_id: String? = null
    var params: String? = null
    var requestId: String? = null
}
