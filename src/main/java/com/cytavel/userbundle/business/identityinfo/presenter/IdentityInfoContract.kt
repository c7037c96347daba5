/*
 * The presenter and view contract for the identity screen. The outer interface is the presenter
 * type, extending BasePresenter. Its nested view combines the error, message and loading roles
 * with one call that receives the name and ID to display.
 */
package com.cytavel.userbundle.business.identityinfo.presenter

import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter
import com.cytavel.bundlelibrary.business.presenter.common.ErrorCallback
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView2
import com.cytavel.bundlelibrary.business.presenter.common.MessageView

interface IdentityInfoContract : BasePresenter {

    interface IdentityInfoView : ErrorView, MessageView, LoadingView2, ErrorCallback {
        fun showIdentityInfo(realName: String, idCardNum: String)
    }


}
