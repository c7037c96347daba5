/*
 * Phone number counterpart of the personal id lookup, with non-null fields that default to empty.
 */
package com.cytavel.userbundle.business.login.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.account.getUserListByPhone")
class UserDesensitizationByPhoneAction(
    var mobilePhone: String = "",
    var validateId: String = "",
): BaseRequest2()
