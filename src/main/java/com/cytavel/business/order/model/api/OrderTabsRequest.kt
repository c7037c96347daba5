/*
 * Trip-tabs request carrying a city code and an ad code, both defaulting to empty strings.
 */
package com.cytavel.business.order.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseAction

@ActionValue("user.ride.tripTabs")
class OrderTabsRequest : BaseAction {

    var cityCode = ""
    var adCode = ""

    @JvmOverloads
    constructor(cityCode:String = "", adCode: String = "") : super(){
        this.cityCode = cityCode
        this.adCode = adCode
    }
}
