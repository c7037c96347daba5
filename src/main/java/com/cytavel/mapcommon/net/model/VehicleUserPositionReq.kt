/*
 * Request action with a journeyGuid and a roleType that defaults to 2; it extends BaseAction
 * directly rather than CommonApiModel.
 */
package com.cytavel.mapcommon.net.model

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseAction

@ActionValue("taxi.safe.position.getJourneyLatestPosition")
class VehicleUserPositionReq(var journeyGuid: String = "", var roleType: Int = 2) : BaseAction()
