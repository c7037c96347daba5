/*
 * Request object for the protocol.change.confirm action that carries a protocol guid and a start
 * time, both read-only and nullable.
 */
package com.cytavel.userbundle.business.userprotocol.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("protocol.change.confirm")
class ProtocolConfirmAction constructor(
    /**
     * 协议guid
     */
    val protocolGuid: String? = null,
    val startTime: String? = null
) : BaseRequest2()
