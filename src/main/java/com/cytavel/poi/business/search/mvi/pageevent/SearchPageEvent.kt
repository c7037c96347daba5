/*
 * Events exchanged within the search page, covering city search and choice, POI search and
 * selection, clearing history, confirm, cancel, refresh, back and exit.
 */
package com.cytavel.poi.business.search.mvi.pageevent

import com.cytavel.mvi.core.PageEvent
import com.cytavel.poi.business.search.model.HLPHPOIBaseCity
import com.cytavel.servicepoi.model.HLPHPOIAddress

sealed class SearchPageEvent: PageEvent {
    /**
     * Both city and keyword are nullable, so a city search can be sent with either one missing or
     * both.
     */
    data class SearchCityPageEvent(val city: HLPHPOIBaseCity?, val keyword: String?): SearchPageEvent()
    data class SelectedCityPageEvent(val city: HLPHPOIBaseCity): SearchPageEvent()
    object BackPageEvent: SearchPageEvent()
    /**
     * keywordSource is a plain Int, and its values are set by whoever sends the event.
     */
    data class SearchPoiPageEvent(val poiAddress: HLPHPOIAddress, val keyword: String?, val keywordSource: Int): SearchPageEvent()
    data class SelectedPoiPageEvent(val poiAddress: HLPHPOIAddress, val poiSource: Int): SearchPageEvent()
    object ClearHistoryPageEvent: SearchPageEvent()
    object ConfirmPageEvent: SearchPageEvent()
    object CancelPageEvent: SearchPageEvent()
    object RefreshPageEvent: SearchPageEvent()
    object ExitPageEvent: SearchPageEvent()
}
