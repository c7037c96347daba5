package com.cytavel.userbundle.business.vip.model.entity

/** The VIP centre's user: nickname, portrait (none: the sex's default head; sex 0 man, 1 woman). */
data class UserInfo(
    var nickName: String? = null,
    var headPortrait: String? = null,
    var sex: Int = -1
)
