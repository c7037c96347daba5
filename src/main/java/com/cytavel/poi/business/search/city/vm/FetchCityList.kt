/*
 * Fetches the city list for the selected city and routes the response. Success with data builds
 * the list, success without data shows the empty state, and failure shows the network error.
 * Repository exceptions are not caught here.
 */
package com.cytavel.poi.business.search.city.vm

import com.cytavel.poi.business.search.model.HLPHPOIBaseCity
import com.cytavel.poi.data.business.search.model.HLPHPOICityListRequest
import com.cytavel.poi.data.business.search.remote.CityListRemoteRepo

internal suspend fun CityListViewModel.fetchCityList(
    selectedCity: HLPHPOIBaseCity?
) {
    // A null selectedCity sends a null city code.
    val request = HLPHPOICityListRequest(
        searchArg.businessType,
        selectedCity?.cityCode,
        searchArg.searchAddressType.toString(),
        searchArg.roleType.toString()
    )
    val response = CityListRemoteRepo.getCityList(request)
    if (response.isSuccess) {
        if (response.data != null) {
            buildCityList(response.data!!)
        } else {
            showEmptyState()
        }
    } else {
        showNetworkError()
    }
}
