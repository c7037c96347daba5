/*
 * Request for the notice action; protocolType stays -1 unless the caller sets it.
 */
package com.cytavel.map.navigator.protocol.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseAction

@ActionValue("navigation.protocol.notice")
class CheckProtocolRequest : BaseAction() {
    var protocolType = -1
}
