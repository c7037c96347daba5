package com.cytavel.userbundle.business.credit.home.model.entity

/** One credit record: its rule, when (ms), the points and whether they were added or deducted (scoreType). */
class CreditItem {
    var rule: String? = null
    var eventTime: Long = 0
    var score: Int = 0
    var scoreType: Int = 0
}
