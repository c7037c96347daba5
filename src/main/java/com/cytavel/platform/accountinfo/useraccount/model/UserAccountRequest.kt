/*
 * Request for the user.account.basicInfo action that carries the city and ad codes set by
 * UserAccountLoader.
 */
package com.cytavel.platform.accountinfo.useraccount.model

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest

@ActionValue("user.account.basicInfo")
class UserAccountRequest: BaseRequest() {
    var cityCode: String = ""
    var adCode: String = ""
}
