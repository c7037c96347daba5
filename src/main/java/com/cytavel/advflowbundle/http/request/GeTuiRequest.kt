/*
 * Request tagged with the dmp.access.getui action, carrying device identifiers, user ids and
 * channel, each defaulting to empty.
 */
package com.cytavel.advflowbundle.http.request

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("dmp.access.getui")
class GeTuiRequest(
    var imei: String? = "",
    var oaid: String? = "",
    var androidid: String? = "",
    var userId: String? = "",
    var gtUserId: String? = "",
    var channel: String? = ""
) : BaseRequest2()
