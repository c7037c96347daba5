/*
 * Reads boolean and string flags from the engine in EngineHolder; with no engine set, isEnabled
 * gives true and the other two give false.
 */
package com.cytavel.library.lego.util

import com.cytavel.library.lego.EngineHolder

/**
 * 未配置或非 Boolean 时视为开启，仅显式配置为 false 时关闭
 */
fun isEnabled(key: String): Boolean {
    return EngineHolder.engine?.getValue(key) as? Boolean != false
}

fun containsConfig(configKey: String, target: String?): Boolean {
    if (target.isNullOrBlank()) {
        return false
    }
    return (EngineHolder.engine?.getValue(configKey) as? String)?.contains(target) ?: false
}

fun isTrue(configKey: String): Boolean {
    return EngineHolder.engine?.getValue(configKey) as? Boolean ?: false
}
