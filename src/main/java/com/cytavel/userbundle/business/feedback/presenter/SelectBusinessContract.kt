package com.cytavel.userbundle.business.feedback.presenter

import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView
import com.cytavel.userbundle.business.feedback.model.entity.BizEntity

/** The choice of the business that feedback is about. */
interface SelectBusinessContract : BasePresenter {

    /** Asks the server's businesses; the one of [bizType] comes marked. */
    fun loadBusinessList(bizType: Int)

    interface SelectBusinessView : ErrorView {
        fun onViewReady()

        fun showBusinessList(list: MutableList<BizEntity>)
    }
}
