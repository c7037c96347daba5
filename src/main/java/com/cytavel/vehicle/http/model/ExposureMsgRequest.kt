/*
 * Request sent under action hitch.msg.exposureMsg, carrying a status and the shown message's id.
 */
package com.cytavel.vehicle.http.model

import com.cytavel.networking.http.core.ActionValue

@ActionValue("hitch.msg.exposureMsg")
class ExposureMsgRequest : DialogManagerApiModel() {
    var status: Int = 0
    var msgId: String = ""
}
