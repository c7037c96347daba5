package com.cytavel.userbundle.login

import com.cytavel.user.service.actions.model.UserModuleInitConfig

internal object UserModuleConfigHolder {
    var config: UserModuleInitConfig? = null

    /** The holder itself, as callers name it (UserModuleConfigHolder.instance). */
    @JvmField
    val instance: UserModuleConfigHolder = this
}
