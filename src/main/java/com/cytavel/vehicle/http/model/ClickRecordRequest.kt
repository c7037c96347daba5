/*
 * Request sent under action hitch.msg.clickRecord with a click status, message id, business code
 * and optional extras.
 */
package com.cytavel.vehicle.http.model

import com.cytavel.networking.http.core.ActionValue

@ActionValue("hitch.msg.clickRecord")
class ClickRecordRequest : DialogManagerApiModel() {
    var status: Int = 0
    var msgId: String = ""
    var msgBizCode: String = ""
    var ext: HashMap<String, Any>? = HashMap()
}
