package com.cytavel.userbundle.business.deleteaccount.rule.presenter

import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.userbundle.business.deleteaccount.callback.DeleteAccountCallback

/**
 * The offline account deletion's rules page: the server's logoff hint, then the deletion behind the
 * swipe captcha, by the phone's token or by the account's encrypted uid.
 */
interface RulePresenter : BasePresenter {

    fun queryLogoffHint()

    fun deleteWithSwipeCaptcha(mobile: String?, authToken: String?)

    fun deleteWithCaptchaByUid(mobile: String?, encryptUid: String?, authToken: String?)

    fun deleteAccountWithToken(mobile: String?, authToken: String?, captchaValue: Int, listener: DeleteAccountCallback)

    fun deleteAccountByUid(
        mobile: String?,
        encryptUid: String?,
        authToken: String?,
        scenes: Int,
        captchaValue: Int,
        listener: DeleteAccountCallback,
    )

    interface RuleView : ErrorView, MessageView, LoadingView {
        fun showLogoffHint(hint: String)
    }

    /** The rules page: the logoff hint is shown as the hint above its apply button. */
    interface View : RuleView {
        fun showSubmitHint(hint: String?)

        override fun showLogoffHint(hint: String) = showSubmitHint(hint)
    }
}
