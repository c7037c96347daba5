/*
 * Keeps one mutable, nullable UserModuleInitConfig shared across the module. It stays null until
 * setConfig runs, and readers such as the tracking suffix and the WeChat login check fall back
 * when it is null.
 */
package com.cytavel.userbundle.login

import com.cytavel.user.service.actions.model.UserModuleInitConfig

internal object UserModuleConfigHolder {
    @JvmField
    var config: UserModuleInitConfig? = null

    fun getConfig(): UserModuleInitConfig? = config

    fun setConfig(config: UserModuleInitConfig?) {
        this.config = config
    }

    /** The holder itself, as callers name it (UserModuleConfigHolder.instance). */
    @JvmField
    val instance: UserModuleConfigHolder = this
}
