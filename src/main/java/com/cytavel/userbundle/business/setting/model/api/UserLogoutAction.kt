/*
 * Request with no fields, tagged with the action value user.account.exit.
 */
package com.cytavel.userbundle.business.setting.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.account.exit")
class UserLogoutAction : BaseRequest2()
