package com.cytavel.userbundle.business.login.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView2
import com.cytavel.bundlelibrary.business.presenter.impl.BasePresenter
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.rentcar.R
import com.cytavel.userbundle.business.changemobile.model.api.UserConfigApolloAction
import com.cytavel.userbundle.business.login.LoginActivity
import com.cytavel.userbundle.business.login.accountexception.loginProblems.model.ProblemInfo
import com.cytavel.userbundle.business.login.api.LoginApi
import com.cytavel.userbundle.service.PlatformServiceLocator
import kotlinx.coroutines.launch

/**
 * What the sign-in pages' presenters share: the "can't sign in?" list and the login screen that
 * carries their sign-ins on.
 */
abstract class LoginPagePresenter(context: Context, private val loadingView: LoadingView2) :
    BasePresenter(context, loadingView as ErrorView) {

    /**
     * Asks for the list (config key login.encounter.problems) and hands it to [show]; an error while
     * showing it is not reported as a failed request. A failed answer shows its message (or a default),
     * a request that throws the network error.
     */
    protected fun requestLoginProblems(show: (MutableList<ProblemInfo>) -> Unit) {
        loadingView.showLoading()
        coroutine.launch {
            try {
                val action = UserConfigApolloAction().apply { configKey = "login.encounter.problems" }
                val response = PlatformServiceLocator.createService(LoginApi::class.java)
                    .getLoginProblems(action).awaitHiResponse()
                loadingView.hideLoading()
                val data = response.data
                if (response.isSuccess && data != null) {
                    try {
                        show(data)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    onFailed(response.code, response.msg ?: "获取数据失败")
                }
            } catch (e: Exception) {
                onFailed(-1, context.resources.getString(R.string.network_error))
            }
        }
    }

    /** The login screen this page is on, while it is alive. */
    protected fun loginActivity(): LoginActivity? =
        (context as? LoginActivity)?.takeIf { !it.isDestroyed && !it.isFinishing }
}
