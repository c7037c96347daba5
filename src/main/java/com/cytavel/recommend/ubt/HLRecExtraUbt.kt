package com.cytavel.recommend.ubt

/**
 * 定位页Ubt 扩展信息
 */
data class HLRecExtraUbt(
    val version: String,            // 用户端版本号
    val timestamp: Long             // 查询时间戳
) {

}
