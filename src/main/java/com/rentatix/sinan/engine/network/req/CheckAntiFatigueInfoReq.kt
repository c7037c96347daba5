package com.rentatix.sinan.engine.network.req

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

/**
 * Asks whether a survey may be shown for this business and event at the user's place.
 */
@ActionValue("user.compass.checkAntiFatigue")
class CheckAntiFatigueInfoReq(
    val business: String,
    val eventKey: String,
    val cityCode: String?,
    val adCode: String?
) : BaseRequest2()
