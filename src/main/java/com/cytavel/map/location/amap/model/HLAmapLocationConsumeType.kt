package com.cytavel.map.location.amap.model

/**
 * 定位消耗类型
 */
enum class HLAmapLocationConsumeType(val value: Int) {
    /**
     * 单次
     */
    ONCE(1),

    /**
     * 连续
     */
    CONTINUOUS(2)
}
