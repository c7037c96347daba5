package com.cytavel.mapservice.listener

import com.cytavel.mapservice.model.POIEntity

/** Hears the POI map (POIMainMapFragment.setPoiListener): the map moving, the spot picked under its centre, a failed lookup. */
interface PoiListener {
    fun onMapMoving()

    fun onPoiSelected(poi: POIEntity?)

    fun onPoiLoadFailed()
}
