/*
 * Declares a request for action user.certificate.identificationCertificateType, carrying an
 * optional certificateNumber that stays null unless set.
 */
package com.cytavel.userbundle.business.autonym.status.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.certificate.identificationCertificateType")
class AutonymInterceptAction(var certificateNumber: String? = null) : BaseRequest2()
