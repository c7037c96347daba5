/*
 * Exposes ModuleManager.CONFIGURATION, read on first access and then cached, so every later access
 * returns that same instance.
 */
package com.cytavel.routerprotocol

import com.cytavel.transactorlibrary.modulebridge.kernal.ModuleManager
import com.cytavel.transactorlibrary.modulebridge.kernal.ModulesConfiguration

object ModuleConfigHolder {
    private val configurationLazy = lazy { ModuleManager.CONFIGURATION }

    val configuration: ModulesConfiguration
        get() = configurationLazy.value
}
