package com.cytavel.map_business_poi.main

import com.cytavel.mapservice.model.POIEntity
import com.cytavel.recommend.model.IRecommendPoi
import com.cytavel.vehiclemap.component.poi.VehiclePoi

/** The POI map's conversions: a recommended spot to the map's POI, the map's POI to the map service's. */
object PoiConverter {

    fun converter(poi: IRecommendPoi): VehiclePoi = VehiclePoi(
        poi.mapLat, poi.mapLon, poi.lon, poi.lat, poi.longAddr, poi.shortAddr, poi.cityCode, poi.cityName,
        poi.adCode, poi.adName, poi.poiId, poi.poiType, poi.recommend, poi.originalShortAddr
    )

    fun converterHL(poi: VehiclePoi): POIEntity = POIEntity(
        poi.mapLat, poi.mapLon, poi.lon, poi.lat, poi.longAddr, poi.shortAddr, poi.cityCode, poi.cityName,
        poi.adCode, poi.adName, poi.poiId, poi.poiType, poi.recommend
    )
}
