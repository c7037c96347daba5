package com.cytavel.advertbundle.business.bikecollectcard.opencard.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

/** Opens the collect card of the bike the user rode. */
@ActionValue("marketing.collectCard.open")
class CollectCardRequest(val bikeNo: String?) : BaseRequest2()
