package com.cytavel.routerprotocol.service.hitch.services

import android.content.Context
import com.cytavel.routerprotocol.service.hitch.services.model.DriverAudit

/** The hitch module's pages that other modules open. */
interface HitchNavigationService {
    /** The driver registration for the user's audit status. */
    fun openDriverRegister(context: Context, audit: DriverAudit)
}
