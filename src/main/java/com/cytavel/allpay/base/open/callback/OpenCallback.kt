/*
 * Result listener with empty default handlers, so subclasses override only what they need.
 */
package com.cytavel.allpay.base.open.callback

abstract class OpenCallback {
    open fun onSuccess(result: Map<String, Any?>) {}
    open fun onError(errorCode: Int, errorMsg: String) {}
}
