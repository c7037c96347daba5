/*
 * Holds the engine settings; enabled can still be changed after construction, while preload and
 * the optional ModuleProvider are fixed.
 */
package com.cytavel.library.lego.engine

import com.cytavel.library.lego.engine.page.ModuleProvider

/**
 * 引擎配置
 */
class EngineConfig(enabled: Boolean = true, preload: Boolean = false, private val pageCount: Int = 1, config: ModuleProvider? = null) {
    var enabled = enabled
    val preload = preload

    val config: ModuleProvider? = config

    companion object
}
