package com.cytavel.middle.poi_bundle.searchaddress.model

/**
 * What a POI search picks, by the number the search pages pass as "searchType": start and end as
 * PoiPageStarter numbers them (1, 2); 5 and 8 are the map point's (SearchAddressPresenter2 folds
 * 8 into 5).
 */
enum class SearchType(val type: Int) {
    START(1),
    END(2),
    HOME(3),
    COMPANY(4),
    STAR_ADDRESS(6),
    EXPRESS_START(7),
    EXPRESS_END(9)
}
