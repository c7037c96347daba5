/*
 * Request model for the user.ali.autopay action, carrying adCode and cityCode, both empty unless
 * set.
 */
package com.cytavel.platform.accountinfo.autopay.model

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.ali.autopay")
class AutoPayRequest : BaseRequest2() {
    var adCode: String = ""
    var cityCode: String = ""
}
