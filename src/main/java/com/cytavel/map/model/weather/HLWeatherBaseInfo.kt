package com.cytavel.map.model.weather

/**
 * 天气基础数据类
 */
data class HLWeatherBaseInfo(
        /**
         * 城市所属省份
         */
        val province: String,
        /**
         * 城市名称
         */
        val city: String,
        /**
         * 城市编码
         */
        val adCode: String,
        /**
         * 数据发布时间
         */
        val reportTime: Long
)
