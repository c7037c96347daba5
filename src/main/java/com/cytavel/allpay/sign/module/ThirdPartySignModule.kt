/*
 * Starts signing through a third-party platform obtained from HelloThirdPartySign and reports the
 * outcome through the SignModuleBase callbacks. onStart parses the request into contractBean and
 * passes orderNo as the sign string. startPlatformSign maps channelCode to a platform key, fetches
 * the platform and starts signing with a SignDetailListener. A missing key or a missing platform
 * fails at once with NOT_SUPPORT and a locally built ResultSourceInfo. A platform failure is
 * mapped through SignErrorMapper. Platform success and every onResume both call pollingPfpResult
 * with the stored contractBean.
 */
package com.cytavel.allpay.sign.module

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.cytavel.allpay.base.ubt.PayBaseUbt
import com.cytavel.allpay.sign.support.SignErrorMapper
import com.cytavel.allpay.sign.support.SignTypeKeyMapper
import com.cytavel.allpay.sign.model.PFPErrorMsg
import com.cytavel.allpay.sign.model.SignCommonError
import com.cytavel.allpay.sign.model.entity.ResultSourceInfo
import com.cytavel.allpay.sign.model.entity.SignContractBean
import com.cytavel.allpay.utils.JsonUtils2
import com.cytavel.paycommon.model.TPErrorSourceInfo
import com.cytavel.paycommon.util.AppInstallUtil
import com.cytavel.thirdpartypay.HelloThirdPartySign
import com.cytavel.thirdpartypay.listener.SignDetailListener

internal class ThirdPartySignModule(activity: Activity) : SignModuleBase(activity) {
    private var contractBean: SignContractBean? = null

    override fun onStart(originRequest: String) {
        contractBean = JsonUtils2.fromJson(
            originRequest,
            SignContractBean::class.java
        )
        startPlatformSign(orderNo)
    }

    override fun onResume() {
        super.onResume()
        pollingPfpResult(contractBean)
    }

    private fun startPlatformSign(strSign: String) {
        val platformType = SignTypeKeyMapper.toSignChannelKey(channelCode)
        // A null or empty key means the channel has no platform mapping, so the flow fails before
        // any platform is looked up.
        if (platformType.isNullOrEmpty()) {
            callbackFailed(
                SignCommonError.OTHER_ERROR.code,
                PFPErrorMsg.NOT_SUPPORT.message,
                null,
                ResultSourceInfo().apply {
                    // Failures raised in this module carry source 0 and error code -1. Platform
                    // failures instead carry the values the platform supplies.
                    source = 0
                    errorCode = "-1"
                    errorMsg = "签约类型找不到渠道类型"
                }
            )
            return
        }
        val platform = HelloThirdPartySign.getPlatform<String>(activity, platformType)
        // The bundle carries the sign string under the key "signStr", the only parameter the
        // platform receives here.
        val signBundle = Bundle()
        signBundle.putString("signStr", strSign)
        if (platform == null) {
            callbackFailed(
                SignCommonError.OTHER_ERROR.code,
                PFPErrorMsg.NOT_SUPPORT.message,
                null,
                ResultSourceInfo().apply {
                    source = 0
                    errorCode = "-1"
                    errorMsg = "渠道类型找不到渠道实现"
                }
            )
            return
        }
        // Support tracking runs only for the DY_SIGN key, and it runs before signing starts.
        if (platformType == "DY_SIGN") {
            trackSupport(
                context = activity,
                signChannel = contractBean?.signChannel,
                platformType = platformType,
                isSdkSupport = platform.isSupportSign()
            )
        }
        platform.startSign(activity, signBundle, object : SignDetailListener<String>() {
            // This is a plain helper called from onSuccess. The result string is ignored, and the
            // outcome is read by polling.
            fun onSignSuccess(result: String?) {
                pollingPfpResult(contractBean)
            }

            override fun onDetailFailed(
                code: Int,
                errMsg: String,
                sourceInfo: TPErrorSourceInfo
            ) {
                // The platform's numeric code is translated to a sign error code. Its message goes
                // through unchanged, and its source info is copied field by field.
                val failCode = SignErrorMapper.toSignErrorCode(code)
                val resultSourceInfo = ResultSourceInfo().apply {
                    source = sourceInfo.source
                    errorCode = sourceInfo.errorCode
                    errorMsg = sourceInfo.errorMsg
                }
                callbackFailed(failCode, errMsg, null, resultSourceInfo)
            }

            override fun onSuccess(t: String?) {
                onSignSuccess(t)
            }

        })
    }

    private fun trackSupport(
        context: Context,
        signChannel: String?,
        platformType: String,
        isSdkSupport: Boolean
    ) {
        // If any one of the three packages is installed, hbSupportPay is set to "1".
        val isAweInstalled =
            AppInstallUtil.isAppInstalled(context, "com.ss.android.ugc.aweme") ||
                    AppInstallUtil.isAppInstalled(context, "com.ss.android.ugc.aweme.lite") ||
                    AppInstallUtil.isAppInstalled(context, "com.ss.android.ugc.live")
        // All attribute values are strings: flags become "1" or "0", and a null signChannel is
        // sent as an empty string.
        val extAttr = mapOf(
            "signChannel" to (signChannel ?: ""),
            "platformType" to platformType,
            "sdkSupportPay" to if (isSdkSupport) "1" else "0",
            "hbSupportPay" to if (isAweInstalled) "1" else "0"
        )

        // Sends the event "signCheckSupport" with the attributes above, under the "Native"
        // category.
        PayBaseUbt.trackPayFunc(
            "Native",
            null,
            null,
            "signCheckSupport",
            extAttr
        )
    }
}
