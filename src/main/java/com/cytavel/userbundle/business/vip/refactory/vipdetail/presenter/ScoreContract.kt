package com.cytavel.userbundle.business.vip.refactory.vipdetail.presenter

import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView
import com.cytavel.userbundle.business.vip.refactory.vipdetail.model.MissionScoreEntity

/** The growth records, a page at a time. */
interface ScoreContract : BasePresenter {

    /** The next page (the first on the first call). */
    fun loadData()

    interface ScoreView : ErrorView {
        /** Every record loaded so far. */
        fun showScores(scoreEntities: List<MissionScoreEntity>)

        fun onLoadMoreFinished(hasMore: Boolean)
    }
}
