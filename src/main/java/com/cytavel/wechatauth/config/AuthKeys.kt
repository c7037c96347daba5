package com.cytavel.wechatauth.config

/**
 * The WeChat sign-in settings (the app id and app code the start sets) and the keys of the
 * request and result that WechatAuthManager, the H5 bridge and WXEntryActivity's result broadcast
 * share.
 */
object AuthKeys {

    /** The app's WeChat app id (meta-data WX_APP_ID). */
    var wxAppId: String? = null

    /** The app's code on the sign-in server (WeChat sign-in's channel). */
    var appCode: Int = 0

    fun defaultAppId(): String? = wxAppId

    fun defaultScope(): String = "snsapi_userinfo"

    fun wechatPackageName(): String = "com.tencent.mm"

    /** The local broadcast WXEntryActivity sends with the sign-in result. */
    fun receiverAction(): String = "com.cytavel.wechat.auth.finish"

    fun appIdKey(): String = "appId"

    fun scopeKey(): String = "scope"

    fun stateKey(): String = "state"

    fun errCodeKey(): String = "errCode"

    fun errCodeExtraKey(): String = "errCode"

    fun codeExtraKey(): String = "code"

    fun countryCodeExtraKey(): String = "country"

    fun openIdExtraKey(): String = "openId"

    /** The request could not be sent (WeChat's ERR_COMM). */
    fun errCodeFailed(): Int = -1

    /** WeChat is not installed. */
    fun errCodeNotInstalled(): Int = -6
}
