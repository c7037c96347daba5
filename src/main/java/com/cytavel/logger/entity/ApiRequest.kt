/*
 * A mutable record of one API call: its start and end time strings, duration, action, network,
 * body, error text, and an ok/failed state.
 */
package com.cytavel.logger.entity

/**
 * 一个api请求任务
 */
class ApiRequest {
    companion object {
        const val STATE_SUCCESS = "ok"
        const val STATE_FAILED = "failed"
    }

    var start = ""

    var end = ""

    var duration = 0L

    var action = ""

    var network = ""

    /**
     * Starts as STATE_SUCCESS and becomes STATE_FAILED only when an error message is set.
     */
    var state = STATE_SUCCESS

    var body = ""

    var errorMSg = ""

}
