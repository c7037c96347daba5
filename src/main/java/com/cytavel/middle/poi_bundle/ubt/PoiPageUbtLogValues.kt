package com.cytavel.middle.poi_bundle.ubt

import com.cytavel.middle.poi_bundle.ubt.event.PoiPageEvent

/**
 * The POI pages' page-enter events that PoiMiddleUbt reports.
 */
object PoiPageUbtLogValues {

    val PAGE_HITCH_ADDRESS_MAP_SEARCH = PoiPageEvent("hitch_address_map_search")
}
