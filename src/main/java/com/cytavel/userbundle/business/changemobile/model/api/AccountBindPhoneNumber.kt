/*
 * Request for the "user.auth.accountBindPhoneNumber" action, carrying the new mobile, verification
 * code, encrypted account id and auth token. The caller sets the remaining fields after
 * construction. The city code and APK signature hash are filled in when the object is created.
 */
package com.cytavel.userbundle.business.changemobile.model.api

import com.cytavel.devicefingerprint.AppSignatureHasher
import com.cytavel.mapbundle.LocationManager2
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2
import com.cytavel.startup.AppContextHolder

@ActionValue("user.auth.accountBindPhoneNumber")
class AccountBindPhoneNumber(
        //新号码
        var mobile: String? = null,
        //验证码
        val code: String? = null,
        //当前账号encrypt
        val encryptUid: String? = null,
        // 授权 token
        val authToken: String? = null,
        var continueBindMobile: Boolean? = null,
        var accountBindPhoneNumberType: String? = null
) : BaseRequest2() {
    var mobileType: Int?=null
    var quickBindFlag: Boolean? = null
    /**
     * These strings default to an empty string rather than null, unlike mobileType and
     * quickBindFlag.
     */
    var cardNumType: String? = ""
    var userToken: String? = ""
    var longitude: String? = ""
    var latitude: String? = ""
    var adCode: String? = ""
    var processId: String? = ""
    var authCode: String? = ""
    var accessCode: String? = ""
    var opToken: String? = ""
    /**
     * Read from the LocationManager2 singleton once at construction, so a later location change is
     * not picked up.
     */
    var cityCode : String? = LocationManager2.getInstance().cityCode
    var apkSignHash : String? = AppSignatureHasher.getAppSignature(AppContextHolder.getContext())

    companion object {
        const val CMCC = "1"    // 移动
    }
}
