package com.cytavel.userbundle.business.deleteaccount.rule.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.router.ServiceRouter
import com.cytavel.userbundle.config.UserPathConfig
import com.cytavel.userbundle.utils.UserUtils

/**
 * The user account goes on to the deletion's rules page; the driver account to the identity check
 * page, told that the check passed (as the account page opens it for a refused check). Either way
 * the choice page closes.
 */
class DeleteAccountSelectPresenterImpl(
    context: Context,
    private val view: DeleteAccountSelectPresenter.DeleteAccountSelectView
) : AbstractPresenter(context, view), DeleteAccountSelectPresenter {

    override fun deleteHitchAccount() {
        WebStarter.with(context).url(UserUtils.buildIdentityCheckUrl("hitch", true)).start()
        view.closeView()
    }

    override fun deleteUserAccount() {
        ServiceRouter.navigate(context, UserPathConfig.PATH_USER_DELETE_RULE)
        view.closeView()
    }
}
