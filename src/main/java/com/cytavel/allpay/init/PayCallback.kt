package com.cytavel.allpay.init

/**
 * AllPay支付回调
 *
 */
interface PayCallback {

}
