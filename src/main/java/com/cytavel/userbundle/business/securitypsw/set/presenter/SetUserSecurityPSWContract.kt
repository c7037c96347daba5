/*
 * Declares the callbacks the security-password presenter drives on its screen: hiding or filling
 * the error label, and closing the screen once submission ends. These sit on top of the shared
 * error, message and loading views.
 */
package com.cytavel.userbundle.business.securitypsw.set.presenter

import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.bundlelibrary.business.presenter.common.ErrorCallback
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView2
import com.cytavel.bundlelibrary.business.presenter.common.MessageView

/**
 * 安全密码设置
 */
interface SetUserSecurityPSWContract : BasePresenter {

    interface View2 : ErrorView, MessageView, LoadingView2, ErrorCallback {

        fun setErrorVisible(visible:Boolean)

        fun showErrorText(message:String)

        fun finish()
    }
}
