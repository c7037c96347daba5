/*
 * Declares the Retrofit POST calls that fetch page modules, each wrapped in HiResponse. The
 * ComposeRequest methods return a list of ModuleEntity, while the deprecated ModuleRequest methods
 * return a ModuleResponse. The mock variants give a default @Url that replaces the endpoint, so
 * callers can omit it.
 */
package com.cytavel.library.lego.service.api

import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.service.api.model.ModuleResponse
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

interface ModuleApi {

    @POST
    fun fetchModules(
        @Body request: ComposeRequest): Call<HiResponse<List<ModuleEntity>>>

    @POST
    fun mockModulesV2(@Body request: ComposeRequest,
                      @Url url: String = "https://mockserver.example/mock/6177/255113"): Call<HiResponse<List<ModuleEntity>>>

    @POST
    @Deprecated("不再使用")
    fun fetchModulesLegacy(@Body request: ModuleRequest): Call<HiResponse<ModuleResponse>>

    @POST
    @Deprecated("不再使用")
    fun mockModules(@Body request: ModuleRequest,
                    @Url url: String = "https://mockserver.example/mock/2891/160559"): Call<HiResponse<ModuleResponse>>
}
