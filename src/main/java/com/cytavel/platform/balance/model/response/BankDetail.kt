package com.cytavel.platform.balance.model.response

/**
 * One bank's code, name and icon URL, each nullable.
 */
class BankDetail {
    var bankCode: String? = null
    var bankName: String? = null
    var iconUrl: String? = null
}
