package com.cytavel.allpay.sign.model.entity

import java.io.Serializable

/**
 * 结算金签约入参：发起来源
 */
class SettleBalanceSignModel : Serializable {
    var actionOrigin: String? = null
}
