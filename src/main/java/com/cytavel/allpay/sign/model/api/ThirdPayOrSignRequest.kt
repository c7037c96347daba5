package com.cytavel.allpay.sign.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

/**
 * 三方支付或签约下单：支付（PAY）或签约（SIGN）一笔流水号，经三方渠道（thirdCode）；服务端答以三方订单串
 */
@ActionValue("com.alphapay.thirdPayOrSign")
class ThirdPayOrSignRequest : BaseRequest2() {
    var type: String? = null
    var userId: String? = null
    var serialNumber: String? = null
    var thirdCode: String? = null
}
