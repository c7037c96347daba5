package com.cytavel.platform.balance.model.response

/**
 * Pairs one keyValue with its nullable list of BankDetail entries.
 */
class GroupedBankInfo {
    var keyValue: String? = null
    var bankDetails: List<BankDetail>? = null
}
