/*
 * Declares a callback that delivers a result string for a callback id.
 */
package com.cytavel.bundlelibrary.phWeb.callback

interface JsCallback {
    fun onResult(callbackId: String, result: String)
}
