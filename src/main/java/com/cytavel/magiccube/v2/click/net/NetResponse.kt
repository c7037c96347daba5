package com.cytavel.magiccube.v2.click.net

/** The answer of a card's request: success, its status, and the error when it failed. */
interface NetResponse {
    val isSuccess: Boolean

    fun status(): NetStatus

    fun getError(): NetStatus
}

/** A request's result code and message. */
class NetStatus(val code: Int, val msg: String?)

/** A card's request as reports name it: action, module and parameters. */
interface NetResult {
    val action: String
    val module: String
    val requestParams: Map<String, Any?>?
}
