package com.cytavel.userbundle.business.feedback.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.userbundle.business.feedback.model.api.GetBusinessRequest
import com.cytavel.userbundle.business.feedback.model.service.FeedbackService
import com.cytavel.userbundle.net.UserNetClient
import kotlinx.coroutines.launch

class SelectBusinessPresenter(context: Context, private val view: SelectBusinessContract.SelectBusinessView) :
    AbstractPresenter(context, view), SelectBusinessContract {

    override fun loadBusinessList(bizType: Int) {
        coroutine.launch {
            val response = UserNetClient.create(FeedbackService::class.java)
                .getBusinessList(GetBusinessRequest()).awaitHiResponse(this@SelectBusinessPresenter)
            val list = response.data
            if (response.isSuccess && list != null && !isDestroy) {
                list.forEach { it.select = it.type == bizType }
                view.showBusinessList(list)
            }
        }
    }
}
