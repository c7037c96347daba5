package com.cytavel.userbundle.business.autonym.system.presenter

import com.cytavel.bundlelibrary.business.presenter.common.AlertView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView
import com.cytavel.bundlelibrary.business.presenter.common.FinishView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView2
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.contract.BasePresenter

/** The real-name entry screen (name and id number) and its submit. */
interface AutonymPresenter2 : BasePresenter {

    /** The screen's extras, read once before its views are set up. */
    fun initData(openType: Int, isCertStatus: Boolean, callbackKey: String?, realName: String?, personalId: String?,
                 desUrl: String?, source: String?, showPlatformHint: Boolean)

    fun onAutonymSubmit(realName: String, personalId: String)

    /** The other route: verification by the photos of the card instead of typing it. */
    fun onPersonAutonym()

    interface AutonymView : AlertView, ErrorView, MessageView, LoadingView, LoadingView2, FinishView {

        /** A rename: the verified id number is shown and cannot be changed. */
        fun showLockedIdCard(realName: String, idCardNum: String)

        fun hidePersonAutonym()

        fun clearInputs()

        fun hidePaddingView(isShowing: Boolean)
    }
}
