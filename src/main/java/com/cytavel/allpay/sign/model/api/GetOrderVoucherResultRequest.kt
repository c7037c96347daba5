/*
 * Request model for the order voucher query, carrying the voucher number to look up.
 */
package com.cytavel.allpay.sign.model.api

import com.cytavel.allpay.base.model.api.BasePayApiModel
import com.cytavel.networking.http.core.ActionValue

@ActionValue(value = "alphapay.ordervoucher.query")
class GetOrderVoucherResultRequest : BasePayApiModel() {

    var orderVoucherNo: String = ""

}
