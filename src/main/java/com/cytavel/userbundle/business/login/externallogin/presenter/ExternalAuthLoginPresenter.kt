package com.cytavel.userbundle.business.login.externallogin.presenter

import android.content.Context
import android.os.Bundle
import com.cytavel.userbundle.business.login.listener.LoginCallback
import com.cytavel.userbundle.business.login.model.entity.LoginStrategy
import com.cytavel.userbundle.business.login.presenter.LoginPagePresenter
import com.cytavel.userbundle.business.login.utils.LoginProtocolGate
import com.cytavel.userbundle.business.login.utils.LoginProtocolHelper

/**
 * The external-app sign-in page's presenter: each sign-in (partner app, Alipay, WeChat) waits for
 * the protocol to be accepted (ticked, or agreed in the dialog) and is then carried on by the login
 * screen; the other buttons switch to the SMS-code page or close the sign-in.
 */
class ExternalAuthLoginPresenter(context: Context, private val view: ExternalAuthLoginContract.View2) :
    LoginPagePresenter(context, view), ExternalAuthLoginContract {

    private var loginCallback: LoginCallback? = null
    private var fromTokenInvalid = false
    private val protocol = LoginProtocolGate({ this.context }) { view.setProtocolCheckIcon(it) }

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

    override fun loadLoginProblems() = requestLoginProblems { view.showLoginProblems(it) }

    override fun onDestroy() {
        protocol.dismiss()
        super.onDestroy()
    }
}
