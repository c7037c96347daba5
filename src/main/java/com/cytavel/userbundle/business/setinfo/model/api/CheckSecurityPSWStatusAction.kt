/*
 * Empty request body tagged with the action value user.security.check.
 */
package com.cytavel.userbundle.business.setinfo.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.security.check")
class CheckSecurityPSWStatusAction : BaseRequest2() {

}
