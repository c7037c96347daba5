/*
 * Request body for the confirm call, carrying prosIdPhoto, consIdPhoto, idType and the name,
 * number and validity date being confirmed.
 */
package com.cytavel.userbundle.business.certificatephone.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

/**
 * idType defaults to 0, bilingualism to false and every text field to null.
 */
@ActionValue("user.idPhoto.confirm")
class UserConfirmPhotoIdAction(var prosIdPhoto: String? = null,
                              var consIdPhoto: String? = null,
                              var idType: Int = 0,
                              var name: String? = null,
                              var idNumber: String? = null,
                              var idValidityDate: String? = null,
                              var bilingualism: Boolean = false
) : BaseRequest2() {
}
