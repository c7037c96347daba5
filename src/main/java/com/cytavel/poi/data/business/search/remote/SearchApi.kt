/*
 * Declares POST endpoints for address search and for saving or updating a user's history
 * destinations.
 */
package com.cytavel.poi.data.business.search.remote

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.poi.data.business.search.model.HLPHPOISearchRequest
import com.cytavel.poi.data.business.search.model.HLPHPOISetHistoryDestinationRequest
import com.cytavel.poi.data.business.search.model.HLPHPOIUpdateUserHistoryAddressRequest
import com.cytavel.servicepoi.model.HLPHPOISearchResult
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface SearchApi {
    @POST
    fun searchAddress(@Body request: HLPHPOISearchRequest?) : Call<HiResponse<HLPHPOISearchResult>>

    @MustLogin
    @POST
    fun saveHistoryDestination(@Body request: HLPHPOISetHistoryDestinationRequest) : Call<HiResponse<Any>>

    @MustLogin
    @POST
    fun updateHistoryAddress(@Body request: HLPHPOIUpdateUserHistoryAddressRequest) : Call<HiResponse<Any>>
}
