package com.cytavel.map.location.amap.model

/**
 * 业务线
 */
enum class HLAmapLocationConsumeBusLine(val value: String) {
    /**
     * 未知
     */
    UNKNOWN(""),
    /**
     * 单车主业务，一级业务线
     */
    PH_MIDDLE("PH_MIDDLE"),

    /**
     * 拼车一级业务线
     */
    HITCH("HITCH"),

    /**
     * 扩展业务一级业务线
     */
    ECO("ECO"),

    /**
     * 场景识别一级业务线
     */
    CONTEXT_AWARE("CONTEXT_AWARE"),

    /**
     * 基础服务一级业务线
     */
    PLATFORM("PLATFORM"),

    /**
     * App基础功能一级业务线
     */
    APP_BASE("APP_BASE"),

    /**
     * 单车主业务二级业务线
     */
    BIKE("BIKE")
}
