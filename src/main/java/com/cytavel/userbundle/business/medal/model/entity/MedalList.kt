package com.cytavel.userbundle.business.medal.model.entity

import java.io.Serializable

/**
 * A user's medals (aquarius.user.medalList): the count, the one-off medals and the multi-stage
 * medals, and whose they are (head image, nickname, user id).
 */
class MedalList : Serializable {
    var medalNum: Int = 0
    var onceMedalList: ArrayList<Medal>? = null
    var multiMedalList: ArrayList<Medal>? = null
    var headImgUrl: String? = null
    var nickName: String? = null
    var userNewId: String? = null
}
