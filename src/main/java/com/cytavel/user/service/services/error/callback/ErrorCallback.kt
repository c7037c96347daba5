/*
 * Callback for the start of an operation and for an error with its code and message.
 */
package com.cytavel.user.service.services.error.callback

interface ErrorCallback {

    fun onStart()

    fun onError(errorCode: Int, errorMessage: String)
}
