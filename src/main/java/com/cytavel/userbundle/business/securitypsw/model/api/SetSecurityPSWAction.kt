/*
 * Request body that saves a first security password. It carries only the password and the kToken
 * field.
 */
package com.cytavel.userbundle.business.securitypsw.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

import org.codehaus.jackson.annotate.JsonGetter

@ActionValue("user.security.save")
class SetSecurityPSWAction(var password: String? = "") : BaseRequest2() {

    /**
     * Serialised through its getter as kToken.
     */
    @get:JsonGetter("kToken")
    var kToken: String? = ""
}
