/*
 * Contract between a presenter that loads the user's name and ID number and checks whether a
 * rename is allowed, and a view that shows that data, loading state, alerts and errors.
 */
package com.cytavel.userbundle.business.autonym.system.presenter

import com.cytavel.bundlelibrary.business.presenter.contract.BasePresenter
import com.cytavel.bundlelibrary.business.presenter.common.AlertView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorCallback
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView2

interface AutonymPresenter: BasePresenter {

    fun loadUserInfo()

    fun checkRename(realName: String,personalId: String)

    interface AutonymView: AlertView, ErrorView, LoadingView2 , ErrorCallback{

        // In AutonymPresenterImpl2 the third argument is filled from certificateTypeName, and all
        // three are empty strings when the API call fails.
        fun showUserInfo(realname: String, personalId:String,rename:String)

        fun showError3(errorMsg: String)
    }
}
