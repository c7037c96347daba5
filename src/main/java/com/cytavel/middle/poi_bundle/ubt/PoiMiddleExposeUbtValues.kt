package com.cytavel.middle.poi_bundle.ubt

import com.cytavel.middle.poi_bundle.ubt.event.PoiExposeEvent

/**
 * The POI pages' exposure events that PoiMiddleUbt reports: an AMap geocoding failure on the map
 * search page.
 */
object PoiMiddleExposeUbtValues {

    val HITCH_DEV_AMAP_ERROR_EXPOSE = PoiExposeEvent("hitch_address_map_search", "hitch_dev_amap_error")
}
