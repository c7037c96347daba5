package com.cytavel.allpay.base.network

import com.cytavel.allpay.init.PayConfigHolder

object ServiceFactory2 {

    /**
     * retrofit 根据接口 生成 真实的请求接口对象 的方法
     * @param clazz 接口对应 class
     * @return 该接口对应的 retrofit 请求代理
     */
    fun <T> getService(clazz: Class<T>): T {
        // Throws when the pay config or its Retrofit is missing, so network setup must run before
        // any service is requested.
        val retrofit = PayConfigHolder.getConfig()?.retrofit
            ?: throw IllegalStateException("支付初始化错误，请初始化网络模块")
        return retrofit.create(clazz)
    }
}
