/*
 * An empty request bound to the user.idPhoto.exists action, adding no fields to BaseRequest2.
 */
package com.cytavel.userbundle.business.identityinfo.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.idPhoto.exists")
class GetUserInfoPhotoIdAction : BaseRequest2() {
}
