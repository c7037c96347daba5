package com.cytavel.userbundle.business.login.externallogin.presenter

import android.content.Context
import android.os.Bundle
import com.cytavel.bundlelibrary.business.presenter.impl.BasePresenter
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.rentcar.R
import com.cytavel.userbundle.business.changemobile.model.api.UserConfigApolloAction
import com.cytavel.userbundle.business.login.LoginActivity
import com.cytavel.userbundle.business.login.api.LoginApi
import com.cytavel.userbundle.business.login.listener.LoginCallback
import com.cytavel.userbundle.business.login.model.entity.LoginStrategy
import com.cytavel.userbundle.business.login.utils.LoginProtocolGate
import com.cytavel.userbundle.business.login.utils.LoginProtocolHelper
import com.cytavel.userbundle.service.PlatformServiceLocator
import kotlinx.coroutines.launch

/**
 * The external-app sign-in page's presenter: each sign-in (partner app, Alipay, WeChat) waits for
 * the protocol to be accepted (ticked, or agreed in the dialog) and is then carried on by the login
 * screen; the other buttons switch to the SMS-code page or close the sign-in.
 */
class ExternalAuthLoginPresenter(context: Context, private val view: ExternalAuthLoginContract.View2) :
    BasePresenter(context, view), ExternalAuthLoginContract {

    private var loginCallback: LoginCallback? = null
    private var fromTokenInvalid = false
    private val protocol = LoginProtocolGate({ context }) { view.setProtocolCheckIcon(it) }

    override fun onAttach(context: Context) {
        this.context = context
        loginCallback = context as? LoginCallback
    }

    override fun handleArguments(bundle: Bundle) {
        fromTokenInvalid = bundle.getBoolean("isFromTokenInValid")
    }

    override fun onResume() {
        super.onResume()
        view.setLoginButtonEnabled(true)
    }

    override fun changeLoginType() {
        loginCallback?.switchLoginStrategy(LoginStrategy.NORMAL)
    }

    override fun phoneLogin() {
        loginCallback?.switchLoginStrategy(LoginStrategy.NORMAL)
    }

    override fun close() {
        loginCallback?.onLoginBack()
    }

    override fun externalLogin() {
        protocol.whenAgreed(LoginProtocolHelper.buildAuthorizeText(context)) {
            view.setLoginButtonEnabled(false)
            loginActivity()?.continueAuthorizedLogin(false)
        }
    }

    override fun aliPayLogin() {
        protocol.whenAgreed(LoginProtocolHelper.buildProtocolText(context)) {
            loginActivity()?.continueProtocolLogin(false)
        }
    }

    override fun weChatLogin() {
        protocol.whenAgreed(LoginProtocolHelper.buildWechatProtocolText(context)) {
            loginActivity()?.continueWechatLogin(false)
        }
    }

    override fun toggleProtocolCheck() = protocol.toggle()

    override fun openAgreement() {
        LoginProtocolHelper.openLoginProtocol(context)
    }

    override fun loadLoginProblems() {
        view.showLoading()
        coroutine.launch {
            try {
                val action = UserConfigApolloAction().apply { configKey = "login.encounter.problems" }
                val response = PlatformServiceLocator.createService(LoginApi::class.java)
                    .getLoginProblems(action).awaitHiResponse()
                view.hideLoading()
                val data = response.data
                if (response.isSuccess && data != null) {
                    view.showLoginProblems(data)
                } else {
                    onFailed(response.code, response.msg ?: "获取数据失败")
                }
            } catch (e: Exception) {
                view.hideLoading()
                onFailed(-1, context.resources.getString(R.string.network_error))
            }
        }
    }

    private fun loginActivity(): LoginActivity? =
        (context as? LoginActivity)?.takeIf { !it.isDestroyed && !it.isFinishing }

    override fun onDestroy() {
        protocol.dismiss()
        super.onDestroy()
    }
}
