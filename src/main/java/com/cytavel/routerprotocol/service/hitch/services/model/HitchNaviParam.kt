/*
 * Serializable navigation target. Latitude and longitude are strings defaulting to "0.0", and the
 * address and coordinate type default to empty strings.
 */
package com.cytavel.routerprotocol.service.hitch.services.model

import java.io.Serializable

data class HitchNaviParam(
    var lat: String = "0.0",  //纬度
    var lon: String = "0.0",  //经度
    var shortAddress: String = "", //地址
    var coordinateType: String = ""
) : Serializable
