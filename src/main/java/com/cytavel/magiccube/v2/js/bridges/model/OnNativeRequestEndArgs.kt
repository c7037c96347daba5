package com.cytavel.magiccube.v2.js.bridges.model

/**
 * What a card script's own request ended with, as its setState call hands it on: the request
 * (module, action, params) and the response (code, msg, data).
 */
class OnNativeRequestEndArgs {
    var request: HashMap<String, Any?>? = null
    var response: HashMap<String, Any?>? = null
}
