package com.cytavel.userbundle.business.medal.share.model

import java.io.Serializable

/**
 * What the share card shows: the user (head image, sex for its placeholder, nickname), the medal
 * count and city place for the list card (shareType 0), or one medal (name, picture, place among
 * its holders) for the single card (shareType 1); trackMedalName is the medal last opened.
 */
class MedalShareUserInfo : Serializable {
    var headImageUrl: String? = null
    var sex: Int = -1
    var nickName: String? = null
    var medalNum: Int = 0
    var rank: String? = null
    var trackMedalName: String? = null
    var shareType: Int = 0
    var medalName: String? = null
    var medalUrl: String? = null
    var singleRank: String? = null
}
