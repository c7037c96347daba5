package com.cytavel.map.model.weather

/**
 * 实况天气数据类
 */
data class HLLiveWeatherInfo(
        /**
         * 基础数据
         */
        val baseInfo: HLWeatherBaseInfo,
        /**
         * 实况天气详情
         */
        val live: HLWeatherDetails
)
