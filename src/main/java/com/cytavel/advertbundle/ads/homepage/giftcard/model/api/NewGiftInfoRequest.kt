/*
 * Request for the homepage package query: channelId is fixed at 4, while cityCode and adCode are
 * read from LocationManager2 once, when the request is constructed.
 */
package com.cytavel.advertbundle.ads.homepage.giftcard.model.api

import com.cytavel.mapbundle.LocationManager2
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("activity.app.homepage.queryPackage")
class NewGiftInfoRequest(
        var noPermActivityList: MutableList<String>? = null
) : BaseRequest2() {
    val channelId = "4"
    val cityCode: String = LocationManager2.getInstance().cityCode
    val adCode: String = LocationManager2.getInstance().adCode
}
