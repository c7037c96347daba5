package com.cytavel.thirdpartypay.listener

/**
 * 三方平台签约结果回调
 */
interface SignListener<T> {
    fun onSuccess(result: T?)

    fun onFailed(code: Int, errMsg: String)
}
