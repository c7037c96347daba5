package com.cytavel.platform.balance.model.response

/** One choice of the bill filter (a pay channel or a pay type): the code sent back to the server and its shown name. */
class BillQueryCondition {
    var code: String? = null
    var name: String? = null
}
