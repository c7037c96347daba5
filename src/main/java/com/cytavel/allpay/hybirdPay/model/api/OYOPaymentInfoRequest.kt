package com.cytavel.allpay.hybirdPay.model.api

import com.cytavel.networking.http.core.BaseRequest2

/**
 * 酒店（OYO）订单支付信息查询请求
 */
class OYOPaymentInfoRequest : BaseRequest2()
