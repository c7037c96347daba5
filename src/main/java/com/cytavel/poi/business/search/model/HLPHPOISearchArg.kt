/*
 * Defines a Serializable bundle of settings for a POI search screen, built with constructor
 * defaults and then filled in through its mutable fields.
 */
package com.cytavel.poi.business.search.model

import android.app.Activity
import com.cytavel.servicepoi.model.HLPHPOIAddress
import java.io.Serializable

class HLPHPOISearchArg(val businessType: Int = 9, val searchAddressType: Int = 2, val roleType: Int = 0) : Serializable {
    var poiAddress: HLPHPOIAddress? = null
    var callbackKey: String? = null
    var dataSourceKey: String? = null
    var ubtParams: Map<String, String>? = null
    var customMapSelectActivity: Class<out Activity>? = null
    var startPoiAddress: HLPHPOIAddress? = null
    /**
     * Both display flags default to true, so map selection and common addresses are shown unless a
     * caller turns them off.
     */
    var showMapSelect: Boolean = true
    var showCommonAddress: Boolean = true
    var selectCity: Boolean = false
    var isModifyCommonAddress: Boolean = false
}
