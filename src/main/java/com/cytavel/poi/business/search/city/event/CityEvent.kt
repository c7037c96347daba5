/*
 * Sealed set of UISingleEvent results: a chosen city, a scroll target position, or the data-less
 * EmptyEvent.
 */
package com.cytavel.poi.business.search.city.event

import com.cytavel.mvi.core.UISingleEvent
import com.cytavel.poi.business.search.model.HLPHPOIBaseCity

sealed class CityEvent : UISingleEvent {
    data class SelectedCitySingleEvent(val city: HLPHPOIBaseCity) : CityEvent()
    data class ScrollToCityGroupPositionSingleEvent(val position : Int) : CityEvent()

    object EmptyEvent : CityEvent()
}
