/*
 * Request model for the com.alphapay.authSignApply action that applies for a balance sign.
 */
package com.cytavel.allpay.sign.model.api

import com.cytavel.allpay.init.SdkVersion
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue(value = "com.alphapay.authSignApply")
@JsonIgnoreProperties(ignoreUnknown = true)
class GetBalanceSignRequest : BaseRequest2() {
    /**
     * Takes the SDK version current when the object is built.
     */
    var currentSdkVersion: String = SdkVersion.sdkVersion
    /**
     * Defaults to StandardCashier; callers may replace it or set it to null.
     */
    var actionOrigin: String? = "StandardCashier"
    //签约完成后的回跳地址
    var returnUrl: String = "appscheme://pay.example/settlebalance/sign/success"
}
