/*
 * Maps any city item to a new HLPHPOICurrentCity whose display depends on the locationState given
 * at construction. Code and name are copied first. State 2 then overwrites them from the location
 * manager, states 1, 3 and 4 set only the display text, and any other state leaves the display
 * name unset.
 */
package com.cytavel.poi.business.search.city.vm

import com.cytavel.mapbundle.LocationManager2
import com.cytavel.poi.business.search.model.HLPHPOIBaseCity
import com.cytavel.poi.business.search.model.HLPHPOICurrentCity

internal class CurrentCityMapper(private val locationState: Int) : (HLPHPOIBaseCity) -> HLPHPOIBaseCity {
    override fun invoke(item: HLPHPOIBaseCity): HLPHPOIBaseCity {
        val city = HLPHPOICurrentCity().apply {
            cityCode = item.cityCode
            cityName = item.cityName
            // The qualified this is needed because the apply receiver has its own locationState,
            // which would otherwise be assigned to itself.
            locationState = this@CurrentCityMapper.locationState
        }
        when (locationState) {
            1 -> {
                city.displayCityName = "定位中..."
            }

            2 -> {
                city.displayCityName = LocationManager2.getInstance().city
                city.cityName = LocationManager2.getInstance().city
                city.cityCode = LocationManager2.getInstance().cityCode
            }

            3,
            4 -> {
                city.displayCityName = "定位失败，点击重试"
            }
        }
        return city
    }
}
