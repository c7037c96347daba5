/*
 * Opens WeChat's pay-score enable business view through the WeChat Open SDK and leaves the result
 * to polling when the user returns. canStart rejects the start with NOT_INSTALL if WeChat is
 * missing or its supported API level is below a threshold. onStart parses contractBean and sends a
 * Req whose query carries orderNo as the permissions token. onResume calls pollingPfpResult with
 * the stored bean.
 */
package com.cytavel.allpay.sign.module

import android.app.Activity
import com.cytavel.allpay.init.PayConfigHolder
import com.cytavel.allpay.sign.model.PFPErrorMsg
import com.cytavel.allpay.sign.model.SignCommonError
import com.cytavel.allpay.sign.model.entity.SignContractBean
import com.cytavel.allpay.utils.JsonUtils2
import com.cytavel.rentcar.R
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessView
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

internal class WechatScoreSignModule(activity: Activity) : SignModuleBase(activity) {
    /**
     * Created at construction time with the configured wxAppId, which is null when there is no
     * config.
     */
    private val wxApi: IWXAPI = WXAPIFactory.createWXAPI(
        activity,
        PayConfigHolder.getConfig()?.wxAppId
    )

    private var contractBean: SignContractBean? = null

    override fun onStart(originRequest: String) {
        contractBean = JsonUtils2.fromJson(
            originRequest,
            SignContractBean::class.java
        )
        val req = WXOpenBusinessView.Req().apply {
            businessType = "wxpayScoreEnable"
            query = "apply_permissions_token=${orderNo}"
            extInfo = "{\"miniProgramType\": 0}"
        }
        // Only an exception thrown by sendReq reports failure; its return value is not checked.
        try {
            wxApi.sendReq(req)
        } catch (e: Exception) {
            callbackFailed(
                SignCommonError.OTHER_ERROR.code,
                PFPErrorMsg.OTHER.message
            )
        }
    }

    override fun canStart(): Boolean {
        val failText: String
        if (!wxApi.isWXAppInstalled) {
            failText = activity.getString(R.string.sign_wx_app_not_install)
        } else if (wxApi.wxAppSupportAPI < 620889344) {
            failText = activity.getString(R.string.sign_wx_app_version_low_tips)
        } else return true
        // Both rejection cases report NOT_INSTALL and differ only in their text.
        callbackFailed(SignCommonError.NOT_INSTALL.code, failText)
        return false
    }

    override fun onResume() {
        super.onResume()
        pollingPfpResult(contractBean)
    }
}
