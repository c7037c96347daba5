package com.cytavel.platform.balance.model.response

/** The banks a withdraw card can be added for, grouped by initial. */
class BankCardData {
    var groupedBankInfoList: List<GroupedBankInfo>? = null
}
