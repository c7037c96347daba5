package com.cytavel.allpay.sign

import android.app.Activity
import com.cytavel.allpay.freeze.FreezeModel
import com.cytavel.allpay.sign.activity.SignHelperActivity
import com.cytavel.allpay.sign.detain.BalanceSignManager
import com.cytavel.allpay.sign.detain.PfpSignManager
import com.cytavel.allpay.sign.detain.SignFlowBase
import com.cytavel.allpay.sign.detain.UnSignDetain
import com.cytavel.allpay.sign.model.HBSignType
import com.cytavel.allpay.sign.model.SignCommonError
import com.cytavel.allpay.sign.model.entity.CreateOrderOfZhiMaPayAfterUseBean
import com.cytavel.allpay.sign.model.entity.SettleBalanceSignModel
import com.cytavel.allpay.sign.model.entity.SignContractBean
import com.cytavel.allpay.sign.model.entity.UnSignContractBean
import com.cytavel.allpay.sign.model.entity.UnSignDetainBean
import com.cytavel.allpay.sign.model.entity.WxPayScoreConfirmJLModel

/**
 * Runs one sign flow for its model: a contract is signed (sign/start) or unsigned (unSign) by
 * PfpSignManager; a settle-balance contract, an unsign detain, a deposit freeze and a WeChat
 * pay-score confirmation start as soon as their model is set; Zhima pay-after-use starts with
 * signZhiMaPayAfterUse. The result reaches the callback set last, whenever it was set.
 */
class SignProcessor(private val activity: Activity) : SignFlowBase() {

    private var model: Any? = null
    private var callback: SignCallback? = null

    private val relay = object : SignCallback {
        override fun onSuccess() {
            callback?.onSuccess()
        }

        override fun onFail(code: Int, msg: String?) {
            callback?.onFail(code, msg)
        }
    }

    fun setCallback(callback: SignCallback?) {
        this.callback = callback
    }

    fun setSignModel(model: SignContractBean) {
        this.model = model
    }

    fun setModel(model: Any?) {
        this.model = model
        when (model) {
            is SettleBalanceSignModel -> BalanceSignManager().startSign(activity, model, relay)
            is UnSignDetainBean -> UnSignDetain().detain(activity, model, relay)
            is FreezeModel -> launch(HBSignType.PRE_AUTH_FREEZE.type, model)
            is WxPayScoreConfirmJLModel -> launch(HBSignType.WX_PAY_SCORE_CONFIRM_JL.type, model)
        }
    }

    /** Signs the contract of the model set before. */
    fun sign() {
        val bean = model as? SignContractBean
        if (bean == null) {
            relay.onFail(SignCommonError.OTHER_ERROR.code, "签约参数错误")
            return
        }
        PfpSignManager().sign(activity, bean, relay)
    }

    /** Takes [model]: a contract is kept for start() (PlatformSignUrlActivity sets it, then starts), any other model starts as setModel starts it. */
    fun sign(model: Any?) {
        if (model is SignContractBean) {
            this.model = model
        } else {
            setModel(model)
        }
    }

    fun start() = sign()

    fun unSign() {
        PfpSignManager().unsign(model as? UnSignContractBean, relay)
    }

    fun signZhiMaPayAfterUse() {
        val bean = model as? CreateOrderOfZhiMaPayAfterUseBean
        if (bean == null) {
            relay.onFail(SignCommonError.OTHER_ERROR.code, "签约参数错误")
            return
        }
        launch(HBSignType.SIGN_ZHI_MA_PAY_AFTER_USE.type, bean)
    }

    private fun launch(signType: String, request: Any) {
        launchSign(activity, signType, null, request, object : SignHelperActivity.SignCallback {
            override fun onSuccess2() {
                relay.onSuccess()
            }

            override fun onFailure(errorCode: Int, errorMsg: String) {
                relay.onFail(errorCode, errorMsg)
            }
        }, null)
    }
}
