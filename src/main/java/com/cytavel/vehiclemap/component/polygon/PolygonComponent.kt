package com.cytavel.vehiclemap.component.polygon

/**
 * The polygons of a vehicle map (VehiclePolygonComponent), as the POI map hands them to its page
 * with the map once both are ready.
 */
interface PolygonComponent : IPolygonFactory
