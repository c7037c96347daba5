package com.cytavel.userbundle.business.credit.history.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.userbundle.business.credit.home.model.api.CreditApi
import com.cytavel.userbundle.business.credit.home.model.api.CreditHistoryRequest
import com.cytavel.userbundle.network.ApiServiceLocator
import kotlinx.coroutines.launch

/**
 * Pages of pageSize changes; a short page is the last (the footer shows, no more is asked for). A
 * failed first page shows the error layout; a failed later page is asked for again on the next pull.
 */
class CreditHistoryPresenterImpl(context: Context, private val view: CreditHistoryPresenter.CreditHistoryView) :
    AbstractPresenter(context, view), CreditHistoryPresenter {

    private var nextPage = 1
    private var noMore = false

    override fun loadCreditHistory() {
        nextPage = 1
        noMore = false
        load()
    }

    override fun loadMoreCreditHistory() {
        if (noMore) {
            view.finishLoadMore()
            return
        }
        load()
    }

    private fun load() {
        val page = nextPage
        coroutine.launch {
            val response = ApiServiceLocator.getApiService(CreditApi::class.java)
                .getCreditHistory(CreditHistoryRequest(page, PAGE_SIZE))
                .awaitHiResponse(this@CreditHistoryPresenterImpl)
            if (page > 1) {
                view.finishLoadMore()
            }
            if (!response.isSuccess) {
                if (page == 1) {
                    view.setErrorLayoutVisible(true)
                }
                return@launch
            }
            val list = response.data ?: arrayListOf()
            nextPage = page + 1
            noMore = list.size < PAGE_SIZE
            if (page == 1) {
                view.setErrorLayoutVisible(false)
                view.showCreditHistory(list)
            } else {
                view.appendCreditHistory(list)
            }
            view.setFooterVisible(noMore && (page > 1 || list.isNotEmpty()))
        }
    }

    companion object {
        const val PAGE_SIZE = 20
    }
}
