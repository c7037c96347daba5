/*
 * Builds the request body for the quick landing auth action named on the class. Most string fields
 * default to empty, while extendValue, loginGuid and apkSignHash are read from their providers at
 * construction, so each instance keeps the values current when it was created.
 */
package com.cytavel.userbundle.business.login.model.api

import com.cytavel.devicefingerprint.AppSignatureHasher
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2
import com.cytavel.startup.AppContextHolder
import com.cytavel.userbundle.business.login.extend.LoginExtendProvider
import com.cytavel.userbundle.ubt.UserLoginUbt

@ActionValue("cytavel.auth.quickLanding")
class QuickLoginRequest(
        var cardNumType: String? = "",
        var mobileType: Int? = null,
        var userToken: String? = "",
        var longitude: String? = "",
        var latitude: String? = "",
        var cityCode: String? = "",// 区县Code 没有传空
        var adCode: String? = "", // 街道Code 没有传空
        var processId: String? = "", // 风控获取
        var authCode: String? = "", // 接入方授权码
        var accessCode: String? = "", // 成功登录前置条件的code
        var opToken: String? = "",//用户授权token
        var extendValue: String? = LoginExtendProvider.getDefaultExtendValue(),
        var loginGuid: String? = UserLoginUbt.loginGuid
) : BaseRequest2() {

    /**
     * Computed once per instance from the context AppContextHolder returns, so later changes are
     * not reflected.
     */
    var apkSignHash: String? = AppSignatureHasher.getAppSignature(AppContextHolder.getContext())

    //登录时机类型 CLIENT_CACHE客户端缓存登陆 PRE_VERIFY 一键登录
    var loginSourceType: String? = ""

    var ssid: String? = ""


    /**
     * Only the first carrier code has a constant here.
     */
    companion object {
        /** 运营商类型 1 - 移动 2 - 联通 3 - 电信 **/
        const val CMCC = "1"
    }
}
