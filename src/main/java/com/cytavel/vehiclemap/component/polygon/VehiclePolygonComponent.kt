package com.cytavel.vehiclemap.component.polygon

import com.amap.api.maps.AMap

/** The polygons of a vehicle map (the POI map hands it to its page with the map). */
class VehiclePolygonComponent(val map: AMap) : PolygonComponent
