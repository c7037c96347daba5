package com.cytavel.allpay.init

/**
 * App信息
 */
interface AppInfoProvider {
    /**
     * 支付appId
     */
    val appId: String

    /**
     * 支付appSecret
     */
    val appSecret: String
}
