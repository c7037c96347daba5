package com.cytavel.mapservice.services

/** A page that hears a POI map's status (IMapPOIService.setMapStatusListener). */
interface POIMapListener
