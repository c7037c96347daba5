package com.cytavel.vehiclemap.component.poi

import com.cytavel.recommend.model.IRecommendPoi

/** Turns the vehicle map's POIs into the recommend component's spots. */
object RecommendPoiConverter {

    /** A copy, so changes to the spot leave the POI as it was. */
    fun fromVehiclePoi(poi: VehiclePoi): IRecommendPoi = poi.copy()
}
