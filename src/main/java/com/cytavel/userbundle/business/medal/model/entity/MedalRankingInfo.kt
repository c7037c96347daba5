package com.cytavel.userbundle.business.medal.model.entity

/** The user's place in the city's medal ranking, as text ("" when unranked). */
class MedalRankingInfo {
    var rank: String = ""
}
