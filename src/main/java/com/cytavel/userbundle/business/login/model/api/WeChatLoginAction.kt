/*
 * Parameters for the WeChat login request named by @ActionValue, built on BaseRequest2. The
 * constructor defaults are read from shared objects each time an instance is made: the app code,
 * the current city code, the default extend value and the login guid. A request made later may
 * therefore carry different defaults.
 */
package com.cytavel.userbundle.business.login.model.api

import com.cytavel.devicefingerprint.AppSignatureHasher
import com.cytavel.mapbundle.LocationManager2
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2
import com.cytavel.startup.AppContextHolder
import com.cytavel.userbundle.business.login.extend.LoginExtendProvider
import com.cytavel.userbundle.ubt.UserLoginUbt
import com.cytavel.wechatauth.config.AuthKeys

/**
 * 微信用户登录
 */
@ActionValue("user.auth.appWechatLogin")
class WeChatLoginAction(
    var channel: Int = AuthKeys.appCode,
    var wechatCode: String? = null,
    var cityCode: String? = LocationManager2.getInstance().cityCode,
    var wechatInfoToken: String? = null,
    var mobile: String? = null,
    var code: String? = null,
    var extendValue: String? = LoginExtendProvider.instance.defaultExtend,
    var loginGuid: String? = UserLoginUbt.loginGuid,
    var state: String? = null
) : BaseRequest2() {

    var mobileType: Int? = null

    var quickBindFlag: Boolean? = null
    /**
     * From here to ssid the fields start as empty strings, not null, unless a caller assigns them.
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
    var ssid: String? = ""

    /**
     * Worked out once per instance from the context held by AppContextHolder.
     */
    var apkSignHash: String? =
        AppSignatureHasher.getAppSignature(AppContextHolder.getContext())

    companion object {
        const val CMCC = "1"
    }
}
