package com.cytavel.advertbundle.operationpos.posfactory.pay.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

/**
 * Description：
 * 支付页面关联的运营位
 */
@ActionValue(value = "user.operationPos.getPayOps")
class PayBannerRequest(var posType: Int, var payScene: Int) : BaseRequest2()
