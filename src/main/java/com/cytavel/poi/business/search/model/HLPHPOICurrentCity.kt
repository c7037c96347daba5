/*
 * Defines the located-city row, which reports CITY_TYPE_CURRENT and records how the location
 * lookup ended.
 */
package com.cytavel.poi.business.search.model

class HLPHPOICurrentCity : HLPHPOIBaseCity() {
    override fun getItemType(): Int {
        return CITY_TYPE_CURRENT
    }

    /**
     * Defaults to success, so a new instance reads as located until the state is set otherwise.
     */
    var locationState: Int = LOCATION_STATE_SUCCESS

    var displayCityName: String? = null

    companion object {
        const val LOCATION_STATE_LOCATING = 1  //定位中
        const val LOCATION_STATE_SUCCESS = 2   //成功
        const val LOCATION_STATE_HAS_PERMISSION_FAILURE = 3  //失败，有权限
        const val LOCATION_STATE_NO_PERMISSION_FAILURE = 4   //失败，无权限
    }
}
