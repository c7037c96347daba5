package com.cytavel.allpay.paycomponent.model.api

import com.cytavel.networking.http.core.BaseRequest2

/**
 * 三方支付信息查询请求（按订单号）
 */
class ThirdPaymentInfoRequest : BaseRequest2()
