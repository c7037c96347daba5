package com.cytavel.map.model.weather

import com.cytavel.map.model.base.HLLBSErrorInfo

/**
 *  天气查询结果实体数据类
 */
data class HLWeatherQueryResult(
        /** 实况天气信息 */
        var liveWeather: HLLiveWeatherInfo? = null,
        /** 预报天气信息 */
        var forecastWeather: HLForecastWeatherInfo? = null,
        /** 本次定位查询参数 */
        var params: HLWeatherQueryParams? = null,
        var errorInfo: HLLBSErrorInfo? = null
)
