/*
 * Presenter for switching to a saved account. switchAccount hands the stored LoginInfo to
 * validateLoginInfo, which checks its token with the server in a coroutine. A valid token leads to
 * logoutAndNotify. Its LogoutCommand callback broadcasts a logout, clears pending-order and
 * message caches, then calls startLogin on a LoginPresenter built on demand. The finish hook set
 * in init closes the login pages and routes to home. A missing or rejected token sends the user to
 * LoginActivity instead, and a rejected one is also removed from AccountSwitchCache.
 */
package com.cytavel.userbundle.business.account.switchaccount.presenter

import android.content.Context
import android.content.Intent
import android.text.TextUtils

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.bundlelibrary.business.presenter.invalid.LogoutCommand
import com.cytavel.bundlelibrary.business.presenter.invalid.LogoutCommandImpl
import com.cytavel.bundlelibrary.util.ClientIdUtils
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.await
import com.cytavel.router.ServiceRouter
import com.cytavel.userbundle.business.account.switchaccount.ManageAccountActivity
import com.cytavel.userbundle.business.account.switchaccount.store.AccountSwitchCache
import com.cytavel.userbundle.business.login.LoginActivity
import com.cytavel.userbundle.business.login.check.ILoginCheck
import com.cytavel.userbundle.business.login.datasource.LoginService
import com.cytavel.userbundle.business.login.model.api.AppCheckToken
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.business.login.manager.LoginActivityManager
import com.cytavel.userbundle.business.login.presenter2.LoginPresenter
import com.cytavel.userbundle.business.order.WaitPayOrderUtils
import com.cytavel.userbundle.business.unreadmessage.MessageReposity
import com.cytavel.userbundle.net.UserNetClient
import com.cytavel.bundlelibrary.util.DeviceInfoUtils

import kotlinx.coroutines.launch

class SwitchAccountPresenterImpl(context: Context, view: SwitchAccountPresenter.View)
	: AbstractPresenter(context, view), SwitchAccountPresenter {

    /**
     * Built on first access with a null view. Because init reads loginCheck, that happens while
     * this presenter is constructed.
     */
    private val loginCheckLazy = lazy {
        LoginPresenter(context, null)
    }

    private val loginCheck: ILoginCheck
        get() = loginCheckLazy.value

    val view: SwitchAccountPresenter.View = view

    init {
        // After login, clear the login page stack and return to the home page
        this.loginCheck.setOnLoginFinished {
            LoginActivityManager.getInstance().finishAll()
            ServiceRouter.build(context, "/app/home").navigate()
        }
    }

    override fun openLoginPage() {
        val intent = Intent(context, LoginActivity::class.java)
        intent.putExtra("loginType", "switchAccount")
        context.startActivity(intent)
    }

    override fun switchAccount(loginInfo: LoginInfo?) {
        validateLoginInfo(loginInfo)
    }

    override fun openManageAccount() {
        ManageAccountActivity.start(context)
    }

    private fun validateLoginInfo(loginInfo: LoginInfo?) {
        // A null LoginInfo or empty token fails at once without a network call: the expired-login
        // message shows and the login page opens.
        if (null == loginInfo || TextUtils.isEmpty(loginInfo.token)) {
            view.showMessage("当前登录信息已失效，请重新登录")
            LoginActivity.start(context, true)
            return
        }
        val view = view
        view.showLoading()
        // Runs on the presenter's coroutine scope. The loading indicator shown above is hidden
        // only after the request returns.
        coroutine.launch {
            val clientId = ClientIdUtils.getClientId(context)
            // The check sends the token, the current city code and checkSn, plus the client id and
            // Wi-Fi SSID.
            val request = AppCheckToken(loginInfo.token, LocationManager.getInstance().currentCityCode(), loginInfo.checkSn)
            request.clientId = clientId
            request.ssid = DeviceInfoUtils.getWifiSSID(context)
            val service = UserNetClient.create(LoginService::class.java)
            val result = service.appCheckToken(request).await()
            val view1 = this@SwitchAccountPresenterImpl.view
            view1.hideLoading()
            // Both a zero code and a true checkTokenResult are required. Any other combination
            // takes the else branch.
            if (result.code == 0 && result.data.checkTokenResult) {
                view1.showMessage("登录成功")
                logoutAccount(loginInfo)
            } else {
                view1.showMessage("当前登录信息已失效，请重新登录")
                // Drops the rejected account from the saved switch list before asking for a fresh
                // login.
                AccountSwitchCache.removeLoginInfo(context, loginInfo)
                LoginActivity.start(context, true)
            }
        }
    }

    private fun logoutAccount(loginInfo: LoginInfo?) {
        logoutAndNotify(loginInfo)
    }

    private fun logoutAndNotify(loginInfo: LoginInfo?) {
        val logoutCommand = LogoutCommandImpl(context, object : LogoutCommand.Callback {
            override fun isDestroy(): Boolean {
                return false
            }

            override fun onLogoutFinish() {
                // The logout broadcast goes out through LocalBroadcastManager, so only this app's
                // receivers get it, before the cached orders and messages are cleared.
                val intent = Intent("com.cytavel.logout.action")
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                WaitPayOrderUtils.clear()
                MessageReposity.clear()

                // Logs in with the chosen LoginInfo through the lazily built presenter. The hook
                // registered in init is attached to that same presenter.
                loginCheck.startLogin(5, loginInfo)
            }

            override fun onFailed(errCode: Int, msg: String) {
                // Shows the failure message, or a generic retry message when msg is empty.
                view.showMessage(if (TextUtils.isEmpty(msg)) "切换账号失败，请重试" else msg)
            }
        })
        logoutCommand.execute()
    }
}
