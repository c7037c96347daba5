package com.cytavel.middle.poi_bundle.searchaddress.model

/** An entry of the city list: the text it is indexed by (its spelling) and the text shown. */
interface CityItemInterface {
    fun getItemForIndex(): String

    fun getDisplayInfo(): String
}
