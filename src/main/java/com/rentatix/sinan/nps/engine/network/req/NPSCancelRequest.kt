package com.rentatix.sinan.nps.engine.network.req

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

/**
 * Tells the server the user closed the NPS survey of this ad.
 */
@ActionValue("user.compass.cancelNps")
class NPSCancelRequest(val adGuid: String) : BaseRequest2()
