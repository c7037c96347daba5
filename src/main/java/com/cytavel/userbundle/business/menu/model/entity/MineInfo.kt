package com.cytavel.userbundle.business.menu.model.entity

import java.io.Serializable

/**
 * The signed-in user's account info (user.account.getInfo): profile, account status (2 and 3 let
 * the user change the real name) and real-name / student cert status (1 = verified).
 */
class MineInfo : Serializable {
    var nickName: String? = null
    var realName: String? = null
    var mobilePhone: String? = null
    var headPortrait: String? = null
    var sex: Int = -1
    /** Registration time, in milliseconds. */
    var createDate: Long = 0
    var accountStatus: Int = 0
    var certStatus: Int = 0
    var studentCertStatus: Int = 0
    var stuCertFailedReason: String? = null
}
