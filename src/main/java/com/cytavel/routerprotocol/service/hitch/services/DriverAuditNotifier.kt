/*
 * Contract for handing a DriverAudit to an implementation, together with a Context to act in.
 */
package com.cytavel.routerprotocol.service.hitch.services

import android.content.Context
import com.cytavel.routerprotocol.service.hitch.services.model.DriverAudit

interface DriverAuditNotifier {
    fun onDriverAudit(
            context: Context,
            audit: DriverAudit)
}
