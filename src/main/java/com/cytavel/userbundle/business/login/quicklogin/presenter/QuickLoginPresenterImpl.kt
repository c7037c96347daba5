package com.cytavel.userbundle.business.login.quicklogin.presenter

import android.content.Context
import android.os.Bundle
import com.cytavel.bundlelibrary.util.ClientIdUtil
import com.cytavel.mapbundle.LocationManager2
import com.cytavel.mobtechauth.utils.MobTechAuthUtil
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.rentcar.R
import com.cytavel.thirdpartyauth.HelloThirdPartyAuth
import com.cytavel.thirdpartyauth.listener.AuthListener
import com.cytavel.thirdpartyauth.module.quicklogin.QuickLoginPlatform
import com.cytavel.userbundle.business.login.api.LoginApi
import com.cytavel.userbundle.business.login.listener.LoginCallback
import com.cytavel.userbundle.business.login.model.api.QuickLoginRequest
import com.cytavel.userbundle.business.login.model.entity.LoginStrategy
import com.cytavel.userbundle.business.login.presenter.LoginPagePresenter
import com.cytavel.userbundle.business.login.presenter2.LoginPresenter
import com.cytavel.userbundle.business.login.utils.LoginProtocolGate
import com.cytavel.userbundle.business.login.utils.LoginProtocolHelper
import com.cytavel.userbundle.login.LoginUtils
import com.cytavel.userbundle.service.PlatformServiceLocator
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * The one-click (carrier number) sign-in page's presenter, under the names its fragment calls:
 * the carrier gives a token for the number on the SIM, user.account.quickLogin signs in with it
 * (type 3), and the shared login presenter keeps the session. Without a carrier sign-in service
 * the SMS-code page takes over. Sign-ins wait for the protocol to be accepted.
 */
class QuickLoginPresenterImpl(context: Context, private val view: QuickLoginPresenter.QuickLoginView) :
    LoginPagePresenter(context, view), QuickLoginPresenter {

    private var loginCallback: LoginCallback? = context as? LoginCallback
    private var fromTokenInvalid = false
    private val protocol = LoginProtocolGate({ this.context }) { view.showIcon(it) }

    private val loginPresenter: LoginPresenter by lazy { LoginPresenter(this.context, view) }

    override fun setContext(context: Context) {
        this.context = context
        loginCallback = context as? LoginCallback
    }

    override fun restoreState(bundle: Bundle) {
        fromTokenInvalid = bundle.getBoolean("isFromTokenInValid")
    }

    /** The carrier's agreement name for [rawPhone], the carrier (platform) type of the number. */
    override fun maskPhone(rawPhone: String): String = LoginProtocolHelper.getCarrierProtocolName(context, rawPhone)

    /** The carrier agreement link. */
    override fun setPhone(phone: String) = LoginProtocolHelper.openCarrierProtocol(context, phone)

    /** The user agreement link. */
    override fun onBackPressed() = LoginProtocolHelper.openLoginProtocol(context)

    /** "Other number": the SMS-code page. */
    override fun showProblems() {
        loginCallback?.switchLoginStrategy(LoginStrategy.NORMAL)
    }

    /** The close button. */
    override fun requestCode() {
        loginCallback?.onLoginBack()
    }

    /** The WeChat button. */
    override fun checkCaptcha() = protocol.whenAgreed(LoginProtocolHelper.buildWechatProtocolText(context)) {
        loginActivity()?.continueWechatLogin(false)
    }

    /** The Alipay button. */
    override fun loginWithCode() = protocol.whenAgreed(LoginProtocolHelper.buildProtocolText(context)) {
        loginActivity()?.continueProtocolLogin(false)
    }

    /** The partner-app button. */
    override fun start() = protocol.whenAgreed(LoginProtocolHelper.buildAuthorizeText(context)) {
        loginActivity()?.continueAuthorizedLogin(false)
    }

    /** The protocol tick. */
    override fun loginWithPassword() = protocol.toggle()

    /** One-click sign-in for [phone] through the carrier of type [captcha]. */
    override fun onLogin(phone: String, captcha: String) =
        protocol.whenAgreed(LoginProtocolHelper.buildProtocolTextWithPlatform(context, captcha)) {
            val platform = HelloThirdPartyAuth.getTargetPlatform<QuickLoginPlatform>(captcha)
            if (platform == null) {
                quickLoginFailed(null)
                return@whenAgreed
            }
            view.setLoading(false)
            view.showLoading()
            platform.startAuth(context, object : AuthListener<String> {
                override fun onSuccess(value: String?) {
                    if (value.isNullOrEmpty()) quickLoginFailed(null) else submitQuickLogin(value, captcha)
                }

                override fun onFailed(code: String, errMsg: String) = quickLoginFailed(errMsg)
            })
        }

    private fun submitQuickLogin(token: String, platformType: String) {
        coroutine.launch {
            try {
                val request = QuickLoginRequest().apply {
                    ssid = LoginUtils.getOrCreateAppSsid(context)
                    if (platformType == "CMCC") {
                        userToken = token
                        cardNumType = "1"
                    } else {
                        val json = JSONObject(token)
                        processId = json.optString("processId")
                        userToken = json.optString("token")
                        authCode = json.optString("authCode")
                        opToken = json.optString("opToken")
                        cardNumType = "6"
                    }
                    mobileType = when (MobTechAuthUtil.getPlatformType(context)) {
                        "CM" -> 0
                        "CU" -> 1
                        "CT" -> 2
                        else -> null
                    }
                    LocationManager2.getInstance().lastLatLng?.let {
                        latitude = it.latitude.toString()
                        longitude = it.longitude.toString()
                    }
                    clientId = ClientIdUtil.getClientId(context)
                }
                val response = PlatformServiceLocator.createService(LoginApi::class.java).quickLogin(request).awaitHiResponse()
                view.hideLoading()
                view.setLoading(true)
                if (response.isSuccess) loginPresenter.login(3, response.data) else quickLoginFailed(response.msg)
            } catch (e: Exception) {
                quickLoginFailed(context.getString(R.string.network_error))
            }
        }
    }

    /** The number could not be used: the message, then the SMS-code page. */
    private fun quickLoginFailed(msg: String?) {
        view.hideLoading()
        view.setLoading(true)
        view.showError(if (msg.isNullOrEmpty()) context.getString(R.string.login_quick_login_fail) else msg)
        loginCallback?.switchLoginStrategy(LoginStrategy.NORMAL)
    }

    override fun loadProblems() = requestLoginProblems { view.showProblemList(it) }

    /** The page's view goes: the dialog with it. */
    override fun clearInput() {
        protocol.dismiss()
    }
}
