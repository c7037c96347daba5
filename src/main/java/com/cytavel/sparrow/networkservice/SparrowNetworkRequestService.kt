package com.cytavel.sparrow.networkservice

import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Url

/** The requests NetworkService sends for Flutter pages, each answered in the gateway's envelope. */
interface SparrowNetworkRequestService {

    @GET
    fun get(@Url url: String, @QueryMap maps: HashMap<String, Any>): Call<HiResponse<Any>>

    @POST
    fun post(@Url url: String, @Body maps: HashMap<String, Any>): Call<HiResponse<Any>>

    @POST
    fun uploadImg(@Body request: UploadRequest): Call<HiResponse<Any>>
}
