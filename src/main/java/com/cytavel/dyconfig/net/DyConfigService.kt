package com.cytavel.dyconfig.net

import com.cytavel.dyconfig.bean.DyConfigBean
import com.cytavel.dyconfig.bean.DyConfigCollectRequest
import com.cytavel.dyconfig.bean.DyConfigRequest
import com.cytavel.dyconfig.bean.DyConfigResp
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 动态配置 Service
 */
internal interface DyConfigService {

    /**
     * 查询单个配置
     */
    @POST
    fun querySingle(@Body body: DyConfigRequest): Call<HiResponse<DyConfigBean>>

    /**
     * 查询多个配置
     */
    @POST
    fun queryConfigs(@Body body: DyConfigRequest): Call<HiResponse<DyConfigResp>>

    /**
     * 上报动态配置
     */
    @POST
    fun collect(@Body body: DyConfigCollectRequest): Call<HiResponse<Any?>>

}
