package com.cytavel.map.location.tencent.config

/**
 * 定位类型
 */
public enum class HLMapLocationType {
    /**
     * 单次定位
     */
    Single,

    /**
     * 连续定位
     */
    Updating
}
