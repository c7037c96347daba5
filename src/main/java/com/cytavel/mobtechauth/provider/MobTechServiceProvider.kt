/*
 * Puts the MobTech verify SDK behind the quick-login provider interface. init sets a flag only
 * when the SIM's carrier maps to a platform type and both credentials are non-empty. Until that
 * flag is set, the pre-fetch and login-token calls fail at once with code -1 and an empty message.
 * After that, results come back through the AuthListener. The token call sends a JSON string of
 * token, opToken and operator. The pre-fetch call sends the security phone.
 */
package com.cytavel.mobtechauth.provider

import android.content.Context
import android.text.TextUtils

import com.cytavel.sdkinit.CarrierChecker
import com.cytavel.mobtechauth.utils.MobTechAuthUtil
import com.cytavel.thirdpartyauth.init.config.PlatformConfig
import com.cytavel.thirdpartyauth.listener.AuthListener
import com.cytavel.thirdpartyauth.module.quicklogin.IServiceProvider
import com.mob.secverify.common.a.a_2
import com.mob.secverify.common.exception.VerifyException
import com.mob.secverify.pure.entity.PreVerifyResult
import com.mob.secverify.pure.entity.VerifyResult

import org.json.JSONObject

class MobTechServiceProvider(
    private val mContext: Context,
    platformConfig: PlatformConfig,
) : IServiceProvider<String> {

    companion object {
        const val ERROR_CODE = "-1"
    }

    //是否初始化成功
    private var initBoolean = false

    /**
     * Filled from the config's appId and passed to the SDK after appKey.
     */
    private val appSecret = platformConfig.appId

    private val appKey = platformConfig.appKey

    /**
     * 开始登录
     * @param listener 一键登录结果回调函数
     */
    override fun getLoginToken(listener: AuthListener<String>) {
        if (!initBoolean){
            listener.onFailed(ERROR_CODE, "")
            return
        }
        // The callback object receives the outcome, so the listener is called once per request,
        // from onComplete or onFailure.
        com.mob.secverify.a_2.a(object : a_2<VerifyResult>() {
            override fun onComplete(result: VerifyResult?) {
                val json = JSONObject()
                // org.json's put removes a key when given null. So a null result still reports
                // success, with the string "{}".
                json.put("token", result?.token)
                json.put("opToken", result?.opToken)
                json.put("operator", result?.operator)
                listener.onSuccess(json.toString())
            }

            override fun onFailure(e: VerifyException?) {
                listener.onFailed(ERROR_CODE, "MobTech error:${e?.toString().orEmpty()}")
            }
        })
    }

    /**
     * 预取号
     * @param listener 预取号结果回调函数
     */
    override fun getPhoneInfo(listener: AuthListener<String>) {
        if (!initBoolean){
            listener.onFailed(ERROR_CODE, "")
            return
        }
        com.mob.secverify.a_2.a(object : a_2<PreVerifyResult>() {

            override fun onComplete(result: PreVerifyResult?) {
                // A null or empty securityPhone is reported as a failure with code -1, not as
                // success.
                if (!TextUtils.isEmpty(result?.securityPhone)) {
                    listener.onSuccess(result?.securityPhone)
                }else{
                    listener.onFailed(ERROR_CODE, "")
                }
            }

            override fun onFailure(e: VerifyException?) {
                // Uses the exception's own code as a string where present. It falls back to -1
                // when the exception or its code is null.
                listener.onFailed(e?.code?.toString() ?: ERROR_CODE, "MobTech error:${e?.toString().orEmpty()}")
            }
        }, true)
    }

    /**
     * 初始化SDK
     * @param context 上下文
     */
    override fun init(context: Context) {
        val platformType = MobTechAuthUtil.getPlatformType(context = context)
        // If any of the three is null or empty, initBoolean stays false and nothing is registered
        // with CarrierChecker.
        if (!platformType.isNullOrEmpty() && !appKey.isNullOrEmpty() && !appSecret.isNullOrEmpty()) {
            com.mob.secverify.a_2.a(context, appKey, appSecret)
            com.mob.secverify.a_2.a(true)
            // Set before the carrier is reported. For example, a SIM with operator code "46003"
            // reports "MOBTECH" with "CT".
            initBoolean = true
            CarrierChecker.onSdkLoaded("MOBTECH", platformType)
        }
    }

}
