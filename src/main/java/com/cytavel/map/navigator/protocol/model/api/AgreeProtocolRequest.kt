/*
 * Request for the action named in @ActionValue, carrying the agreed protocol's guid.
 */
package com.cytavel.map.navigator.protocol.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseAction

@ActionValue("navigation.protocol.confirm")
class AgreeProtocolRequest : BaseAction() {

    var protocolGuid = ""

}
