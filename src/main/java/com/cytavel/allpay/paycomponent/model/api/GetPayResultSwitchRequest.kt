/*
 * Request model for the payment result page query. It carries the SDK version and an optional
 * array of trade numbers. Jackson ignores any unknown JSON properties when reading it.
 */
package com.cytavel.allpay.paycomponent.model.api

import com.cytavel.allpay.init.SdkVersion
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("com.alphapay.paymentOrder.paymentResultPageQuery")
@JsonIgnoreProperties(ignoreUnknown = true)
class GetPayResultSwitchRequest : BaseRequest2() {
    /**
     * SDK版本号
     */
    var paymentSdkVersion: String = SdkVersion.sdkVersion

    /**
     * Stays null unless a caller supplies trade numbers.
     */
    var businessTradeNos: Array<String>? = null
}
