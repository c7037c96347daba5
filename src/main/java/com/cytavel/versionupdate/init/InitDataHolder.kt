/*
 * Process-wide singleton that holds the Android context and three configuration objects. Each
 * configuration object is created with defaults, so it is never null and can be replaced as a
 * whole.
 */
package com.cytavel.versionupdate.init

import android.content.Context
import com.cytavel.versionupdate.init.config.AppUpdateConfig
import com.cytavel.versionupdate.init.config.CustomUIConfig
import com.cytavel.versionupdate.init.config.DefaultUpdateUIConfig

object InitDataHolder {

    /**
     * Stays null until a caller assigns it, so every reader must handle null.
     */
    var context: Context? = null
    var appConfig: AppUpdateConfig = AppUpdateConfig()
    var defaultUpdateUIConfig: DefaultUpdateUIConfig = DefaultUpdateUIConfig()
    var customUIConfig: CustomUIConfig = CustomUIConfig()

}
