package com.cytavel.thirdpartypay.listener

/**
 * 解约挽留结果回调
 */
abstract class UnSignDetainListener {
    abstract fun onSuccess()

    abstract fun onFailed(errorCode: Int, errorMsg: String)
}
