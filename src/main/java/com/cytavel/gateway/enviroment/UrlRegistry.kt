/*
 * Resolves a module's bizType string to a backend service name or to an HTTPS base URL through two
 * fixed maps. Both lookups return an empty string for an unknown key instead of null or an
 * exception, so callers must check for empty. Callers pass BizTypeEnum.bizType, not the enum name,
 * because the maps are keyed by that string.
 */
package com.cytavel.gateway.enviroment

object UrlRegistry {

    /**
     * RISKCONTROL and RENTCAR have the same key, and mapOf keeps the last duplicate pair, so a
     * lookup with that key returns "rent".
     */
    private val serviceNames = mapOf(
        BizTypeEnum.TRAIN.bizType to "train",
        BizTypeEnum.SLIDECAPTCHA.bizType to "slidecaptcha",
        BizTypeEnum.USERPLATFORM.bizType to "ferryman",
        BizTypeEnum.RISKCONTROL.bizType to "",
        BizTypeEnum.HOTEL.bizType to "hotel",
        BizTypeEnum.RENTCAR.bizType to "rent"
    )

    @JvmStatic
    fun getServiceName(bizType: String): String {
        return serviceNames[bizType] ?: ""
    }

    /**
     * HITCH and TAXI resolve to the same host, and AUTH differs from PLATFORM only in its path.
     */
    private val baseUrls = mapOf(
        BizTypeEnum.PLATFORM.bizType to "https://api.mobility.example/api",
        BizTypeEnum.MARKETING.bizType to "https://marketingapi.mobility.example/api",
        BizTypeEnum.BUS.bizType to "https://busgogw.mobility.example/api",
        BizTypeEnum.MOMENTS.bizType to "https://mapi.mobility.example/api",
        BizTypeEnum.EVEHICLE.bizType to "https://rapi.mobility.example/api",
        BizTypeEnum.AUTH.bizType to "https://api.mobility.example/auth",
        BizTypeEnum.SWITCHPOWER.bizType to "https://switchpowerapi.mobility.example/api",
        BizTypeEnum.BIKE.bizType to "https://cycle.mobility.example/api",
        BizTypeEnum.TAXI.bizType to "https://taxiapi.mobility.example/api",
        BizTypeEnum.ECOTAXI.bizType to "https://ecotaxiapi.mobility.example/api",
        BizTypeEnum.HICTHREGISTERGW.bizType to "https://hitchregistergw.mobility.example/api",
        BizTypeEnum.HITCH.bizType to "https://taxiapi.mobility.example/api",
        BizTypeEnum.EBIKE.bizType to "https://ecycle.mobility.example/api",
        BizTypeEnum.FINANCE.bizType to "https://gwfinance.mobility.example/api",
        BizTypeEnum.TRADE.bizType to "https://trade.mobility.example/api",
        BizTypeEnum.LOCATION.bizType to "https://location-based-services.mobility.example/api",
        BizTypeEnum.LIFE.bizType to "https://local-life.mobility.example/api",
        BizTypeEnum.SWITCHPOWERASYNC.bizType to "https://switchpowerapi.mobility.example/switchpower/async",
        BizTypeEnum.GALILEO.bizType to "https://abapi.mobility.example/api"
    )

    @JvmStatic
    fun getBaseUrl(bizType: String): String {
        // Modules with no entry here, such as TRAIN or HOTEL, get an empty string.
        return baseUrls[bizType] ?: ""
    }

}
