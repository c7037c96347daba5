package com.cytavel.middle.poi_bundle.ubt

import com.cytavel.middle.poi_bundle.ubt.event.PoiExposeEvent

/**
 * The POI pages' exposure events that PoiMiddleUbt reports: an AMap geocoding failure on the map
 * search page, the common-address bar shown.
 */
object PoiMiddleExposeUbtValues {

    val HITCH_DEV_AMAP_ERROR_EXPOSE = PoiExposeEvent("hitch_address_map_search", "hitch_dev_amap_error")

    val PAGE_PAX_COMMON_ADDRESS = PoiExposeEvent("pax_common_address", "pax_common_address")
}
