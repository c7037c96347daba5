/*
 * Request for the "user.advice.tag" action, keyed by business type, which defaults to 0.
 */
package com.cytavel.userbundle.business.feedback.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseAction

@ActionValue(value = "user.advice.tag")
class GetBusinessDetail(var businessType: Int = 0) : BaseAction()
