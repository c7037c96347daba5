package com.cytavel.allpay.sign.model.entity

import java.io.Serializable

/**
 * 结算金签约申请结果：applyStatus（APPLY_SUCCESS 带签约页 signUrl，AUTHORIZED 已签约，其他失败）
 */
class BalanceSignData : Serializable {
    var applyStatus: String? = null
    var signUrl: String? = null
    var failReason: String? = null
}
