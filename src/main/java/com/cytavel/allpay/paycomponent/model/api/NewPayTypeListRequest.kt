/*
 * Serializable request model for fetching pay channels. Callers fill in the location, order,
 * amount, voucher and extension fields before it is sent.
 */
package com.cytavel.allpay.paycomponent.model.api

import com.cytavel.allpay.base.model.api.BasePayApiModel
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean
import com.cytavel.networking.http.core.ActionValue

import java.io.Serializable

@ActionValue("com.alphapay.getPayChannel")
class NewPayTypeListRequest : BasePayApiModel(), Serializable {

    var adCode: String? = null
    var alipayInstallFlag: String? = null
    var cityCode: String? = null
    var hasBundleSaleInfo: String? = null
    var selectBundleSale: String? = null
    var scene: String? = null
    /**
     * This field and clientStyleType default to an empty string rather than null, so the two
     * states stay distinct.
     */
    var actionOrigin: String? = ""
    var clientStyleType: String? = ""
    var payProjectGuid: String? = null
    //  订单类型
    var businessType: String? = null
    var useClientBizType: String? = null
    var orderId: String? = null
    /**
     * May be null; nothing here ties it to orderId.
     */
    var orders: List<OrderInfoBean>? = null
    /**
     * The amount is held as text and starts empty, not null.
     */
    var amount: String? = ""
    var tenantId:String? = null
    var currentSdkVersion: String? = null
    var waitPayGuid: String? = null
    var voucherNos: List<String>? = null // 代金券id
    /**
     * Values are untyped, so whatever reads or serializes this map must cope with any value type.
     */
    var extension: Map<String,Any>? = null
    var extraInfos: Map<String, String>? = null
}
