package com.cytavel.allpay.sign

/**
 * Outcome of a sign or unsign flow, delivered on the main thread by the managers.
 */
interface SignCallback {

    fun onSuccess()

    /**
     * Receives a server status or a local error code; msg may be null.
     */
    fun onFail(code: Int, msg: String?)
}
