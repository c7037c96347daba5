package com.cytavel.thirdpartypay.listener

/**
 * 渠道原始结果（如 "SUCCESS" 或渠道错误码）回调，用于埋点
 */
interface PayChannelResultListener {
    fun onResult(result: String)
}
