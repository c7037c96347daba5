/*
 * Audit result pair; code defaults to -1, auditStatus to -100.
 */
package com.cytavel.routerprotocol.service.hitch.services.model

data class DriverAudit (var code: Int= -1, var auditStatus: Int= -100)
