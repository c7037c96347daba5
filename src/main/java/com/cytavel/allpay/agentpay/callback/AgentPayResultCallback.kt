package com.cytavel.allpay.agentpay.callback

/**
 * 渠道支付结果回调（支付控制器 -> AgentPayProcessor）
 */
interface AgentPayResultCallback {
    fun onSuccess(data: String)

    fun onFail(code: Int, msg: String)
}
