package com.cytavel.vehiclemap.component.polygon

/** Makes the polygons a page draws on the vehicle map, handed with the map (IPOIMainMap). */
interface IPolygonFactory
