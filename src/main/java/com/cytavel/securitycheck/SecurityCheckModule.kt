package com.cytavel.securitycheck

import android.app.Application
import android.os.Bundle
import com.cytavel.routerprotocol.ModuleAdapter

/**
 * The security check's module, registered with the router (SecurityCheckServiceInit) as a
 * ModuleLifecycle and a ModuleService. Its background notice (AppLifecycleSecurityObserver) is
 * added by ActivityLifecycleTask, so the module itself sets nothing up.
 */
class SecurityCheckModule : ModuleAdapter() {

    override fun initialize(app: Application, bundle: Bundle?) {
    }
}
