package com.cytavel.userbundle.business.medal.model.entity

/** One medal's page (aquarius.user.medalDetail): name, icon, how it is won, the user's place among its holders. */
class MedalDetails {
    var medalName: String? = null
    var medalIcon: String? = null
    var medalDesc: String? = null
    var medalRank: String? = null
}
