/*
 * Alipay auth platform registered under the name ALIPAY. It takes the AliPayAuthInfo from the
 * Bundle, runs it through an AliAuthManager, and relays the outcome to the AuthListener while
 * keeping it in aliAuthResultModel.
 */
package com.cytavel.alipayauth.handler

import android.content.Context
import android.os.Bundle
import com.cytavel.alipayauth.base.AliPayPlatform
import com.cytavel.alipayauth.model.entity.AliAuthResultModel
import com.cytavel.alipayauth.model.entity.AliPayAuthInfo
import com.cytavel.alipayauth.model.entity.OnAliPayAuthListener
import com.cytavel.alipayauth.provider.AliAuthManager
import com.cytavel.thirdpartyauth.annotation.ThirdPartyAuthService
import com.cytavel.thirdpartyauth.init.config.PlatformConfig
import com.cytavel.thirdpartyauth.listener.AuthListener

@ThirdPartyAuthService(name = "ALIPAY")
class AliPayAuthPlatform(context: Context, platformConfig: PlatformConfig) :
    AliPayPlatform(context, platformConfig) {

    override fun init(context: Context) {

    }

    override fun startAuth(
        context: Context,
        bundle: Bundle?,
        authListener: AuthListener<AliAuthResultModel>
    ) {
        // Cleared first so that a result from an earlier attempt is not read as this attempt's
        // result.
        aliAuthResultModel = null
        // A null bundle or a missing key yields null, so no auth starts and the listener is never
        // called.
        val authInfo = bundle?.getSerializable("authInfo") as AliPayAuthInfo?
        authInfo?.let {
            val aliAuthManager = AliAuthManager(context)
            aliAuthManager.setIAuthGrantListener(object : OnAliPayAuthListener {
                override fun fail(resultModel: AliAuthResultModel) {
                    aliAuthResultModel = resultModel
                    // A failure reports only resultStatus and memo, while the full model stays in
                    // aliAuthResultModel.
                    authListener.onFailed(resultModel.resultStatus, resultModel.memo)
                }

                override fun success(resultModel: AliAuthResultModel) {
                    aliAuthResultModel = resultModel
                    authListener.onSuccess(resultModel)
                }
            })
            aliAuthManager.startAuth(it)
        }
    }
}
