package com.cytavel.map_business_poi.main

import com.cytavel.vehiclemap.component.map.IVehicleMap
import com.cytavel.vehiclemap.component.polygon.IPolygonFactory

/** The POI map's fragment: tells the page once its map and polygon factory are ready. */
interface IPOIMainMap {
    fun initCallBack(callback: (IVehicleMap, IPolygonFactory) -> Unit)
}
