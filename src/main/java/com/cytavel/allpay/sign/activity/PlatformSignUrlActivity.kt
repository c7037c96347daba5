/*
 * Handles a deep-link URI whose query carries a sign type and a URL-encoded JSON payload, and
 * starts the matching signing flow. Missing data, an empty parameter, an unknown type or an
 * unparsable payload each toasts where it applies and closes the activity. Most types map to a
 * channel, and the decoded payload becomes a SignContractBean for SignProcessor. The balance type
 * instead builds a SettleBalanceSignModel from the payload's actionOrigin field. In both flows the
 * success and failure callbacks toast and finish, unless the activity is already finishing or
 * destroyed.
 */
package com.cytavel.allpay.sign.activity

import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log

import androidx.appcompat.app.AppCompatActivity

import com.cytavel.allpay.sign.SignCallback
import com.cytavel.allpay.sign.SignProcessor
import com.cytavel.allpay.sign.model.HBPFPSignChannel
import com.cytavel.allpay.sign.model.HBSignType
import com.cytavel.allpay.sign.model.entity.SettleBalanceSignModel
import com.cytavel.allpay.sign.model.entity.SignContractBean
import com.cytavel.allpay.utils.ActivityUtils
import com.cytavel.allpay.utils.JsonUtils2
import com.cytavel.rentcar.R
import com.cytavel.ui.widget.HMUIToast

class PlatformSignUrlActivity : AppCompatActivity() {


    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityUtils.init(this@PlatformSignUrlActivity)
        super.onCreate(savedInstanceState)
        // 解析基础字段
        val data = intent?.data ?: kotlin.run {
            finish()
            return
        }
        val type = data.getQueryParameter("type")
        if (TextUtils.isEmpty(type)) {
            HMUIToast.toast(this@PlatformSignUrlActivity, getString(R.string.sign_url_model_sign_type_empty))
            finish()
            return
        }

        val signStr = data.getQueryParameter("signStr")
        if (TextUtils.isEmpty(signStr)) {
            HMUIToast.toast(this@PlatformSignUrlActivity, getString(R.string.sign_url_model_sign_str_empty))
            finish()
            return
        }
        Log.i("platform_pay", "signType=$type signStr=$signStr")
        // TextUtils.isEmpty counts null as empty, so both values are non-null by this point and
        // the assertions hold.
        startSign(type!!, signStr!!)
    }

    /**
     * 根据签约类型选择签约渠道，余额类型走余额签约，不支持的类型提示后关闭
     * @param signType 签约类型
     * @param signStr 签约参数
     */
    private fun startSign(signType: String, signStr: String) {
        // Matching is on the raw query string. The balance branch returns early because it needs
        // no channel, and any unmatched string ends the activity after a toast.
        val signChannel = when (signType) {
            HBSignType.SIGN_CHANNEL_ALI.type -> {
                HBPFPSignChannel.ALI
            }
            HBSignType.SIGN_CHANNEL_CMB.type -> {
                HBPFPSignChannel.CMB
            }
            HBSignType.BALANCE.type -> {
                signBalance(signStr)
                return
            }
            HBSignType.SIGN_CHANNEL_CUQP.type -> {
                HBPFPSignChannel.CUQP
            }
            HBSignType.SIGN_CHANNEL_DOUYIN.type -> {
                HBPFPSignChannel.DOUYIN
            }
            HBSignType.ZHIMA_PL.type -> {
                HBPFPSignChannel.ZHIMA
            }

            else -> {
                HMUIToast.toast(this@PlatformSignUrlActivity, getString(R.string.sign_url_model_sign_type_not_support))
                finish()
                return
            }
        }
        // The channel's own type string is passed on, not the incoming query value.
        startContractSign(signStr, signChannel.type)
    }


    /**
     * 发起签约
     */
    private fun startContractSign(jsonStr: String, signChannel: String) {
        // Uri.decode undoes percent-encoding before JSON parsing; for example "%7B%7D" becomes
        // "{}". A null parse result ends the activity without a toast.
        val signContractBeanUnquote = JsonUtils2.fromJson(Uri.decode(jsonStr), SignContractBean::class.java)
        if (null == signContractBeanUnquote) {
            finish()
            return
        }
        // The channel from the URL replaces any signChannel value in the JSON, and the loading
        // view is always requested for this entry point.
        signContractBeanUnquote.needLoadingView = true
        signContractBeanUnquote.signChannel = signChannel
        val signProcessor = SignProcessor(this@PlatformSignUrlActivity)
        signProcessor.sign(signContractBeanUnquote)
        signProcessor.setCallback(object : SignCallback {
            override fun onSuccess() {
                // The guard stops a late callback from showing a toast or calling finish again
                // after the activity has closed.
                if (isFinishingOrDestroyed()) return
                HMUIToast.toast(this@PlatformSignUrlActivity, getString(R.string.sign_url_model_success))
                finish()
            }

            override fun onFail(errorCode: Int, errorMsg: String) {
                if (isFinishingOrDestroyed()) return
                HMUIToast.toast(this@PlatformSignUrlActivity, errorMsg)
                finish()
            }

        })
        signProcessor.start()
    }

    /**
     * Activity是否已经失效
     */
    private fun isFinishingOrDestroyed() = isFinishing || isDestroyed

    /**
     * 余额签约
     */
    private fun signBalance(jsonStr: String) {
        // The payload is read as a generic map and only actionOrigin is used. A missing or
        // non-string value becomes an empty string.
        val jsonObj = JsonUtils2.fromJson(Uri.decode(jsonStr), MutableMap::class.java)
        val originStr = jsonObj["actionOrigin"] as? String ?: ""
        val signProcessor = SignProcessor(this@PlatformSignUrlActivity)
        signProcessor.setCallback(object : SignCallback {
            override fun onSuccess() {
                if (isFinishingOrDestroyed()) return
                HMUIToast.toast(this@PlatformSignUrlActivity, getString(R.string.sign_url_model_success))
                finish()
            }

            override fun onFail(errorCode: Int, errorMsg: String) {
                if (isFinishingOrDestroyed()) return
                HMUIToast.toast(this@PlatformSignUrlActivity, errorMsg)
                finish()
            }

        })
        val model = SettleBalanceSignModel().apply {
            actionOrigin = originStr
        }
        signProcessor.sign(model)
    }
}
