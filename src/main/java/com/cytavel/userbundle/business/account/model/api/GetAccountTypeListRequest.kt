/*
 * Request with no fields of its own, so the @ActionValue action alone selects the call.
 */
package com.cytavel.userbundle.business.account.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue(value = "com.alphapay.withdraw.accountTypeList")
class GetAccountTypeListRequest: BaseRequest2()
