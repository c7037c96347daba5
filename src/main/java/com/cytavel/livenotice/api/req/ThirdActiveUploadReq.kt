/*
 * Request body for the msg.activateReport action, carrying an optional channel string.
 */
package com.cytavel.livenotice.api.req

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("msg.activateReport")
class ThirdActiveUploadReq : BaseRequest2() {
    var channel: String? = null
}
