package com.cytavel.userbundle.scsshow.presenter

import android.content.Context
import android.content.Intent
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.transactorlibrary.modulebridge.kernal.ModuleManager
import com.cytavel.userbundle.net.UserNetClient
import com.cytavel.userbundle.scsshow.model.api.ReceiveCardAction
import com.cytavel.userbundle.scsshow.model.api.ReceiveCardApi
import com.cytavel.userbundle.scsshow.model.entity.SuccessInfo
import kotlinx.coroutines.launch

/**
 * Shows the page's SuccessInfo (the message only when it has one, the ride card view only with cards or
 * coins to receive); a ride card is received through user.deposit.receiveCard, the coins' house opens its
 * page, the credit notice its popup. Leaving goes back to the page below (a return page) or home.
 */
class SuccessPresenter(context: Context, private val view: SuccessContract.SuccessContractView) :
    AbstractMustLoginPresenter(context, view), SuccessContract {

    private var info = SuccessInfo()
    private var returnPage = false

    override fun setSuccessInfo(successInfo: SuccessInfo?) {
        val info = successInfo ?: SuccessInfo()
        this.info = info
        view.setSuccessTitle(info.title)
        info.message?.takeIf { it.isNotEmpty() }?.let { view.setSuccessMessage(it) }
        if (info.messageColor != 0) view.setSuccessMessageColor(info.messageColor)
        view.setConfirmText(info.confirmText)
        view.setRightsList(info.rights.orEmpty())
        view.setZmmyLogoVisible(info.showZmmyLogo)
        view.setLuckyDrawVisible(info.showLuckyDraw)
        view.showTimesCard(info.timesCard)
        if (!info.rideCardInfo?.cards.isNullOrEmpty() || info.helloBiInfo != null) {
            view.showRideCardInfo(info.rideCardInfo, info.helloBiInfo, info.rideProgressUrl, info.cardName)
        }
    }

    override fun setReturnPage(returnPage: Boolean) {
        this.returnPage = returnPage
    }

    override fun exitPage() {
        if (!returnPage) {
            ModuleManager.start(context, "module.action.app.home", null, Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
        view.finish()
    }

    override fun onCreditNoticeClick() {
        view.showUncivilizedRidePopup()
    }

    override fun onHelloHouseClick() {
        info.helloBiInfo?.url?.takeIf { it.isNotEmpty() }?.let { WebStarter.with(context).start(it).begin() }
    }

    override fun onRideCardReceiveClick(position: Int) {
        val card = info.rideCardInfo?.cards?.getOrNull(position) ?: return
        view.showLoading()
        coroutine.launch {
            val response = UserNetClient.create(ReceiveCardApi::class.java)
                .receiveCard(ReceiveCardAction(card.receiveCardType))
                .awaitHiResponse(this@SuccessPresenter)
            if (response.isSuccess && !isDestroy) {
                view.hideLoading()
                view.showReceiveRideCardSuccess()
            }
        }
    }
}
