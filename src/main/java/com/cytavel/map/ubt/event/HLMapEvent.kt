package com.cytavel.map.ubt.event

/**
 * ubt事件基类
 * 用于记录业务信息，类型和值都是字符串类型
 */
open class HLMapEvent {
    /**
     * 业务信息
     */
    var businessInfo: HashMap<String, String> = HashMap()
}
