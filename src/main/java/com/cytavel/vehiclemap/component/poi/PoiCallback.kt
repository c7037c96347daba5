package com.cytavel.vehiclemap.component.poi

/**
 * What IVehicleGeocode.setPoiCallback asks for when the map stops: the POI under the centre, and
 * the recommended spots (the eco map passes whether its map is ready for both).
 */
class PoiCallback(val fetchPoi: Boolean, val fetchRecommend: Boolean)
