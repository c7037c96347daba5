/*
 * Weather query request whose two arguments are required constructor values and whose method is
 * fixed, so no property can be reassigned once built.
 */
package com.cytavel.map.model.net.api

import com.cytavel.map.model.weather.WeatherQueryArg0
import com.cytavel.map.model.weather.WeatherQueryArg1
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 描述: hello.lbs.weather.query天气查询请求实体
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@ActionValue("hello.lbs.weather.query")
class HLWeatherQueryRequest(val arg0: WeatherQueryArg0, val arg1: WeatherQueryArg1) : BaseRequest2() {

    companion object {
        const val WEATHER_QUERY_METHOD = "weatherQuery"
    }

    /**
     *  weatherQuery
     */
    val method: String = WEATHER_QUERY_METHOD

}
