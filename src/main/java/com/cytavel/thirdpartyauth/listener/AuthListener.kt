package com.cytavel.thirdpartyauth.listener

/**
 * The outcome of a third-party authorization: its result (a token, a phone number, the provider's
 * result model), or the provider's code and message when it did not finish.
 */
interface AuthListener<T> {
    fun onSuccess(value: T?)

    fun onFailed(code: String, errMsg: String)
}
