package com.cytavel.userbundle.business.credit.history.model.entity

/** One change of the credit score: why, when (as the server words the date), by how much, and the score after it. */
class NewCredit {
    var slogan: String? = null
    var bzDate: String? = null
    var sumCreditScoreChange: Int = 0
    var sumCreditScore: Int = 0
}
