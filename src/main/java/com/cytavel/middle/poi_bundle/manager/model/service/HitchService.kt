/*
 * Retrofit endpoint definitions for saving and reading a user's common addresses, history
 * destinations, address aggregation and config lookup. Each method sends its request object as the
 * POST body and returns an unexecuted Call of a HiResponse envelope, so no request goes out until
 * the caller executes or enqueues it.
 */
package com.cytavel.middle.poi_bundle.manager.model.service

import com.cytavel.middle.poi_bundle.manager.model.api.SetHistoryDestinationRequest
import com.cytavel.middle.poi_bundle.searchaddress.model.PoiCommonAddressResponse
import com.cytavel.middle.poi_bundle.searchaddress.model.api.AddCommonAddressRequest
import com.cytavel.middle.poi_bundle.searchaddress.model.api.PoiAddressAggRequest
import com.cytavel.middle.poi_bundle.searchaddress.model.api.PoiCommonAddressRequest
import com.cytavel.middle.poi_bundle.searchaddress.model.api.PoiCommonGrayRequest
import com.cytavel.middle.poi_bundle.searchaddress.model.api.PoiCommonGrayResult
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface HitchService {
    @POST
    @MustLogin
    fun getCommonAddress(@Body request: PoiCommonAddressRequest): Call<HiResponse<PoiCommonAddressResponse>>

    /**
     * These three write calls type their payload as Any, so callers can read only the HiResponse
     * envelope, not a typed result.
     */
    @POST
    @MustLogin
    fun setHistoryDestination(@Body request: SetHistoryDestinationRequest): Call<HiResponse<Any>>

    @POST
    @MustLogin
    fun setAddressAgg(@Body request: PoiAddressAggRequest): Call<HiResponse<Any>>

    @POST
    @MustLogin
    fun addCommonAddress(@Body request: AddCommonAddressRequest): Call<HiResponse<Any>>


    @MustLogin
    @POST
    fun getConfigAddress(@Body request: PoiCommonGrayRequest): Call<HiResponse<PoiCommonGrayResult>>
}
