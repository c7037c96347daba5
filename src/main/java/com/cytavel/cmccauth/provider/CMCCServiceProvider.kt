/*
 * Bridges a quick-login SDK's AuthnHelper to the IServiceProvider contract, delivering string
 * results through an AuthListener. getLoginToken and getPhoneInfo both validate the configured
 * appId and appKey first. They then pass them to the shared, lazily created AuthnHelper and
 * translate its JSON reply: resultCode "103000" yields a success value, and any other code yields
 * a failure carrying that code. init only reports to CarrierChecker that the provider loaded,
 * tagged with the operator type read from the network.
 */
package com.cytavel.cmccauth.provider

import android.content.Context
import android.text.TextUtils
import com.cmic.sso.sdk.auth.AuthnHelper
import com.cytavel.cmccauth.utils.CMCCAuthUtil
import com.cytavel.sdkinit.CarrierChecker
import com.cytavel.rentcar.R
import com.cytavel.thirdpartyauth.init.config.PlatformConfig
import com.cytavel.thirdpartyauth.listener.AuthListener
import com.cytavel.thirdpartyauth.module.quicklogin.IServiceProvider
import org.json.JSONException

/**
 * 移动监管平台的三方登录provider
 */
class CMCCServiceProvider(private val mContext: Context,
                          platformConfig: PlatformConfig) :
        IServiceProvider<String> {

    /**
     * Copied from the config once at construction; null is accepted here but rejected by
     * checkConfig when a request is made.
     */
    private val appId: String? = platformConfig.appId
    private val appKey: String? = platformConfig.appKey

    /**
     * Created on the first request from the constructor's context, not from the context later
     * passed to init.
     */
    private val mAuthHelper: AuthnHelper by lazy {
        AuthnHelper.getInstance(mContext)
    }

    private fun checkConfig() {
        if (appId == null) throw IllegalArgumentException("cmcc appId must be not null")
        if (appKey == null) throw IllegalArgumentException("cmcc appKey must be not null")
    }

    override fun getLoginToken(listener: AuthListener<String>) {
        checkConfig()
        mAuthHelper.loginAuth(appId, appKey) {
            try {
                val resultCode = it.optString("resultCode")
                if (!TextUtils.isEmpty(resultCode) && resultCode == "103000") {
                    listener.onSuccess(it.optString("token"))
                } else {
                    // Codes 102101, 102102 and 102103 all map to the network error string; any
                    // other code, an empty one included, gets the generic failure string.
                    var message = when (resultCode) {
                        "102101" -> mContext.resources.getString(R.string.quick_login_network_error)
                        "102102" -> mContext.resources.getString(R.string.quick_login_network_error)
                        "102103" -> mContext.resources.getString(R.string.quick_login_network_error)
                        else -> mContext.resources.getString(R.string.quick_login_fail)
                    }

                    listener.onFailed(resultCode, message)
                }
            } catch (e: JSONException) {
                listener.onFailed(ERROR_CODE, "CMCC error:" + e.message)
                e.printStackTrace()
            }
        }
    }

    override fun getPhoneInfo(listener: AuthListener<String>) {
        checkConfig()
        mAuthHelper.getPhoneInfo(appId, appKey) {
            val resultCode = it.optString("resultCode")
            try {
                if (!TextUtils.isEmpty(resultCode) && resultCode == "103000") {
                    listener.onSuccess(it.optString("securityphone"))
                } else {
                    // Failures here carry the SDK's code but an empty message.
                    listener.onFailed(resultCode, "")
                }
            } catch (e: JSONException) {
                listener.onFailed(ERROR_CODE, "CMCC error:" + e.message)
                e.printStackTrace()
            }
        }
    }

    override fun init(context: Context) {
        val platformType = CMCCAuthUtil.getPlatformType(context)
        //记录 Provider 接入成功
        CarrierChecker.onSdkLoaded("CMCC", platformType)
    }

    companion object {
        const val ERROR_CODE = "-1"
    }
}
