package com.cytavel.userbundle.business.medal.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseAction

/**
 * The user's place in a city's medal ranking. No file names this action; it is named after the
 * other medal actions (aquarius.user.medal...).
 */
@ActionValue(value = "aquarius.user.medalRankingInfo")
class MedalRankingInfoRequest : BaseAction() {
    var userNewId: String? = null
    var cityCode: String? = null
}
