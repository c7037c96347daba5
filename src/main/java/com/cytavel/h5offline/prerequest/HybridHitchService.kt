/*
 * Exposes two JavaScript-callable methods under the hybrid service name business/h5offline, and
 * each passes the incoming call and the current webView straight to its own handler.
 */
package com.cytavel.h5offline.prerequest

import com.dalbelio.hybrid.BaseHybridService
import com.dalbelio.hybrid.JsCallProto
import com.carykey.hybrid.annotation.HybridMethod
import com.carykey.hybrid.annotation.HybridService

@HybridService(name = "business/h5offline")
class HybridHitchService : BaseHybridService() {
    /**
     * Each handler is created once with the service instance and reused for every later call to
     * its method.
     */
    private val requestHandler = AjaxRequestHandler()
    private val preRequestHandler = PreRequestHandler()

    @HybridMethod
    fun ajaxRequestFromLocal(jsCallProto: JsCallProto) {
        requestHandler.handle(jsCallProto, webView)
    }

    @HybridMethod
    fun ajaxRequestPreRequest(jsCallProto: JsCallProto) {
        preRequestHandler.handle(jsCallProto, webView)
    }

}
