package com.cytavel.middle.poi_bundle.searchaddress.model

/** What a search page's result asks for, by the number its result map carries as "action". */
enum class ActionType(val type: Int) {
    SEARCH_FINISH(1),
    SEARCH_CANCEL(2),
    SEARCH_CITY(3),
    SEARCH_ADDRESS(4),
    SEARCH_MAP(5),
    SEARCH_CITY_AREA(6)
}
