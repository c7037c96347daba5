/*
 * Declares the POST endpoint that fetches the city list for a nullable request.
 */
package com.cytavel.poi.data.business.search.remote

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.poi.data.business.search.model.HLPHPOICityListRequest
import com.cytavel.poi.data.business.search.model.HLPHPOICityListResult
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface CityListApi {
    @POST
    fun getCityList(@Body request: HLPHPOICityListRequest?) : Call<HiResponse<HLPHPOICityListResult>>
}
