/*
 * Request holding an optional personal ID, tagged with the action value user.validate.idCard.
 */
package com.cytavel.userbundle.business.userinfoverify.idcardverify.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.validate.idCard")
class CheckIdCardAction(val personalId: String? = null) : BaseRequest2()
