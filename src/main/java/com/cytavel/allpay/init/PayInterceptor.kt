package com.cytavel.allpay.init

/**
 * 支付拦截器
 *
 */
interface PayInterceptor {

}
