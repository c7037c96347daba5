package com.cytavel.allpay.init.activity

/**
 * 支付请求
 *
 */
abstract class PayRequest
