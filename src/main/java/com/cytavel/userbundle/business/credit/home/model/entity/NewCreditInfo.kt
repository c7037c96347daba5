package com.cytavel.userbundle.business.credit.home.model.entity

import java.io.Serializable

/**
 * The user's credit score, when it last changed (ms), the server's notice about it with its colour
 * ("#RRGGBB"), and the page explaining the score.
 */
class NewCreditInfo : Serializable {
    var creditScore: Int = 0
    var updateTime: Long = 0
    var notice: String? = null
    var noticeColor: String? = null
    var helpUrl: String? = null
}
