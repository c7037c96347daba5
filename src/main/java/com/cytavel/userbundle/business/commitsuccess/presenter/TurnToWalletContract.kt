package com.cytavel.userbundle.business.commitsuccess.presenter

import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView

/** The "turned to the wallet" success page: it only shows the result and the page's ad. */
interface TurnToWalletContract : BasePresenter {

    interface TurnToWalletView : ErrorView {
        fun onEmptyAction()
    }
}
