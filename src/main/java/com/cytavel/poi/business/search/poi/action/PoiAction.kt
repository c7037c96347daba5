/*
 * Lists the closed set of actions fed into the POI search MVI flow. Because the class is sealed, a
 * when over PoiAction can be exhaustive without an else branch.
 */
package com.cytavel.poi.business.search.poi.action

import com.cytavel.mvi.core.UIAction
import com.cytavel.poi.business.search.model.HLPHPOISearchArg
import com.cytavel.servicepoi.model.HLPHPOIAddress

sealed class PoiAction : UIAction {
    /**
     * Actions without data are singletons compared by identity, while data-class actions compare
     * by their fields.
     */
    object DefaultAction : PoiAction()
    data class InitAction(val arg: HLPHPOISearchArg) : PoiAction()
    data class SearchPoiAction(val poiAddress: HLPHPOIAddress, val keyword: String?, val keywordSource: Int) : PoiAction()
    data class SaveSelectAddressAction(val type: Int, val poiAddress: HLPHPOIAddress) : PoiAction()
    data class ClickSetCommonAddressAction(val type: Int) : PoiAction()
    object RefreshAction : PoiAction()
    object CloseAction : PoiAction()
    object ExitAction : PoiAction()
}
