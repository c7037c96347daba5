package com.cytavel.vehiclemap.component.map

/** The vehicle business's map, as a POI map hands it to its page once ready (IPOIMainMap). */
interface IVehicleMap
