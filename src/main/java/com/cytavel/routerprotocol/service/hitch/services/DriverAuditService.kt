package com.cytavel.routerprotocol.service.hitch.services

import com.cytavel.routerprotocol.service.hitch.services.model.DriverAudit

/** The hitch driver's audit status, fetched for a page that shows it (the profile page's hitch row). */
interface DriverAuditService {
    fun fetchDriverAudit(callback: (DriverAudit) -> Unit)
}
