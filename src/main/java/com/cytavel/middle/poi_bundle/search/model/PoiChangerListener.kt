package com.cytavel.middle.poi_bundle.search.model

import com.cytavel.middle.poi_bundle.searchaddress.model.SearchResultItem

/** Told of a POI search page's outcome: the place chosen (with its business line) or tapped. */
interface PoiChangerListener {

    fun onPoiChooseFinish(searchResultItem: SearchResultItem?, businessName: String?)

    /** True when the listener handled the tap itself. */
    fun onPoiItemClick(searchResultItem: SearchResultItem?): Boolean
}
