package com.cytavel.userbundle.business.account.switchaccount.presenter

import com.cytavel.bundlelibrary.business.presenter.common.ErrorView

/** The manage-accounts page: the saved accounts, one of which can be removed. */
interface ManageAccountContract {

    interface View2 : ErrorView {
        /** The saved account list changed: read it again. */
        fun onDataRefresh()
    }
}
