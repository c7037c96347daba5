/*
 * Every hook has an empty body, so subclasses override only the events they need.
 */
package com.cytavel.platform.balance.service.callback

abstract class OpenCallback {
    open fun onClose(data: Map<String, Any?>) {

    }

    open fun onOpenSuccess() {

    }

    open fun onOpenError(code: Int, msg: String) {

    }
}
