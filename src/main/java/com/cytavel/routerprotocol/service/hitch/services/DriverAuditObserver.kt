/*
 * Contract for registering a callback that receives DriverAudit values.
 */
package com.cytavel.routerprotocol.service.hitch.services

import com.cytavel.routerprotocol.service.hitch.services.model.DriverAudit

interface DriverAuditObserver {
    fun observeDriverAudit(observer: (DriverAudit) -> Unit)
}
