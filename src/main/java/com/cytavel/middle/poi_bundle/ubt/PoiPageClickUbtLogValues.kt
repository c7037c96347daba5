package com.cytavel.middle.poi_bundle.ubt

import com.cytavel.middle.poi_bundle.ubt.event.PoiClickEvent

/**
 * The POI pages' click (and search-failure) events that PoiMiddleUbt reports; each button is
 * named after its event, on the page it belongs to.
 */
object PoiPageClickUbtLogValues {

    private const val PAGE_ADDRESS_MAP_SEARCH = "hitch_address_map_search"
    private const val PAGE_COMMON_ADDRESS = "pax_common_address"
    private const val PAGE_POI_SEARCH = "poi_search"

    val CLICK_ADDRESS_INPUT_CLICK = PoiClickEvent("click_address_input", PAGE_ADDRESS_MAP_SEARCH)
    val CLICK_CITY_INPUT_CLICK = PoiClickEvent("click_city_input", PAGE_ADDRESS_MAP_SEARCH)
    val CLICK_PAX_SEARCH_CANCEL_CLICK = PoiClickEvent("click_pax_search_cancel", PAGE_ADDRESS_MAP_SEARCH)
    val CLICK_PAX_SEARCH_CONFIRM_CLICK = PoiClickEvent("click_pax_search_confirm", PAGE_ADDRESS_MAP_SEARCH)
    val CLICK_PAX_SEARCH_MAP_DROP = PoiClickEvent("click_pax_search_map_drop", PAGE_ADDRESS_MAP_SEARCH)
    val MAP_SEARCH_MOVE_FROM_RECOMMEND_STARTING_POINT =
        PoiClickEvent("map_search_move_from_recommend_starting_point", PAGE_ADDRESS_MAP_SEARCH)
    val POI_MAP_AFFIRM_CLICK = PoiClickEvent("poi_map_affirm", PAGE_ADDRESS_MAP_SEARCH)
    val CLICK_SELECT_ADDRESS = PoiClickEvent("click_select_address", PAGE_COMMON_ADDRESS)
    val POI_SAVE_HISTORY_ERROR = PoiClickEvent("poi_save_history_error", PAGE_POI_SEARCH)
    val POI_SEARCH_ERROR = PoiClickEvent("poi_search_error", PAGE_POI_SEARCH)
    val POI_SEARCH_GEOCODE_ERROR = PoiClickEvent("poi_search_geocode_error", PAGE_POI_SEARCH)
    val POI_SEARCH_REGEOCODE_ERROR = PoiClickEvent("poi_search_regeocode_error", PAGE_POI_SEARCH)
}
