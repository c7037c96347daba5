package com.cytavel.userbundle.business.redpacket.detail.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.userbundle.business.redpacket.detail.model.api.RedPacketDetailApi
import com.cytavel.userbundle.business.redpacket.detail.model.api.RedPacketDetailRequest
import com.cytavel.userbundle.network.ApiServiceLocator
import kotlinx.coroutines.launch

/**
 * Loads the records a page at a time; a failed page is shown as an error (the activity lets the
 * user pull again) and asked for again on the next pull.
 */
class RedPacketDetailPresenter(context: Context, private val view: RedPacketDetailContract.View2) :
    AbstractPresenter(context, view), RedPacketDetailContract {

    private var pageIndex = 1
    private var loading = false
    private var noMore = false

    override fun loadDetailList() {
        if (loading || noMore) {
            return
        }
        loading = true
        coroutine.launch {
            val response = ApiServiceLocator.getApiService(RedPacketDetailApi::class.java)
                .getDetailList(RedPacketDetailRequest(pageIndex, PAGE_SIZE))
                .awaitHiResponse(this@RedPacketDetailPresenter)
            loading = false
            if (!response.isSuccess) {
                return@launch
            }
            val list = response.data ?: arrayListOf()
            if (pageIndex == 1) {
                view.setEmptyState(list.isEmpty())
            }
            pageIndex++
            view.showDetailList(list)
            if (list.size < PAGE_SIZE) {
                noMore = true
                view.showNoMoreData()
            }
        }
    }

    companion object {
        const val PAGE_SIZE = 20
    }
}
