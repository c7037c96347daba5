/*
 * Exposes three JavaScript-callable methods under business/ajax. Local ajax calls go to one
 * handler, and both pre-request variants go to a second handler.
 */
package com.cytavel.h5offline.prerequest

import com.dalbelio.hybrid.BaseHybridService
import com.dalbelio.hybrid.JsCallProto
import com.carykey.hybrid.annotation.HybridMethod
import com.carykey.hybrid.annotation.HybridService

@HybridService(name = "business/ajax")
class PreRequestHybridService : BaseHybridService() {
    private val requestHandler = AjaxRequestHandler()
    private val preRequestHandler = PreRequestHandler()

    @HybridMethod
    fun ajaxRequestFromLocal(jsCallProto: JsCallProto) {
        // The call is skipped entirely when no webView is attached, so the handler is only given a
        // non-null view.
        webView?.run { requestHandler.handle(jsCallProto, this) }
    }

    @HybridMethod
    fun ajaxRequestPreRequest(jsCallProto: JsCallProto) {
        // The extra true argument is the only difference from fetchRequestPreRequest, which passes
        // no third argument.
        preRequestHandler.handle(jsCallProto, webView, true)
    }

    @HybridMethod
    fun fetchRequestPreRequest(jsCallProto: JsCallProto) {
        preRequestHandler.handle(jsCallProto, webView)
    }

}
