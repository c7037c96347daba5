/*
 * Carries the settings a map address-pick page starts from: MapSelectViewModel reads the three
 * constructor values for labels, button background and history saving, and copies the mutable
 * fields into the search argument.
 */
package com.cytavel.poi.business.map.model

import android.app.Activity
import com.cytavel.servicepoi.model.HLPHPOIAddress
import java.io.Serializable

/**
 * 地图选点参数
 */
class HLPHPOIMapSelectArg constructor(
    val businessType: Int = 9,
    val searchAddressType: Int = 2,
    val roleType: Int = 0
) : Serializable {
    var callbackKey: String? = null
    var customMapSelectActivity: Class<out Activity>? = null
    var dataSourceKey: String? = null
    var poiAddress: HLPHPOIAddress? = null
    var isModifyCommonAddress: Boolean = false
    var ubtParams: Map<String, String>? = null

    /**
     * 起点地址
     */
    var startPoiAddress: HLPHPOIAddress? = null
}
