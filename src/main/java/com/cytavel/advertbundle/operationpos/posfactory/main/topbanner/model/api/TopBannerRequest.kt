/*
 * Request for the banner position call, with its action set by @ActionValue; cityCode and adCode
 * default to null and businessType to 0.
 */
package com.cytavel.advertbundle.operationpos.posfactory.main.topbanner.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue(value = "user.homePage.bannerPos")
class TopBannerRequest: BaseRequest2() {
    var cityCode: String? = null
    var adCode: String? = null
    var businessType = 0
}
