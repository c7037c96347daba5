package com.cytavel.userbundle.business.wallet.home.model.entity

/** The user's deposit: its description, and the page to manage it (empty: no deposit to pay, deposit-free). */
data class DepositInfo(
    var depositDesc: String? = null,
    var url: String? = null
)
