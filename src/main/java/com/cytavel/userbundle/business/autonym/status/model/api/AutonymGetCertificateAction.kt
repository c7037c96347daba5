/*
 * Declares a request for action user.config.apollo; the presenter sets configKey to
 * user.certificate.type.
 */
package com.cytavel.userbundle.business.autonym.status.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.config.apollo")
class AutonymGetCertificateAction(var configKey: String = "") : BaseRequest2()
