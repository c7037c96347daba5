/*
 * Request body for the recognition call made through CertificatePhotoIdService.ocrPhotoId.
 */
package com.cytavel.userbundle.business.certificatephone.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.idPhoto.newOcr")
class UserOkrPhotoIdAction(var prosIdPhoto: String? = null,
                          var consIdPhoto: String? = null,
                          var idType: Int = 0,
                          // 是否双语
                          var bilingualism: Boolean = false) : BaseRequest2() {
    /**
     * frontPhoto and backPhoto are set after construction, apart from prosIdPhoto and consIdPhoto,
     * and start as null.
     */
    var frontPhoto: String? = null
    var backPhoto: String? = null

}
