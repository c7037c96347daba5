package com.cytavel.thirdpartypay.listener

/**
 * 解约挽留结果回调
 */
interface UnSignDetainListener {
    fun onSuccess()

    fun onFailed(errorCode: Int, errorMsg: String)
}
