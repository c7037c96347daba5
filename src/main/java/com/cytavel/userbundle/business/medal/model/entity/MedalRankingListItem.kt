package com.cytavel.userbundle.business.medal.model.entity

/** One row of the city's medal ranking: place, user and medal count. */
class MedalRankingListItem {
    var rank: String = ""
    var userNewId: String = ""
    var userNickName: String? = null
    var medalNum: Int = 0
}
