package com.cytavel.allpay.precashier.callback

/**
 * Every hook defaults to a no-op, so subclasses override only the events they need.
 */
abstract class BaseCallback {
    open fun onDismiss() {

    }

    open fun onFailed(code: Int, errorMsg: String) {

    }

    open fun onSuccess(data: Map<String, Any?>) {

    }

    /** The standard container's DSL view: a channel picked there (its params), the view loaded or not. */
    open fun onChannelSelected(data: Map<String, Any?>) {
    }

    open fun onLoadFailed(code: Int, errorMsg: String) {
    }

    open fun onLoadSuccess() {
    }
}
