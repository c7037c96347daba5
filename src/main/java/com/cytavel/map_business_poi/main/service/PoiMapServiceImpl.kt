package com.cytavel.map_business_poi.main.service

import androidx.fragment.app.Fragment
import com.cytavel.map_business_poi.main.POIMainMapFragment
import com.cytavel.mapservice.PoiMapService
import com.cytavel.mapservice.listener.PoiListener
import com.cytavel.mapservice.model.POIEntity
import com.cytavel.mapservice.services.IMapPOIService
import com.cytavel.mapservice.services.POIMapListener
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.poi.VehiclePoi

/**
 * The map business service the router hands the POI pages (ServiceInit_e2d068f0, not a singleton):
 * each one is one POI map, POIMainMapFragment, that its page shows and drives.
 */
class PoiMapServiceImpl : PoiMapService, IMapPOIService {

    private val fragment by lazy { POIMainMapFragment() }

    override fun getMapPoiService(): IMapPOIService = this

    override fun getFragment(): Fragment = fragment

    override fun startRecommendSpot() {
        fragment.startRecommend()
    }

    override fun stopRecommendSpot() {
        fragment.stopRecommend()
    }

    /** The POI picked elsewhere becomes the map's spot, the map moved onto it. */
    override fun moveTo(poi: POIEntity) {
        fragment.selectPoi(
            VehiclePoi(
                poi.mapLat, poi.mapLon, poi.lon, poi.lat, poi.longAddr, poi.shortAddr, poi.cityCode, poi.cityName,
                poi.adCode, poi.adName, poi.poiId, poi.poiType, poi.recommend
            )
        )
    }

    override fun moveTo(lat: Double, lng: Double) {
        fragment.moveMapTo(VehicleLatLng(lat, lng))
    }

    override fun setBubbleText(text: String, subText: String?) {
        fragment.setBubbleText(text, subText)
    }

    /** A listener that hears POIs (PoiListener) gets the map's spots and failures. */
    override fun setMapStatusListener(listener: POIMapListener) {
        (listener as? PoiListener)?.let { fragment.setPoiListener(it) }
    }
}
