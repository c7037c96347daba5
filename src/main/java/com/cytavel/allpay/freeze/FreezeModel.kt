package com.cytavel.allpay.freeze

import java.io.Serializable

/**
 * 资金冻结（预授权）入参
 */
class FreezeModel : Serializable {
    var freezeOrderVoucherNo: String? = null
    var freezeAmount: String? = null
}
