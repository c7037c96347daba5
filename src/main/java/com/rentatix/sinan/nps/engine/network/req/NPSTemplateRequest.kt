package com.rentatix.sinan.nps.engine.network.req

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

/**
 * Fetches the NPS survey template (reasons per recommend level) of this ad.
 */
@ActionValue("user.compass.getNpsTemplate")
class NPSTemplateRequest(val adGuid: String) : BaseRequest2()
