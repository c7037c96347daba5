/*
 * Declares the Retrofit endpoint that posts a module update request and returns a wrapped map of
 * module code to item.
 */
package com.cytavel.configcenterclient

import com.cytavel.configcenterclient.core.ModuleItem
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

interface ConfigApi {

    @POST
    fun postUpdate(@Url url: String, @Body requestModel: ConfigUpdater.RequestModel): Call<HiResponse<Map<String, ModuleItem?>>>
}
