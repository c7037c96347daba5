package com.cytavel.userbundle.business.wallet.homev2.model.entity

/** The wallet home's bank benefits card: the page its "more" entry opens. */
data class BankBenefitData(var url: String? = null)
