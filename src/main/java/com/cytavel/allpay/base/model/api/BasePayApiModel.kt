package com.cytavel.allpay.base.model.api

import com.cytavel.networking.http.core.BaseRequest2

/**
 * 支付网关请求基类：公共字段（action、token、版本等）由 BaseRequest2 注入，
 * 另带支付 SDK 的系统标识。
 */
open class BasePayApiModel : BaseRequest2() {
    var currentSdkOS: String? = "Android"
    var originalSystemCode: String? = null
}
