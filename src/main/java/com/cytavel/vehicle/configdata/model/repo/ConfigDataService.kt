/*
 * Declares the hitch and vehicle configuration endpoints as POST calls. Each one takes its request
 * object as the body and returns a Call of HiResponse, which ConfigDataRepo awaits. Every endpoint
 * pairs one request type with one response type. The deprecated pair serves the older unsplit
 * hitch interfaces, while the vehicle pair returns the combined VehicleConfigInfo or an untyped
 * open-city result.
 */
package com.cytavel.vehicle.configdata.model.repo

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.vehicle.configdata.model.api.GetCityExpressOpenRequest
import com.cytavel.vehicle.configdata.model.api.GetMainConfigRequest
import com.cytavel.vehicle.configdata.model.api.VehicleCityExpressOpenRequest
import com.cytavel.vehicle.configdata.model.api.VehicleMainConfigRequest
import com.cytavel.vehicle.configdata.model.entity.HitchCityExpressOpenStauts
import com.cytavel.vehicle.configdata.model.entity.MainConfigInfo
import com.cytavel.vehicle.configdata.model.entity.VehicleConfigInfo
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface ConfigDataService {

    /***主配置接口--顺风车--未拆批量接口***/
    @Deprecated(message = "使用批量接口替代")
    @POST
    fun mainConfigService(@Body request: GetMainConfigRequest): Call<HiResponse<MainConfigInfo>>

    /***主配置接口--小车同城顺风车***/
    @POST
    fun vehicleMainConfigService(@Body request: VehicleMainConfigRequest):Call<HiResponse<VehicleConfigInfo>>

    /***
     * 城市是否开通拼车--顺风车-未拆批量接口
     * ***/
    @Deprecated(message = "使用批量接口替代")
    @POST
    fun isCityExpressOpen(@Body request: GetCityExpressOpenRequest): Call<HiResponse<HitchCityExpressOpenStauts>>

    /***
     * 城市是否开通拼车--小车同城顺风车
     * ***/
    @POST
    fun isVechileCityExpressOpen(@Body request: VehicleCityExpressOpenRequest): Call<HiResponse<Any>>

}
