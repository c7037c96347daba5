package com.cytavel.userbundle.business.wallet.homev2.model.entity

/** One bank benefit on the wallet home's bank card: its picture and the page it opens. */
data class BankBenefitDetail(var picUrl: String? = null, var url: String? = null)
