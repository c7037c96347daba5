package com.cytavel.middle.poi_bundle.ubt

import com.cytavel.middle.poi_bundle.ubt.event.PoiPageOutEvent

/**
 * The POI pages' page-leave events that PoiMiddleUbt reports.
 */
object PoiPageOutUbtLogValues {

    val PAGE_OUT_HITCH_ADDRESS_MAP_SEARCH = PoiPageOutEvent("hitch_address_map_search")
}
