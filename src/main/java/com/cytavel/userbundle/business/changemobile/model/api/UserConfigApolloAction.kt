/*
 * Data-class request for "user.config.apollo" holding one configKey, which defaults to an empty
 * string.
 */
package com.cytavel.userbundle.business.changemobile.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.config.apollo")
data class UserConfigApolloAction(var configKey: String="") : BaseRequest2()
