/*
 * Declares an empty request type for the action user.certificate.status and inherits everything
 * else from BaseRequest2.
 */
package com.cytavel.userbundle.business.autonym.result.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.certificate.status")
class AutonymResultAction : BaseRequest2() {

}
