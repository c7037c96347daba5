package com.cytavel.userbundle.business.credit.history.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.userbundle.business.credit.home.model.api.CreditApi
import com.cytavel.userbundle.business.credit.home.model.api.CreditListRequest
import com.cytavel.userbundle.network.ApiServiceLocator
import kotlinx.coroutines.launch

/** Pages of pageSize records; a full page means more may remain. */
class CreditListPresenterImpl(context: Context, private val view: CreditListPresenter.CreditListView) :
    AbstractPresenter(context, view), CreditListPresenter {

    private var all = true
    private var nextPage = 1
    private var generation = 0

    override fun loadCreditList(all: Boolean) {
        this.all = all
        generation++
        load(1)
    }

    override fun loadMoreCreditList() {
        load(nextPage)
    }

    private fun load(page: Int) {
        val requestGeneration = generation
        coroutine.launch {
            val response = ApiServiceLocator.getApiService(CreditApi::class.java)
                .getCreditList(CreditListRequest(!all, page, PAGE_SIZE))
                .awaitHiResponse(this@CreditListPresenterImpl)
            if (requestGeneration != generation || !response.isSuccess) {
                return@launch
            }
            val list = response.data ?: arrayListOf()
            nextPage = page + 1
            if (page == 1) {
                view.setEmptyVisible(list.isEmpty())
                view.showCreditList(list)
            } else {
                view.appendCreditList(list)
            }
            view.setLoadMoreVisible(list.size >= PAGE_SIZE)
        }
    }

    companion object {
        const val PAGE_SIZE = 20
    }
}
