/*
 * Runs an Alipay deduction-agreement signing through the Alipay SDK's OpenAuthTask and turns its
 * asynchronous result into either result polling or a failure callback. onStart parses the
 * original request into contractBean, then hands orderNo to the SDK together with the configured
 * app scheme. A 9000 result that carries a response payload leads to pollingPfpResult or
 * callbackFailed. Every other result code is mapped straight to a failure code and text. onResume
 * also polls with the stored bean, so coming back to the activity triggers a result check as well.
 */
package com.cytavel.allpay.sign.module

import android.app.Activity
import com.alipay.sdk.app.OpenAuthTask
import com.cytavel.allpay.init.PayConfigHolder
import com.cytavel.allpay.sign.model.PFPErrorMsg
import com.cytavel.allpay.sign.model.SignCommonError
import com.cytavel.allpay.sign.model.entity.SignContractBean
import com.cytavel.allpay.utils.JsonUtils2
import com.cytavel.allpay.utils.PayLogger
import org.json.JSONObject

internal class AliSignModule(activity: Activity) : SignModuleBase(activity) {
    /**
     * Filled by onStart before the SDK call and read by both polling paths.
     */
    private var contractBean: SignContractBean? = null

    private fun startAliSign(signStr: String) {
        // The SDK receives the signing string under the single key "sign_params".
        val signParams = LinkedHashMap<String, String>().apply {
            put("sign_params", signStr)
        }
        val scheme = getSignScheme()
        OpenAuthTask(activity).execute(
            scheme,
            OpenAuthTask.BizType.Deduct,
            signParams,
            { resultCode, aliErrorMsg, signResultToast ->

                var failCode = SignCommonError.OTHER_ERROR.code
                // These defaults are reported whenever no specific result code below overrides
                // them.
                var failText = PFPErrorMsg.OTHER.message

                // If the SDK result bundle is null, aliResultInfo is null and the else branch
                // reports failure.
                val aliResultInfo = signResultToast?.getString("alipay_user_agreement_page_sign_response")
                // A 9000 code alone is not enough: without the response JSON the outcome goes to
                // the failure branch with the default code.
                if (resultCode == 9000 && !aliResultInfo.isNullOrEmpty()) {
                    try {
                        val aliRetMap = JSONObject(aliResultInfo)
                        val aliStatus = aliRetMap.optString("code")
                        // 授权成功
                        if (aliStatus.equals("", true)) {
                            pollingPfpResult(contractBean)
                            // 授权失败
                        } else {
                            if (aliStatus.equals("", true)) {
                                failCode = SignCommonError.USER_CANCEL.code
                                failText = PFPErrorMsg.USER_CANCEL.message
                            }
                            PayLogger.log(
                                "HBAliSignModule aliErrorMsg=$aliErrorMsg failText=$failText"
                            )
                            callbackFailed(failCode, failText)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    // 4001 reports NOT_INSTALL with empty text, and 5000 keeps the default code
                    // but uses the SDK's message when it has one. Any other code, for example
                    // 6001, reports OTHER_ERROR with the generic message.
                    if (resultCode == 4001) {
                        failCode = SignCommonError.NOT_INSTALL.code
                        failText = ""
                    }
                    if (resultCode == 5000) {
                        if (!aliErrorMsg.isNullOrEmpty()) {
                            failText = aliErrorMsg
                        }
                    }
                    callbackFailed(failCode, failText)
                    PayLogger.log(
                        "HBAliSignModule resultCode=$resultCode aliErrorMsg=$aliErrorMsg failText=$failText"
                    )
                }
            },
            false
        )
    }

    /**
     * Gives an empty scheme when there is no config or no scheme configured.
     */
    private fun getSignScheme(): String {
        return PayConfigHolder.getConfig()?.schemePayConfig?.scheme ?: ""
    }

    override fun onStart(originRequest: String) {
        // The contract must be parsed before signing starts, because the SDK callback and onResume
        // poll with it.
        contractBean = JsonUtils2.fromJson(
            originRequest,
            SignContractBean::class.java
        )
        startAliSign(orderNo)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume with whatever contractBean currently holds.
        pollingPfpResult(contractBean)
    }
}
