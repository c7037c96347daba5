package com.cytavel.userbundle.business.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.rentcar.R
import com.cytavel.userbundle.business.login.listener.ILoginCallback
import com.cytavel.userbundle.business.login.listener.LoginCallback
import com.cytavel.userbundle.business.login.manager.LoginActivityManager
import com.cytavel.userbundle.business.login.model.entity.LoginStrategy
import com.cytavel.userbundle.business.login.presenter.LoginContract
import com.cytavel.userbundle.business.login.presenter.LoginPresenter
import com.cytavel.userbundle.business.login.presenter2.LoginView

/**
 * The sign-in screen: it shows the page of the current login strategy (SMS code, one-click,
 * Alipay, WeChat, ...) that its presenter picks from the intent, and starts the one-tap sign-ins
 * those pages ask for.
 */
class LoginActivity : BaseActivity(), LoginContract.View, LoginView.LoginPage, LoginCallback,
    com.cytavel.userbundle.business.login.callback.LoginCallback, ILoginCallback {

    private lateinit var presenter: LoginContract

    override fun getContentView(): Int = R.layout.user_activity_login

    override fun init() {
        super.init()
        val loginPresenter = LoginPresenter(this, this)
        presenter = loginPresenter
        setPresenter(loginPresenter)
        LoginActivityManager.getInstance().addActivity(this)
        loginPresenter.handleIntent(intent)
    }

    override fun getPageType(): String? = intent.getStringExtra("loginType")

    override fun createFragment(fragmentClass: Class<out Fragment>): Fragment? {
        val fragment = supportFragmentManager.fragmentFactory.instantiate(classLoader, fragmentClass.name)
        supportFragmentManager.beginTransaction().replace(R.id.login_fragment_container, fragment).commitNow()
        return fragment
    }

    override fun switchLoginStrategy(strategy: LoginStrategy) {
        presenter.switchStrategy(strategy)
    }

    override fun login(strategy: LoginStrategy) {
        presenter.switchStrategy(strategy)
    }

    /** The Alipay page's sign-in button. */
    override fun requestLogin() {
        presenter.loginAlipayEasy(true)
    }

    override fun onLoginBack() {
        presenter.onCancelLogin()
        finish()
    }

    override fun onCancel() = onLoginBack()

    override fun onBackPressed() {
        presenter.onCancelLogin()
        super.onBackPressed()
    }

    /** The user agreed to the authorization: the external-app sign-in goes on. */
    fun continueAuthorizedLogin(isEasyLogin: Boolean) {
        presenter.launchExternalAuth(isEasyLogin)
    }

    /** The user agreed to the protocol: the Alipay sign-in goes on. */
    fun continueProtocolLogin(isEasyLogin: Boolean) {
        presenter.loginAlipayEasy(isEasyLogin)
    }

    fun continueWechatLogin(isEasyLogin: Boolean) {
        presenter.loginWeChatEasy(isEasyLogin)
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            start(context, false)
        }

        /** [openQuickLogin]: offer one-click login first when the carrier can give the number. */
        @JvmStatic
        fun start(context: Context, openQuickLogin: Boolean) {
            val intent = Intent(context, LoginActivity::class.java)
            intent.putExtra("isOpenQuickLogin", openQuickLogin)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        @JvmStatic
        fun launch(activity: Activity) {
            start(activity, false)
        }
    }
}
