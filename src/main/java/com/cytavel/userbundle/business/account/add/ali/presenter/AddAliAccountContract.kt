/*
 * Defines the two sides of the binding screen. The screen passes in the launch intent and the
 * typed account with the shown name. The presenter drives the screen back through enable, display,
 * loading, message and close calls.
 */
package com.cytavel.userbundle.business.account.add.ali.presenter

import android.content.Intent
import com.cytavel.bundlelibrary.business.presenter.api.IPresenter
import com.cytavel.bundlelibrary.business.presenter.common.ErrorCallback
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView2
import com.cytavel.bundlelibrary.business.presenter.common.MessageView

interface AddAliAccountContract : IPresenter {
    interface AddAliAccountView : ErrorView, MessageView, LoadingView2, ErrorCallback {
        fun setConfirmEnabled(enabled: Boolean)
        fun showUserName(name: String)
        fun showAliAccount(aliAccount: String?)
        /**
         * An Activity satisfies this with its own public finishAffinity, which has the same
         * signature.
         */
        fun finishAffinity()
    }

    fun handleIntent(intent: Intent)
    fun submit(aliAccount: String?, userName: String?)
}
