/*
 * Request for the user.account.getMessageList action, paged by start and limit, which both default
 * to 0.
 */
package com.cytavel.advertbundle.business.messagelist.model.api

import com.cytavel.mapbundle.LocationManager2
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.account.getMessageList")
class MineMessageRequest(
    var start:Int = 0,
    var limit:Int = 0
): BaseRequest2() {
    /**
     * Codes are read from LocationManager2 once, when the request is constructed.
     */
    val cityCode: String? = LocationManager2.getInstance().cityCode
    val adCode: String? = LocationManager2.getInstance().adCode
}
