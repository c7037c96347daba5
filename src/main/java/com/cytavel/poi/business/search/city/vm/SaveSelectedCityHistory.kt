/*
 * Forwards the chosen city to saveHistoryAddress, which saves it to remote history.
 */
package com.cytavel.poi.business.search.city.vm

import com.cytavel.poi.business.search.model.HLPHPOIBaseCity

internal suspend fun CityListViewModel.saveSelectedCityHistory(
    selectedCity:HLPHPOIBaseCity?
){
    saveHistoryAddress(selectedCity)
}
