/*
 * Turns the hitch gateway's configuration endpoints into suspend calls. Each public method builds
 * a request object and fills in its fields. It then sends the request through a ConfigDataService
 * obtained from the gateway for the "hitch" business type, and awaits the resulting HiResponse
 * with handleError set to true. getConfigService asks the gateway to create the service on every
 * call, and nothing else is kept between calls. Two methods are marked deprecated in favour of
 * batch interfaces.
 */
package com.cytavel.vehicle.configdata.model.repo

import com.cytavel.gateway.Gateway
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.action.CallAction
import com.cytavel.networking.http.core.await
import com.cytavel.vehicle.configdata.model.api.GetCityExpressOpenRequest
import com.cytavel.vehicle.configdata.model.api.GetMainConfigRequest
import com.cytavel.vehicle.configdata.model.api.VehicleCityExpressOpenRequest
import com.cytavel.vehicle.configdata.model.api.VehicleMainConfigRequest
import com.cytavel.vehicle.configdata.model.entity.HitchCityExpressOpenStauts
import com.cytavel.vehicle.configdata.model.entity.MainConfigInfo
import com.cytavel.vehicle.configdata.model.entity.VehicleConfigInfo

object ConfigDataRepo {
    //业务ID
    private const val BUSINESS_TYPE_HITCH = "hitch"
    private inline fun <reified T> getService(): T = Gateway.getInstance().getGateWay(BUSINESS_TYPE_HITCH)
        .create(T::class.java)

    /**
     * Looks up the gateway registered under the hitch business type and has it create an
     * implementation of the ConfigDataService interface.
     */
    fun getConfigService(): ConfigDataService =
        Gateway.getInstance().getGateWay(BUSINESS_TYPE_HITCH)
            .create<ConfigDataService>(ConfigDataService::class.java)

    /**主配置-未拆批量接口**/
    @Deprecated(message = "使用批量接口替代")
    suspend fun getMainConfig(action: CallAction? = null): HiResponse<MainConfigInfo> {
        val request = GetMainConfigRequest()
        // The caller's optional action goes to await unchanged, and handleError = true is always
        // passed, so no method here handles errors itself.
        return getConfigService().mainConfigService(request).await(action, handleError = true)
    }

    suspend fun getVeihcleMainConfig(action: CallAction? = null): HiResponse<VehicleConfigInfo> {
        val request = VehicleMainConfigRequest()
        return getConfigService().vehicleMainConfigService(request).await(action, handleError = true)
    }

    /***
     * 获取城市是否开通拼车--未拆批量接口
     * ****/
    @Deprecated(message = "使用批量接口替代")
    suspend fun isCityOpenExpress(
        greyKey: String = "deliver.open.city",
        cityCode: String,
        action: CallAction? = null
    ): HiResponse<HitchCityExpressOpenStauts> {
        val request = GetCityExpressOpenRequest()
        // Callers who omit greyKey send the default key "deliver.open.city"; cityCode has no
        // default and must always be supplied.
        request.greyKey = greyKey
        request.cityCode = cityCode
        return getConfigService().isCityExpressOpen(request).await(action, handleError = true)
    }

    /***
     * 获取小车城市是否开通拼车
     * ****/
    suspend fun isVehicleCityOpenExpress(
        greyKeys: String = "deliver.open.city",
        cityCode: String,
        action: CallAction? = null
    ): HiResponse<Any> {
        val request = VehicleCityExpressOpenRequest()
        request.greyKeys = greyKeys
        // Both greyKeys and cityCode are set on this request.
        request.cityCode = cityCode
        // The result is HiResponse<Any>, so callers must interpret the payload themselves, unlike
        // isCityOpenExpress, which returns a typed status.
        return getConfigService().isVechileCityExpressOpen(request).await(action, handleError = true)
    }
}
