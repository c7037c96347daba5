/*
 * Declares the contract for changing the security password: the presenter plus a view that shows
 * errors, messages and loading, and handles password-specific callbacks.
 */
package com.cytavel.userbundle.business.securitypsw.modify.presenter

import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter
import com.cytavel.bundlelibrary.business.presenter.common.ErrorCallback
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView2
import com.cytavel.bundlelibrary.business.presenter.common.MessageView

interface ModifyUserSecurityPSWPresenter : BasePresenter {
    interface ModifyUserSecurityPSWView : ErrorView, MessageView, LoadingView2, ErrorCallback {

        /**
         * isNewPsw picks the field for the tip: false for the old password, true for the new one.
         */
        fun showPswError(errorTip: String, isNewPsw: Boolean)

        fun setSubmitEnabled(isOpen: Boolean)

        fun finish()
    }
}
