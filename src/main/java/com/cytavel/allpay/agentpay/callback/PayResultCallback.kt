package com.cytavel.allpay.agentpay.callback

/**
 * 第三方支付渠道结果回调接口
 *
 * 调用时机：
 *   ThirdPartyPayHandler 在启动第三方支付后，收到渠道返回结果时调用此接口
 */
fun interface PayResultCallback {

    /**
     * 第三方支付渠道返回结果回调
     *
     * @param result 第三方支付渠道返回的结果字符串
     */
    fun onResult(result: String)
}
