/*
 * Defines the two-way contract between an unpaid-order presenter and its view. The view side shows
 * unpaid info or errors, controls loading, opens payment channels and reacts to cancellation or
 * payment. The presenter side exposes the order guid, refreshing, channel and pay-type display,
 * and a check on selected products, with results reported through callbacks.
 */
package com.cytavel.unpaid.presenter

import com.cytavel.allpay.base.model.entity.MarketingInfo
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeData
import com.cytavel.bundlelibrary.business.presenter.b.BasePresenter
import com.cytavel.bundlelibrary.business.presenter.common.ErrorCallback
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView2
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.unpaid.model.ChannelInfo
import com.cytavel.unpaid.model.entity.UnPaidInfo
import com.cytavel.unpaid.model.entity.UnpaidOrder

interface UnpaidPresenterContract : BasePresenter {

    /**
     * Implementations must also satisfy the error, message, loading and error-callback view
     * interfaces this one extends.
     */
    interface UnpaidView : ErrorView, MessageView, LoadingView2, ErrorCallback {

        fun refreshUnpaid()

        fun showUnpaidInfo(data: UnPaidInfo)

        fun showError2(message: String)

        /**
         * customTag, renewUrl and extraInfo fall back to "N" when omitted, and callback defaults
         * to null, so callers may skip them entirely.
         */
        fun loadChannel(
            guid: String?,
            customTag: String? = "N",
            totalFee: String?,
            cardDetailGuid: String?,
            orders: List<UnpaidOrder>?,
            renewUrl: String = "N",
            extraInfo: String = "N",
            callback: (() -> Unit)? = null
        )

        //取消加载loading
        fun dismissLoading()

        fun onPayCancel()

        fun goToPayment()

    }

    fun getOrderGuid() : String?

    fun refresh()

    /**
     * closePay and result share one signature (a Boolean, the chosen PayTypeBean and an optional
     * activity string); only signOnClick is nullable.
     */
    fun showChannel(
        channelInfo: ChannelInfo?,
        activityShow: Boolean, marketingInfo: MarketingInfo?,
        closePay: (payType: Boolean, detailGuid: PayTypeBean, activityInfo: String?) -> Unit,
        result: (payType: Boolean, detailGuid: PayTypeBean, activityInfo: String?) -> Unit,
        closeSign: (state: Boolean, payType: PayTypeBean) -> Unit,
        signOnClick: ((payType: PayTypeBean) -> Unit)?
    )

    fun showPayTypes(payTypeData: PayTypeData)

    /**
     * Both parameters may be null; the outcome is reported through onCheckFinish rather than
     * returned.
     */
    fun checkPayedProducts(
        selectIds: java.util.HashSet<String>?,
        onCheckFinish: ((hasPayedProduct: Boolean) -> Unit)?
    )

}
