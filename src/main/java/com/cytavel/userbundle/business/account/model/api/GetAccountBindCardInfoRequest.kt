/*
 * Request for the real-name lookup action, which sends only a guid that defaults to empty.
 */
package com.cytavel.userbundle.business.account.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue(value = "com.alphapay.withdraw.getRealName")
class GetAccountBindCardInfoRequest(var guid: String = ""): BaseRequest2()
