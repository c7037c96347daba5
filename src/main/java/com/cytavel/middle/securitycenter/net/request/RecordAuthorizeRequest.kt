/*
 * Body for the soundAuth popUp action; scene number and user type both default to null, and
 * unknown JSON properties are ignored when deserializing.
 */
package com.cytavel.middle.securitycenter.net.request

import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("com.cytavel.ecosafe.soundAuth.popUp")
@JsonIgnoreProperties(ignoreUnknown = true)
class RecordAuthorizeRequest(
        var sceneNo: String? = null,
        var userType: String? = null
) : SCCommonApiModel()
