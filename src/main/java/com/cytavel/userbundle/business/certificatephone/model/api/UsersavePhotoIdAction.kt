/*
 * Request body carrying prosIdPhoto, consIdPhoto and idType, which defaults to 0 when not given.
 */
package com.cytavel.userbundle.business.certificatephone.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.idPhoto.save")
class UsersavePhotoIdAction(var prosIdPhoto: String? = null,
                          var consIdPhoto: String? = null,
                          var idType: Int = 0) : BaseRequest2() {
}
