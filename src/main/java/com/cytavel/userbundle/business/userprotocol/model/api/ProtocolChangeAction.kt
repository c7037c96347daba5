/*
 * Request object for the protocol.change.notice action that reads the current city code and area
 * code from LocationManager2 whenever an instance is built.
 */
package com.cytavel.userbundle.business.userprotocol.model.api

import com.cytavel.mapbundle.LocationManager2
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("protocol.change.notice")
class ProtocolChangeAction : BaseRequest2() {
    /**
     * 城市编码
     */
    var cityCode: String? = LocationManager2.getInstance().getCityCode()

    /**
     * 区域编码
     */
    var adCode: String? = LocationManager2.getInstance().getAdCode()
}
