/*
 * Holds a weather query's region code and live-versus-forecast flag, on top of the shared base
 * parameters; live defaults to true.
 */
package com.cytavel.map.model.weather

import com.cytavel.map.model.base.HLLBSBaseParams

/**
 * 天气数据查询参数类
 */
class HLWeatherQueryParams(
        /**
         * 行政区划代码
         */
        val adCode: String,
        /** true: 实时天气、false：预报天气 */
        val live: Boolean = true
) : HLLBSBaseParams() {

    /**
     * Only adCode and live are printed; inherited base fields are left out.
     */
    override fun toString(): String {
        return StringBuilder().apply {
            append("HLWeatherQueryParams(")
            append("adCode=$adCode, ")
            append("live=$live")
            append(")")
        }.toString()
    }
}
