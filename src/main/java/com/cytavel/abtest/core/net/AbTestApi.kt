package com.cytavel.abtest.core.net

import com.cytavel.abtest.core.bean.AbFeedbackRequest
import com.cytavel.abtest.core.bean.AbRequest
import com.cytavel.abtest.core.bean.Experiment
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/** The A/B server's gateway actions (each request names its action). */
interface AbTestApi {
    @POST
    fun submitFeedback(@Body request: AbFeedbackRequest): Call<HiResponse<String>>

    @POST
    fun fetchExperiments(@Body request: AbRequest): Call<HiResponse<List<Experiment>>>

    @POST
    fun fetchExperimentInfo(@Body request: AbRequest): Call<HiResponse<Experiment>>
}
