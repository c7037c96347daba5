/*
 * Request for the "user.account.goonQuickLanding" action, carrying a face order id with location
 * and mobile.
 */
package com.cytavel.userbundle.business.login.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

/**
 * Every field defaults to "" rather than null, and the coordinates are strings, not numbers.
 */
@ActionValue("user.account.goonQuickLanding")
class ContinueLoginAction(
        var faceOrderId: String? = "",
        var longitude: String? = "",
        var latitude: String? = "",
        var cityCode: String? = "",
        var adCode: String? = "",
        var mobile: String? = ""
) : BaseRequest2()
