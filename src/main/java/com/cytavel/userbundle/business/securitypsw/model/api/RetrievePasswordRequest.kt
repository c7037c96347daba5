/*
 * Request body for resetting the security password. It pairs the phone number and code with the
 * new password.
 */
package com.cytavel.userbundle.business.securitypsw.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

import org.codehaus.jackson.annotate.JsonGetter

@ActionValue("user.security.forgetPassWord")
class RetrievePasswordRequest(var mobile: String, var code: String, var password: String) : BaseRequest2() {

    /**
     * Starts null; set it before sending if the reset call needs it.
     */
    var authToken: String? = null

    /**
     * The getter is mapped to the JSON name kToken; the value starts as an empty string.
     */
    @get:JsonGetter("kToken")
    var kToken: String? = ""

}
