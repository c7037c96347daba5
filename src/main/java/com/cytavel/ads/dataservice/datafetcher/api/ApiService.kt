/*
 * Declares the Retrofit endpoints for loading ads, reporting exposure and feedback, and
 * downloading files.
 */
package com.cytavel.ads.dataservice.datafetcher.api

import com.cytavel.ads.dataservice.datafetcher.request.HBAdRequest
import com.cytavel.ads.dataservice.datafetcher.request.ReportFeedbackRequest
import com.cytavel.ads.dataservice.datafetcher.request.ReportRequest
import com.cytavel.ads.dataservice.model.HBAdContent
import com.cytavel.networking.http.core.HiResponse
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Streaming
import retrofit2.http.Url

interface ApiService {

    /**
     * loadAds and reportExposure suspend, so they must be called from a coroutine, and loadAds may
     * give null instead of a response.
     */
    @POST
    suspend fun loadAds(@Body body:HBAdRequest): HiResponse<HBAdContent>?

    @POST()
    suspend fun reportExposure(@Body body: ReportRequest): HiResponse<Any>

    @POST
    fun reportFeedback(@Body body: ReportFeedbackRequest): Call<HiResponse<Any>>?

    @GET
    @Streaming
    fun downloadFileWithDynamicUrlSync(@Url fileUrl: String): Call<ResponseBody>?
}
