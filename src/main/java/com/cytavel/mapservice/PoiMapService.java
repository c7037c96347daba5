package com.cytavel.mapservice;

import com.cytavel.mapservice.services.IMapPOIService;

/**
 * The map business service that the POI pages take their map from (MapServiceManager), registered
 * with the router under "PoiMapServiceImplKey" by the map's generated ServiceInit.
 */
public interface PoiMapService {

    /** The POI map: its fragment, its camera and bubble, and its status listener. */
    IMapPOIService getMapPoiService();
}
