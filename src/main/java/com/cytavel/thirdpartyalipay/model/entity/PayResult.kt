package com.cytavel.thirdpartyalipay.model.entity

/**
 * 支付宝 SDK payV2 返回的结果 Map：resultStatus（状态码）、result（结果串）、memo（说明）
 */
class PayResult(rawResult: Map<String, String>?) {
    val resultStatus: String? = rawResult?.get("resultStatus")
    val result: String? = rawResult?.get("result")
    val memo: String? = rawResult?.get("memo")
}
