package com.cytavel.userbundle.login

import com.cytavel.user.service.actions.model.UserModuleInitConfig

internal object UserModuleConfigHolder {
    var config: UserModuleInitConfig? = null
}
