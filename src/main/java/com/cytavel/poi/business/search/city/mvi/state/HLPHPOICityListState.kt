/*
 * Every field has a default, so HLPHPOICityListState() builds an empty list state.
 */
package com.cytavel.poi.business.search.city.mvi.state

import com.cytavel.poi.business.search.model.HLPHPOIBaseCity

data class HLPHPOICityListState(
    val cityList: List<HLPHPOIBaseCity>? = null,
    val showCityGroupItemDecoration: Boolean = false,
    val cityGroupMap: Map<Int, String>? = null,
    val showLettersBar: Boolean = false,
    val letters: List<String>? = null,
    val dataSource:Int = 0
){
    /**
     * The empty companion lets extension members be called on the class name.
     */
    companion object

}
