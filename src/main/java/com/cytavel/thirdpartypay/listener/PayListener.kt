package com.cytavel.thirdpartypay.listener

/**
 * 三方支付平台的支付结果回调
 */
interface PayListener<T> {
    fun onSuccess(result: T?)

    fun onFailed(code: Int, message: String)
}
