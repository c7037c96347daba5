package com.cytavel.map.model.regeo

import com.cytavel.map.model.geo.GeoBuilding
import com.cytavel.map.model.geo.GeoNeighborhood
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 地址元素: the administrative parts of a reverse-geocoded address.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class ReGeoAddressComponent(
        var country: String = "",
        var province: String = "",
        var city: String = "",
        var cityCode: String = "",
        var district: String = "",
        var adCode: String = "",
        var townShip: String = "",
        var townCode: String = "",
        var neighborhood: GeoNeighborhood? = null,
        var building: GeoBuilding? = null,
        var streetNumber: ReGeoStreetNumber? = null,
        var businessAreas: List<ReGeoBusinessArea>? = null)
