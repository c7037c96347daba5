package com.cytavel.userbundle.business.credit.home.presenter

import android.content.Context
import android.graphics.Color
import androidx.core.content.ContextCompat
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.rentcar.R
import com.cytavel.userbundle.business.credit.history.CreditHistoryActivity
import com.cytavel.userbundle.business.credit.home.model.api.CreditApi
import com.cytavel.userbundle.business.credit.home.model.api.CreditInfoRequest
import com.cytavel.userbundle.business.credit.home.model.entity.NewCreditInfo
import com.cytavel.userbundle.network.ApiServiceLocator
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Shows the score, its date and the server's notice; a failed load shows the error layout. */
class MyCreditPresenter(context: Context, private val view: MyCreditContract.View) :
    AbstractPresenter(context, view), MyCreditContract {

    private var creditInfo: NewCreditInfo? = null

    override fun loadCredit(creditInfo: NewCreditInfo?) {
        if (creditInfo != null) {
            show(creditInfo)
            return
        }
        coroutine.launch {
            val response = ApiServiceLocator.getApiService(CreditApi::class.java)
                .getCreditInfo(CreditInfoRequest())
                .awaitHiResponse(this@MyCreditPresenter)
            if (response.isSuccess && response.data != null) {
                show(response.data)
            } else {
                view.setErrorVisible(true)
            }
        }
    }

    private fun show(info: NewCreditInfo) {
        creditInfo = info
        view.setErrorVisible(false)
        view.showScore(info.creditScore, SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date(info.updateTime)))
        val notice = info.notice
        if (!notice.isNullOrEmpty()) {
            val color = try {
                Color.parseColor(info.noticeColor)
            } catch (e: Exception) {
                ContextCompat.getColor(context, R.color.color_999999)
            }
            view.showNotice(notice, color)
        }
    }

    override fun onHistoryClick() {
        CreditHistoryActivity.start(context)
    }

    override fun onHelpClick() {
        val url = creditInfo?.helpUrl
        if (!url.isNullOrEmpty()) {
            WebStarter.with(context).url(url).start()
        }
    }
}
