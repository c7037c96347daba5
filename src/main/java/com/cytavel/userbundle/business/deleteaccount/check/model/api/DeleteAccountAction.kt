package com.cytavel.userbundle.business.deleteaccount.check.model.api

import com.cytavel.mapbundle.LocationManager2
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue(value = "user.account.delete")
class DeleteAccountAction(
    var mobile: String?=null,
    val verifyCode: String?=null,
    var offLine: Boolean? = null,
    var voluntaryWaiver: Boolean?=null,
    var encryptUid: String? = null,
    var scenes: Int? = null,
) : BaseRequest2() {
    var authToken: String? = null
    var captcha: String? = null
    /**
     * cityCode takes the city code and adCode the area code, both read once when this request is
     * built; later location updates do not change them.
     */
    var cityCode: String? = LocationManager2.getInstance().cityCode
    var adCode:String? = LocationManager2.getInstance().adCode
}
