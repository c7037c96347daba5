package com.cytavel.map.model.weather

/**
 * 天气详细数据类
 */
data class HLWeatherDetails(
        /**
         * 数据时间
         */
        val date: Long,
        /**
         * 天气现象，比如："晴"、"多云"、"雨"
         */
        val weather: String,
        /**
         * 实时气温(度)
         */
        val temperature: Double,
        /**
         * 风向。 windDirection的代表取值分别为： N 北风, S 南风，W
         * 西风，E 东风，NE 东北风，NW 西北风，SE 东南风，SW 西南风
         */
        val windDirection: WindDirection,
        /**
         * 风力级数:Int和上限:Int, 比如：(3, 4)([3,4]级-表示第3到4级)
         */
        val windPower: Pair<Int, Int>,
        /**
         * 空气湿度
         */
        val humidity: Double
) {

    /**
     * NONE and UNCERTAIN sit apart from the eight compass points, so a missing direction and an
     * unsettled one stay distinct. Any switch over this enum must handle both as well as N to SW.
     */
    enum class WindDirection {
        /** 无风向信息 */
        NONE,
        /** 风向不确定 */
        UNCERTAIN,
        /** 正北风 */
        N,
        /** 正南风 */
        S,
        /** 正西风 */
        W,
        /** 正东风 */
        E,
        /** 东北风 */
        NE,
        /** 西北风 */
        NW,
        /** 东南风 */
        SE,
        /** 西南风 */
        SW
    }
}
