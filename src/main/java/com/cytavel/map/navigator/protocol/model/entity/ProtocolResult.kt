/*
 * Holds a protocol's name, guid and description, each defaulting to empty.
 */
package com.cytavel.map.navigator.protocol.model.entity

class ProtocolResult {

    var protocolName = ""
    var protocolGuid = ""
    var protocolDesc = ""

}
