/*
 * Request for "user.configs.apollo" holding an array of keys, which is null when no keys are
 * passed.
 */
package com.cytavel.userbundle.business.changemobile.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.configs.apollo")
class UserConfigsApolloPlusAction(var keys: Array<String>? = null) : BaseRequest2()
