package com.cytavel.userbundle.business.setting.setpassword.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.impl.BasePresenter
import com.cytavel.router.ServiceRouter
import com.cytavel.user.service.services.account.AccountService
import com.cytavel.user.service.services.account.userinfo.api.AuthResultCallback

/**
 * Asks the account service whether the account has a security password each time the page shows
 * (so it reads "modify" once one was set from it) and shows the matching entry.
 */
class SelectSetPassWordTypePresenter(context: Context, private val view: SelectSetPassWordTypeContract.View) :
    BasePresenter(context, view) {

    override fun onResume() {
        super.onResume()
        ServiceRouter.getService(AccountService::class.java)?.checkSecurityPswStatus(object : AuthResultCallback {
            override fun onAuthStateChanged(isLogin: Boolean) {
                if (!isDestroy) view.showSecurityPswEntry(isLogin)
            }

            override fun onAuthError(errorCode: Int, errorMessage: String) {
                onFailed(errorCode, errorMessage)
            }
        })
    }
}
