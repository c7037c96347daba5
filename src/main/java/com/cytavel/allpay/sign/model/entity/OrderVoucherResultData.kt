/*
 * Order voucher query result; absent fields keep their defaults and unknown ones are ignored.
 */
package com.cytavel.allpay.sign.model.entity

import java.io.Serializable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class OrderVoucherResultData : Serializable {

    var accessCode: String = ""
    var businessOperateCode: String = ""
    var businessTradeNo: String = ""
    var businessType: String = ""
    var chargeType: String = ""
    var globalId: String = ""
    var mainAccountId: String = ""
    var orderStatus: String = ""
    var orderTime: String = ""
    /**
     * Nullable, unlike the string fields, so null means the amount was absent rather than zero.
     */
    var orderVoucherAmount: Double? = null
    var orderVoucherNo: String = ""
    var orderVoucherType: Int? = null
    var paymentVersion: String = ""
}
