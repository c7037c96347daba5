package com.cytavel.userbundle.business.medal.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseAction

/**
 * A page of a city's medal ranking: pageSize rows from fromIndex, both as text. No file names this
 * action; it is named after the other medal actions (aquarius.user.medal...).
 */
@ActionValue(value = "aquarius.user.medalRankingList")
class MedalRankingListRequest : BaseAction() {
    var cityCode: String? = null
    var pageSize: String? = null
    var fromIndex: String? = null
}
