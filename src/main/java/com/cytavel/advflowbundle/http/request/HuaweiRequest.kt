/*
 * Request tagged with the dmp.attribution.collect action, carrying campaign, device and network
 * identifiers plus a callback; string fields default to empty.
 */
package com.cytavel.advflowbundle.http.request

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("dmp.attribution.collect")
class HuaweiRequest(
    var channel: String? = "",
    var taskid: String? = "",
    var trackid: String? = "",
    var deviceId: String? = "",
    var imei: String? = "",
    var androidid: String? = "",
    var mac: String? = "",
    var ip: String? = "",
    var source: String? = "",
    var os: String? = "",
    var oaid: String? = "",
    var callback: String? = "",
    var ts: Long = 0
) : BaseRequest2()
