package com.cytavel.userbundle.business.medal.model.entity

/**
 * One medal on the share card's list (aquarius.user.medalShareList): when it was won (epoch
 * milliseconds, as text), icon, name, the user's place among its holders and its share line.
 */
class MedalShareListItem {
    var medalDate: String = "0"
    var medalIcon: String? = null
    var medalName: String? = null
    var medalRank: String? = null
    var shareDesc: String? = null
}
