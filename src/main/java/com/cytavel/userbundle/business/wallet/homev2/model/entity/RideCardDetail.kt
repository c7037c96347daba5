package com.cytavel.userbundle.business.wallet.homev2.model.entity

/**
 * One ride card offer on the wallet's asset card: its button, the page it opens, its business line
 * (1 bike, 2 e-bike), the user group it was shown to and its corner mark, remembered under its key once read.
 */
data class RideCardDetail(
    var url: String? = null,
    var buttonLabel: String? = null,
    var businessType: Int = 1,
    var hitUserTag: String? = null,
    var cornerMarkContent: String? = null,
    var cornerMarkSpKey: String? = null
)
