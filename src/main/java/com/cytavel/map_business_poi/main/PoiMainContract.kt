package com.cytavel.map_business_poi.main

import androidx.lifecycle.MutableLiveData
import com.cytavel.recommend.model.IRecommendPoi
import com.cytavel.recommend.recommend.HLIVehicleGeocode
import com.cytavel.recommend.recommend.HLIVehicleGeocode.RecommendSpotStatus
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.map.IVehicleMap
import com.cytavel.vehiclemap.component.map.VehicleMapController
import com.cytavel.vehiclemap.component.poi.VehiclePoi
import com.cytavel.vehiclemap.component.polygon.IPolygonFactory
import com.cytavel.vehiclemap.component.polygon.PolygonComponent

/**
 * The POI map (POIMainMapFragment) as its page drives it: its camera, the recommended spot under
 * its centre, the POI picked elsewhere, and the map handed on once ready (IPOIMainMap).
 */
interface PoiMainContract : IPOIMainMap {

    suspend fun updateLocation(reqOnlyForeground: Boolean)

    fun clearRecommend()

    fun moveMapTo(latlng: VehicleLatLng)

    fun getRecommendGeocode(): HLIVehicleGeocode?

    fun moveToHere()

    fun refreshMap()

    fun selectPoi(poi: VehiclePoi)

    fun selectPoiAnimated(poi: VehiclePoi, poltAddress: Boolean)

    fun getSpotStatusLiveData(): MutableLiveData<RecommendSpotStatus>?

    fun getRecommendPoiLiveData(): MutableLiveData<IRecommendPoi>?

    fun getPolygonComponent(): PolygonComponent?

    fun getMapComponent(): VehicleMapController?

    fun setPoiClickCallback(callback: (VehiclePoi?) -> Unit)

    fun setMapReadyCallback(callback: (VehicleMapController?, PolygonComponent?) -> Unit)

    /** The page's callback hears the map and its polygons when the map is ready, if it has both. */
    override fun initCallBack(callback: (IVehicleMap, IPolygonFactory) -> Unit) {
        setMapReadyCallback { map, polygons -> if (map != null && polygons != null) callback(map, polygons) }
    }
}
