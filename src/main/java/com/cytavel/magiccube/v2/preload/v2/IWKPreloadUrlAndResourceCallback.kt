/*
 * Receives a preload outcome: either a response or an error code with message.
 */
package com.cytavel.magiccube.v2.preload.v2

interface IWKPreloadUrlAndResourceCallback {

    fun onResponse(response: WKPreloadResponse<Any>)

    fun onError(code: Int, msg: String)

}
