/*
 * Requests an account detail URL, narrowed by business line, identity type, money type and the
 * originating page.
 */
package com.cytavel.platform.balance.model.api

import com.cytavel.networking.http.core.ActionValue

@ActionValue("account.detail.url")
class GetDetailUrlAction : BaseBalanceAction() {
    var bizLineCode: String ?= null
    var identityType: Int ?= null
    var moneyType: Int ?= null
    var fromPage: String ?= null
}
