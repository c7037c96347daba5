package com.cytavel.userbundle.business.deleteaccount.rule.presenter

import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView

/**
 * The choice of the account to delete, for a user who is also a hitch driver (the server's
 * driver.identity.check passed): the driver account or the user account.
 */
interface DeleteAccountSelectPresenter : BasePresenter {

    fun deleteHitchAccount()

    fun deleteUserAccount()

    interface DeleteAccountSelectView : ErrorView {
        fun closeView()
    }
}
