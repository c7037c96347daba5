package com.cytavel.userbundle.business.wallet.persondetail.presenter

import android.content.Context
import android.content.Intent
import android.widget.LinearLayout
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.networking.http.core.callback.ResponseSubscriber
import com.cytavel.platform.balance.activity.BalanceDetailListActivity
import com.cytavel.platform.balance.activity.BillDetailListActivity
import com.cytavel.rentcar.R
import com.cytavel.userbundle.business.redpacket.detail.RedPacketDetailActivity
import com.cytavel.userbundle.network.ApiServiceLocator
import com.cytavel.userbundle.remote.service.pay.model.RechargeSwitchService
import com.cytavel.userbundle.remote.service.pay.model.SwitchRequest
import com.cytavel.userbundle.remote.service.pay.model.SwitchResponse
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * The bill entry shows only when the server puts the user's wallet on the new account system
 * (user.wallet.account.switch), whose bills the bill list pages through. The payment and ride card
 * entries open the balance records (the ride card's: its business line), the red packet entry the
 * red packet records. The page hands in its entries' container (parentView), which nothing here changes.
 */
class PersonDetailPresenterImpl(
    context: Context,
    private val view: PersonDetailPresenter.PersonDetailView,
    @Suppress("UNUSED_PARAMETER") parentView: LinearLayout
) : AbstractMustLoginPresenter(context, view), PersonDetailPresenter {

    override fun onCreate() {
        view.setBillListVisible(false)
        ApiServiceLocator.create(RechargeSwitchService::class.java)
            .getRechargeSwitch(SwitchRequest())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResponseSubscriber<SwitchResponse>() {
                override fun onApiSuccess(response: SwitchResponse?) {
                    if (!isDestroy) {
                        view.setBillListVisible(response?.newSystem == true)
                    }
                }
            })
    }

    override fun openBillList() {
        context.startActivity(Intent(context, BillDetailListActivity::class.java).putExtra("fromPage", FROM_PAGE))
    }

    override fun openRideCardDetail() {
        openRecords(getString(R.string.user_str_wallet_detail_ride_card), BIZ_LINE_RIDE_CARD)
    }

    override fun openPayDetail() {
        openRecords(getString(R.string.user_str_wallet_detail_pay), null)
    }

    override fun openRedPacketDetail() {
        RedPacketDetailActivity.start(context)
    }

    private fun openRecords(title: String, bizLineCode: String?) {
        context.startActivity(Intent(context, BalanceDetailListActivity::class.java)
            .putExtra("fromPage", FROM_PAGE).putExtra("title", title).putExtra("bizLineCode", bizLineCode))
    }

    companion object {
        private const val FROM_PAGE = "wallet_detail"
        private const val BIZ_LINE_RIDE_CARD = "ride_card"
    }
}
