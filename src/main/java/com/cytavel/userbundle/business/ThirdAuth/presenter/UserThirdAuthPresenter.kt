/*
 * Declares the contract for the third-party authorization screen: the presenter saves
 * authorization info for a platform and opens redirect URLs, and its View shows errors, loading
 * state and messages.
 */
package com.cytavel.userbundle.business.ThirdAuth.presenter

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter

interface UserThirdAuthPresenter : BasePresenter {

    fun saveThirdAuthInfo(platform: String?, redirectUrl: String?)

    fun openUrl(redirectUrl: String)

    interface View : ErrorMessageView, LoadingView , MessageView
}
