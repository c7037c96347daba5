/*
 * Runs a bottom-sheet cashier: it loads the pay channel list, splits it into shown and folded
 * channels, shows the dialog, tracks which channel is checked, and starts a balance sign, an
 * agreement sign or a confirm-pay request when the pay button is pressed. The fields payTypeData,
 * composeChannel, payChannels, moreChannels and checkedIndex are shared by loading, price display
 * and payment. The flag dialogDismissed separates closes made by this code from user cancels. Both
 * postFailure and handlePaySuccess check and set resultPending, so after either has run, later
 * calls to them do nothing. The result listener should be set before showPayDialog, because
 * results are read from it and then it is cleared.
 */
package com.cytavel.allpay.paycomponent

import android.app.Activity
import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import com.cytavel.allpay.agentpay.contanst.PayErrorTypes
import com.cytavel.allpay.base.dialog.PayLoading
import com.cytavel.allpay.base.listener.PayAppLifeCycleObserver
import com.cytavel.allpay.cross.PaySuccessCross
import com.cytavel.allpay.init.InitDataHolder
import com.cytavel.allpay.paycomponent.adapter.HelloPayTypeAdapter
import com.cytavel.allpay.paycomponent.dialog.CheckPayResultPageSwitchHelper
import com.cytavel.allpay.paycomponent.helper.BalanceSignHelper
import com.cytavel.allpay.paycomponent.helper.ComposePayHelper
import com.cytavel.allpay.paycomponent.helper.ConfirmPayHelper
import com.cytavel.allpay.paycomponent.helper.PayTypeListRequestHelper
import com.cytavel.allpay.paycomponent.listener.AggregateResultListener
import com.cytavel.allpay.paycomponent.listener.PayResultDetailCallback
import com.cytavel.allpay.paycomponent.model.api.StandardCashierRequest
import com.cytavel.allpay.paycomponent.model.entity.PayResultData
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeData
import com.cytavel.allpay.paycomponent.model.entity.PayTypeEnum
import com.cytavel.allpay.paycomponent.ubt.StandardCashierTrack
import com.cytavel.allpay.paycomponent.view.BottomDialog
import com.cytavel.allpay.paycomponent.view.StandardCashierView
import com.cytavel.allpay.sign.helper.SignAndWithholdHelper
import com.cytavel.allpay.sign.model.HBPFPSignChannel
import com.cytavel.allpay.sign.model.HBSignErrorType
import com.cytavel.allpay.sign.model.entity.SignContractBean
import com.cytavel.allpay.utils.PayNumUtils
import com.cytavel.rentcar.R

/**
 * activity hosts the dialog, the loading view and the lifecycle checks. request supplies the
 * amount, the orders and defaultChannelSetting, which applyDefaultChannel overwrites before
 * reloading.
 */
class StandardCashierDialogHelper(private var activity: Activity,
    private val request: StandardCashierRequest) {

    private var payDialog: BottomDialog? = null
    private var loadingView: PayLoading? = null
    private var cashierView: StandardCashierView? = null
    private var payTypeData: PayTypeData? = null
    private var composeChannel: PayTypeBean? = null

    /**
     * Set to true by markDismissed before a close made by this code, so onDialogDismiss does not
     * also post a user cancel. A non-server confirm failure sets it back to false.
     */
    private var dialogDismissed = false
    /**
     * Index into the adapter's data of the checked channel, or -1 for none. After showMoreChannels
     * it indexes the expanded list, not payChannels alone.
     */
    private var checkedIndex = -1

    private var resultListener: AggregateResultListener? = null
    /**
     * Once true, postFailure and handlePaySuccess return at once, so after one of them has run,
     * later calls report nothing.
     */
    private var resultPending = false

    /**
     * Channels shown when the dialog opens.
     */
    private val payChannels = mutableListOf<PayTypeBean>()
    /**
     * Folded channels. Each one is inserted at its own stored position when the user expands the
     * list.
     */
    private val moreChannels = mutableListOf<PayTypeBean>()
    /**
     * Posts the delayed work: result reports after 400 ms and the continued payment after a
     * balance sign, 1000 ms later.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Registered only while the dialog is showing, by showDialog, and removed in onDialogDismiss.
     * startConfirmPay disables the submit button, and this observer re-enables it when the host
     * activity comes back to the front.
     */
    private val appLifeCycleObserver = object : PayAppLifeCycleObserver() {
        override fun onActivityResumed(activity: Activity) {
            Log.i(logTag, "onActivityResumed currentActivity" + this@StandardCashierDialogHelper.activity + "  ResumedActivity $activity")
            // Resumes of any other activity are ignored, as is a resume of the host while it is
            // finishing or destroyed.
            if (!this@StandardCashierDialogHelper.activity.isDestroyed && !this@StandardCashierDialogHelper.activity.isFinishing && activity == this@StandardCashierDialogHelper.activity) {
                setSubmitEnabled(true) // Re-enable the pay button once this page is back in front
            }
        }
    }

    /**
     * Returns this so calls can be chained. The notify methods clear the listener after use, so
     * each listener receives at most one result.
     */
    fun setResultListener(listener: AggregateResultListener?) = apply { this.resultListener = listener }

    fun showPayDialog() {
        // The requesting flag on the shared PayHolderCenter blocks a second load while one is in
        // flight. All three request callbacks clear it again.
        if (PayHolderCenter.getInstance().isRequesting()) {
            return
        }

        // When intercepted, no loading view is shown, no request is made and no result is posted.
        if (PayChannelDataTransfer.shouldIntercept(activity, request)) {
            return
        }

        PayHolderCenter.getInstance().setRequesting(true)
        PayHolderCenter.getInstance().reset()
        if (loadingView == null) {
            loadingView = PayLoading(activity)
        }
        loadingView?.showLoading()

        // The three callbacks are, in order: a loaded list, a failure with code and message, and a
        // not-logged-in case.
        PayTypeListRequestHelper.requestPayTypeList(activity, request, {
            PayHolderCenter.getInstance().setRequesting(false)
            // If the activity has gone, the handler stops without hiding the loading view or
            // showing the dialog.
            if (activity.isDestroyed || activity.isFinishing) return@requestPayTypeList
            val payTypeData = it
            val channleList = payTypeData.channelList
            // A null or empty channel list closes the flow with the -1007 failure instead of
            // opening an empty dialog.
            if (channleList.isNullOrEmpty()) {
                showNoChannelError()
                return@requestPayTypeList
            }
            this.payTypeData = payTypeData.fixSignSwitchStatus()
            val enableSwitch = ComposePayHelper.isComposePayEnabled(payTypeData)
            // With compose pay enabled, composeChannel is kept and the list is rebuilt around its
            // channel code. Otherwise composeChannel is cleared, so marketing and discount lookups
            // use the plain channel fields.
            if (enableSwitch) {
                composeChannel = payTypeData.composeChannel
                payTypeData.channelList = ComposePayHelper.rebuildChannelList(payTypeData.channelList, payTypeData.composeChannel?.channelCode)
            } else {
                composeChannel = null
            }
            // Both lists are cleared because applyDefaultChannel can call showPayDialog again, and
            // old channels would otherwise be duplicated.
            payChannels.clear()
            moreChannels.clear()
            PayChannelDataTransfer.transferChannelData(activity, payTypeData, payChannels, moreChannels, request.payMoney)
            showDialog()
        }, { code, msg ->
            StandardCashierTrack.trackRequestGetPayChannelFail(request, code, msg)
            PayHolderCenter.getInstance().setRequesting(false)
            if (activity.isDestroyed || activity.isFinishing) return@requestPayTypeList
            // Code 4005 is treated like an empty list. Any other failure still opens the dialog
            // with default channels and a null payTypeData, so refreshDiscount shows only the
            // request amount.
            if (4005 == code) {
                showNoChannelError()
            } else {
                payTypeData = null
                composeChannel = null
                PayChannelDataTransfer.fillDefaultChannels(payChannels, moreChannels)
                showDialog()
            }
        }, {
            // Not logged in: the loading view is hidden, the dialog is marked as closed, and
            // NOT_LOGIN is posted.
            PayHolderCenter.getInstance().setRequesting(false)
            loadingView?.hideLoading()
            markDismissed()
            postFailure(PayErrorTypes.NOT_LOGIN.errorCode, PayErrorTypes.NOT_LOGIN.errorMsg)
        })
    }

    /**
     * Runs for every dismiss. If markDismissed did not come first, the close counts as a user
     * cancel. For example, the cancel button calls dismissDialog directly, so dialogDismissed
     * stays false and USER_CANCEL is posted 400 ms later.
     */
    private fun onDialogDismiss(dialogInterface: DialogInterface) {
        unregisterLifecycle()
        val checkedChannel = PayChannelDataTransfer.getCheckedChannel(payChannels, moreChannels)
        StandardCashierTrack.trackShowDialogEvent(false, request, checkedChannel, payTypeData, payChannels, moreChannels, cashierView, composeChannel)
        if (!dialogDismissed) {
            postFailure(PayErrorTypes.USER_CANCEL.errorCode, PayErrorTypes.USER_CANCEL.errorMsg)
        }
    }

    /**
     * The global activity id on payTypeData wins. Only when it is null or empty does the id come
     * from the channel: its compose fields when the compose switch is on, otherwise its plain
     * fields. The type always comes from the same source as the id.
     */
    private fun resolveMarketing(channel: PayTypeBean): Pair<String?, String?> {
        var marketingActivityId = payTypeData?.marketingActivityId
        var marketingType = payTypeData?.marketingType
        if (marketingActivityId.isNullOrEmpty()) {
            if (composeChannel?.composePaySwitch == true) {
                marketingActivityId = channel.composeMarketingActivityId
                marketingType = channel.composeMarketingType
            } else {
                marketingActivityId = channel.marketingActivityId
                marketingType = channel.marketingType
            }
        }
        return Pair(marketingActivityId, marketingType)
    }

    /**
     * Called by the adapter's check listener. The old item is unchecked, and its instalment
     * selections cleared, only when the position changed and the old index is in range. When the
     * position is unchanged, refreshComposeView does nothing and no click is tracked. The new
     * position itself is not range-checked.
     */
    private fun checkChannel(adapter: HelloPayTypeAdapter, position: Int) {
        val switchChange = checkedIndex != position
        if (checkedIndex >= 0 && checkedIndex <= adapter.data.size - 1 && switchChange) {
            val channelItem = adapter.data[checkedIndex]
            channelItem.isCheck = false
            channelItem.fqInfos?.forEach { it.isSelected = false }
        }
        checkedIndex = position
        // Sub-channel checks are cleared on the first item that has sub-channels, so a sub-channel
        // choice never stays next to a newly checked main channel.
        adapter.data.firstOrNull { null != it.subChannelList && it.subChannelList?.isNotEmpty() == true }?.subChannelList?.forEach { it.isCheck = false }
        val channelItem = adapter.data[position]
        channelItem.isCheck = true

        refreshComposeView(true, switchChange)

        adapter.notifyDataSetChanged()
        if (switchChange) {
            StandardCashierTrack.trackSignPayExposeOrClick(true, null,
                request, channelItem, payTypeData, payChannels, moreChannels, cashierView, composeChannel)
        }
    }

    /**
     * Unlike checkChannel, this unchecks the old item and moves checkedIndex but leaves the new
     * item's check flag untouched. It always refreshes the compose view and the discount.
     */
    private fun switchChannel(adapter: HelloPayTypeAdapter, position: Int) {
        if (checkedIndex >= 0 && checkedIndex <= adapter.data.size - 1) {
            val channelItem = adapter.data[checkedIndex]
            channelItem.isCheck = false
            channelItem.fqInfos?.forEach { it.isSelected = false }
        }
        checkedIndex = position
        refreshComposeView(true, true)
        adapter.notifyDataSetChanged()
        if (checkedIndex >= 0 && checkedIndex <= adapter.data.size - 1) {
            StandardCashierTrack.trackSignPayExposeOrClick(true, null, request,
                adapter.data[checkedIndex], payTypeData, payChannels, moreChannels, cashierView, composeChannel)
        }
    }

    /**
     * Reloads the whole channel list with the new setting. An empty string is used after a channel
     * callback, and the balance-pay JSON is used after a failed balance sign.
     */
    private fun applyDefaultChannel(defaultChannelSetting: String) {
        request.defaultChannelSetting = defaultChannelSetting
        showPayDialog()
    }

    /**
     * Price text is chosen in this order: no payTypeData shows the request amount; a channel
     * activity shows the channel's compose or plain amounts; a global activity shows the global
     * texts and amounts; otherwise the global realAmount, or the request amount when that is
     * missing, is shown without a strike-through price.
     */
    private fun refreshDiscount(checkedChannel: PayTypeBean?) {
        if (payTypeData == null) {
            updatePriceDisplay(request.payMoney, null, null)

            cashierView?.setTitleDiscountText(null)
            cashierView?.setPayBtnDiscountText(null)
            return
        }

        // The compose switch decides whether each value below comes from the compose fields or the
        // plain fields of the checked channel.
        val enableSwitch = composeChannel?.composePaySwitch == true
        val displayText = if (enableSwitch) checkedChannel?.composeActivityDisplayText else checkedChannel?.activityDisplayText
        val payAmount = if (enableSwitch) checkedChannel?.composeTotalRealAmount else checkedChannel?.realAmount
        val reducedAmount = if (enableSwitch) checkedChannel?.composeReducedAmount else checkedChannel?.reducedAmount
        val marketingActivityId = if (enableSwitch) checkedChannel?.composeMarketingActivityId else checkedChannel?.marketingActivityId

        if (!TextUtils.isEmpty(marketingActivityId)) {
            // Channel activity
            cashierView?.setTitleDiscountText(displayText)
            cashierView?.setPayBtnDiscountText(null)
            updatePriceDisplay(request.payMoney, payAmount, reducedAmount)
            return
        }

        // Global deduction
        val globalActivityId = payTypeData?.marketingActivityId
        // The "" fallback makes updatePriceDisplay fall back to the total price, because an empty
        // real price counts as missing.
        val globalPayAmount = payTypeData?.realAmount ?: ""
        val globalReducedAmount = payTypeData?.reducedAmount
        if (!TextUtils.isEmpty(globalActivityId)) {
            // Global activity
            cashierView?.setTitleDiscountText(payTypeData?.activityDisplayText)
            cashierView?.setPayBtnDiscountText(payTypeData?.payButtonText)

            updatePriceDisplay(request.payMoney, globalPayAmount, globalReducedAmount)
        } else {
            // No activity
            updatePriceDisplay(request.payMoney, globalPayAmount, null)

            cashierView?.setTitleDiscountText(null)
            cashierView?.setPayBtnDiscountText(null)
        }
    }

    /**
     * Shows the sign-success text first, then continues to pay one second later.
     */
    private fun showSignSuccessThenPay(channelData: PayTypeBean) {
        loadingView?.showTextLoading(activity.getString(R.string.all_pay_get_balance_sign_result_success))
        mainHandler.postDelayed({
            payAfterDelay(channelData)
        }, 1000)
    }

    private fun signContract(channelData: PayTypeBean) {
        // WeChat score support wins over the channel code. After that, CMB and CUQ codes map to
        // their own sign channels, and every other code signs with ALI.
        val singChannel: HBPFPSignChannel = if (channelData.supportWxpayScore) {
            HBPFPSignChannel.WECHAT_SCORE
        } else {
            if (channelData.channelCode == PayTypeEnum.CMB_PAY.channelCode) {
                HBPFPSignChannel.CMB
            } else {
                if (channelData.channelCode == PayTypeEnum.CUQ_PAY.channelCode) {
                    HBPFPSignChannel.CUQP
                } else {
                    HBPFPSignChannel.ALI
                }
            }
        }
        val signChannel: String = singChannel.type
        // The first order's guid is the withhold order, or "" when there are no orders.
        val withholdOrderNo = if (!request.payList.isNullOrEmpty()) request.payList!![0].guid else ""
        val signRequest = SignContractBean()
        signRequest.creditModel = "normal"
        signRequest.actionOrigin = "StandardCashier"
        signRequest.signChannel = signChannel
        signRequest.businessType = request.businessType
        signRequest.sceneType = payTypeData?.sceneType ?: ""
        signRequest.paySignOrderNo = payTypeData?.paySignOrderNo ?: ""
        signRequest.needLoadingView = true
        SignAndWithholdHelper.signAndWithhold(activity, signRequest, withholdOrderNo, request.paramsExt, object: SignAndWithholdHelper.SignAndWithholdListener {
            override fun onSignSuccess() {
                // Each sign callback is ignored once the dialog or activity has closed, because it
                // can arrive after the user has left.
                if (isDialogClosed()) {
                    return
                }
                loadingView?.showTextLoading(activity.getString(R.string.all_pay_sign_success_withholding), false)
            }

            override fun onWithholdSuccess() {
                if (isDialogClosed()) {
                    return
                }
                loadingView?.hideTextLoading()

                // A withhold success goes through the same result check as a confirm-pay success.
                handlePaySuccess()
            }

            override fun onWithholdFail(code: Int, msg: String) {
                if (isDialogClosed()) {
                    return
                }
                loadingView?.hideTextLoading()

                val errorMsg = activity.getString(R.string.all_pay_sign_withhold_request_timeout)
                InitDataHolder.getConfig()?.getToastMsgListener()?.showToast(errorMsg)

                // Mark as signed and hide the sign layout
                payTypeData?.signState = true
                cashierView?.hideSignLayout()
            }

            override fun onSignFail(code: Int, msg: String) {
                if (isDialogClosed()) {
                    return
                }
                var errorMsg = when (code) {
                    // For not-installed, not-supported and user-cancel, the sign library's own
                    // message is shown. An empty message still falls back to the generic text
                    // below.
                    HBSignErrorType.NOT_INSTALL.errorCode, HBSignErrorType.NOT_SUPPORT.errorCode, HBSignErrorType.USER_CANCEL.errorCode -> msg
                    //其他错误统一提示签约失败请稍后支付
                    else -> activity.getString(R.string.all_pay_sign_fail_need_repay)
                }
                if (errorMsg.isEmpty()) {
                    errorMsg = activity.getString(R.string.all_pay_sign_fail_need_repay)
                }
                InitDataHolder.getConfig()?.getToastMsgListener()?.showToast(errorMsg)
            }
        })
    }

    private fun payAfterDelay(channelData: PayTypeBean) {
        // Checked again because the dialog may have closed during the one-second delay.
        if (isDialogClosed()) {
            return
        }
        loadingView?.hideTextLoading()
        startPay(channelData)
    }

    /**
     * The flag must be set before dismissing, so that the dismiss listener sees a close made by
     * this code and does not post a user cancel. The flag is still set when dismissDialog skips
     * the dismiss.
     */
    private fun markDismissed() {
        dialogDismissed = true
        dismissDialog()
    }

    /**
     * A null payDialog makes the last check false, so a dialog that was never created counts as
     * open.
     */
    private fun isDialogClosed(): Boolean {
        return activity.isDestroyed || activity.isFinishing || payDialog?.isShowing == false
    }

    /**
     * Returns true only when the order is not yet signed, the channel supports agreement or WeChat
     * score, it has no agreement channel code, and the sign style is "OLD" with the switch "ON". A
     * "NEW" or unknown style never triggers signing here.
     */
    private fun shouldUseAgreementSign(channelData: PayTypeBean): Boolean {
        val agreementChannelCode = channelData.agreementChannelCode ?: ""
        val supportAgreement = channelData.supportAgreement
        val supportWxpayScore = channelData.supportWxpayScore
        val signState = payTypeData?.signState ?: false
        if (signState) {  //如果已经签约过了,不需要再签约,直接发起订单支付
            return false
        }
        if (!supportAgreement && !supportWxpayScore) {  //不支持代扣签约,不需要走签约逻辑
            return false
        }

        if (agreementChannelCode.isNotEmpty()) {  //存在协议渠道编码,不需要走签约逻辑
            return false
        }
        val signStyle = cashierView?.signStyle

        //      1.新签约样式面板展示
        val closing = if (signStyle == "NEW") {
            false
        } else {
            //      2.旧签约样式面板展示
            signStyle == "OLD" &&
                    cashierView?.switchStatus == "ON"
        }
        return closing
    }

    // Show the folded channels in the list
    private fun showMoreChannels(adapter: HelloPayTypeAdapter) {
        // Channels are inserted one by one in list order, each at its own position. checkedIndex
        // is recomputed because the inserts shift indices: a checked item at 2 moves to 3 if a
        // folded channel lands at 1.
        moreChannels.forEach {
            adapter.addData(it.position, it)
        }
        checkedIndex = PayChannelDataTransfer.getCheckedIndex(adapter.data)
        StandardCashierTrack.trackMoreViewExposeOrClick(
            false, request, payTypeData, payChannels, moreChannels)
    }

    /**
     * Used for an empty channel list and for code 4005.
     */
    private fun showNoChannelError() {
        loadingView?.hideLoading()
        markDismissed()
        postFailure(-1007, "\u5f53\u524d\u6ca1\u6709\u53ef\u7528\u7684\u652f\u4ed8\u6e20\u9053")
    }

    /**
     * The first failure wins, and later failures or successes are dropped. The report arrives 400
     * ms later on the main thread.
     */
    private fun postFailure(code: Int, msg: String) {
        if (resultPending) {
            return
        }
        resultPending = true
        mainHandler.postDelayed({
            notifyFailure(code, msg)
        }, 400L)
    }

    /**
     * Collects every order guid for the result check. A true result closes the dialog and hands
     * off to PaySuccessCross, which clears the listener when it completes. A false result or a
     * failed check still ends in onSuccess through dispatchPayResult.
     */
    private fun handlePaySuccess() {
        if (resultPending) {
            return
        }
        resultPending = true
        val orderGuids = mutableListOf<String>()
        request.payList?.forEach { orderGuids.add(it.guid) }
        CheckPayResultPageSwitchHelper(activity).checkPayResult(orderGuids, {
            if (it.result) {
                markDismissed()
                PaySuccessCross(activity, InitDataHolder.getConfig()?.getPaySuccessListener()).dispatchSuccess(
                    resultListener, hashMapOf("orders" to it.orders,
                        "realAmount" to it.realAmount,
                        "discountAmount" to it.discountAmount,
                        "paymentDetail" to it.paymentDetail)) {
                    resultListener = null
                }
            } else {
                dispatchPayResult(it)
            }
        }, { _, _ ->
            dispatchPayResult(null)
        })
    }

    /**
     * Closes the dialog first, then reports success 400 ms later, with the discount taken from the
     * result when one is available.
     */
    private fun dispatchPayResult(checkPayResultPageSwitchData: PayResultData?) {
        markDismissed()
        val runnable = Runnable {
            notifySuccess(checkPayResultPageSwitchData)
        }
        mainHandler.postDelayed({
            runnable.run()
        }, 400L)
    }

    private fun notifyFailure(code: Int, msg: String) {
        resultListener?.onFail(code, msg)
        resultListener = null
    }

    /**
     * A PayResultDetailCallback receives both onSuccess() and onSuccess(details). discountAmount
     * is added to the details only when the result carries a non-empty value.
     */
    private fun notifySuccess(checkPayResultPageSwitchData: PayResultData?) {
        resultListener?.onSuccess()
        if (resultListener is PayResultDetailCallback) {
            val details = mutableMapOf<String, String?>()
            if (checkPayResultPageSwitchData != null && !TextUtils.isEmpty(checkPayResultPageSwitchData.discountAmount)) {
                details["discountAmount"] = checkPayResultPageSwitchData.discountAmount
            }
            (resultListener as PayResultDetailCallback).onSuccess(details)
        }
        resultListener = null
    }

    /**
     * Paired with unregisterLifecycle in onDialogDismiss, so the observer lives only as long as
     * the shown dialog.
     */
    private fun registerLifecycle() {
        activity.application?.registerActivityLifecycleCallbacks(appLifeCycleObserver)
    }

    private fun unregisterLifecycle() {
        activity.application?.unregisterActivityLifecycleCallbacks(appLifeCycleObserver)
    }

    private fun startPayIfValid(channelData: PayTypeBean) {
        // A channel with a null or blank code is ignored without any message or result.
        if (channelData.channelCode.isNullOrBlank()) {  //非法的渠道数据
            return
        }
        startPay(channelData)
    }

    /**
     * The checks run in this order: a single balance channel that needs a sign, then compose pay
     * with a balance part that needs a sign, then agreement signing, and finally a plain confirm
     * pay.
     */
    private fun startPay(channelData: PayTypeBean) {
        val singleBalanceSign = (channelData.channelCode ?: "") == PayTypeEnum.ALL_BALANCE_PAY.channelCode &&
                channelData.needGuidUseSettleBal
        if (singleBalanceSign) {
            // A successful balance sign clears needGuidUseSettleBal and then continues to pay,
            // so the continued startPay skips this branch.
            startBalanceSign(channelData, channelData) { showSignSuccessThenPay(channelData) }
            return
        }

        // In compose pay, the sign prompt and flag belong to composeChannel, but payment then
        // continues with the channel the user selected.
        if (composeChannel?.composePaySwitch == true && composeChannel?.channelCode == PayTypeEnum.ALL_BALANCE_PAY.channelCode &&
            composeChannel?.needGuidUseSettleBal == true) {
            startBalanceSign(composeChannel!!, channelData) { showSignSuccessThenPay(channelData) }
            return
        }

        if (shouldUseAgreementSign(channelData)) {  //如果不存在已签约的代扣金 且当前支付渠道支持签约 且签约跳转开关打开
            signContract(channelData)
        } else {
            payWithConfirm(channelData)
        }
    }

    /**
     * An invalid amount closes the dialog with failure -1001 before any request is made. Otherwise
     * the submit button stays disabled until a confirm callback or the host activity resumes.
     */
    private fun startConfirmPay(channelCode: String, useSign: Boolean, channelData: PayTypeBean) {
        if (!PayNumUtils.isValidAmount(request.payMoney)) {
            markDismissed()
            postFailure(-1001, "\u8ba2\u5355\u91d1\u989d\u8f93\u5165\u5f02\u5e38")
            return
        }
        setSubmitEnabled(false)
        val (marketingActivityId, marketingType) = resolveMarketing(channelData)
        val cashierCode = payTypeData?.payProjectGuid ?: ""

        val confirmPayRequest = ConfirmPayHelper.buildConfirmPayRequest(
            channelCode,
            useSign,
            marketingActivityId,
            marketingType,
            channelData,
            composeChannel,
            cashierCode,
            request
        )

        ConfirmPayHelper.confirmPay(activity, confirmPayRequest, {
            // Results that arrive after the dialog has closed are not reported here.
            if (!isDialogClosed()) {
                handlePaySuccess()
                setSubmitEnabled(true)
            }
        }, { code, msg ->
            if (!isDialogClosed()) {
                // A server error closes the dialog and reports the failure. Any other error keeps
                // the dialog open, resets dialogDismissed and shows the message as a toast so the
                // user can retry.
                if (code == PayErrorTypes.CONFIRM_PAY_SERVER_ERROR.errorCode) {
                    markDismissed()
                    postFailure(code, msg ?: "")
                } else {
                    dialogDismissed = false
                    if (!msg.isNullOrBlank()) {
                        InitDataHolder.getConfig()?.getToastMsgListener()?.showToast(msg)
                    }
                }
                setSubmitEnabled(true)
            }
        }, {
            // The third callback only records tracking data.
            StandardCashierTrack.trackGetPayMsg(this.request, channelCode, channelData)
        })

        // The callback is registered after the request is sent. If it fires while the dialog is
        // open, the channel list reloads with an empty default setting.
        PayChannelDataTransfer.registerChannelCallback(channelCode) {
            if (!isDialogClosed()) {
                applyDefaultChannel("")
            }
        }
        StandardCashierTrack.trackSignPayExposeOrClick(false, true, this.request,
            channelData, payTypeData, payChannels, moreChannels, cashierView, composeChannel)
    }

    /**
     * The pair's first value is used as the useSign flag and its second as the channel code sent
     * to confirm pay.
     */
    private fun payWithConfirm(channelData: PayTypeBean) {
        val agreementConfirm = request.recommendAgreement
        val pair = ConfirmPayHelper.getPayChannelCode(payTypeData, channelData, agreementConfirm, cashierView?.signStyle, cashierView?.switchStatus)
        startConfirmPay(pair.second, pair.first, channelData)
    }

    /**
     * On success, the sign flag is cleared before function runs, so the continued startPay does
     * not prompt again. On failure, the message is shown as a toast and the list reloads with
     * balance pay set as the default channel.
     */
    private fun startBalanceSign(balanceSignChannel: PayTypeBean, pendingPayChannel: PayTypeBean, function: () -> Unit) {
        val result = "{\"defaultChannel\":\"${PayTypeEnum.ALL_BALANCE_PAY.channelCode}\"}"
        val signHelper = BalanceSignHelper(activity)
        signHelper.showSignDialog("StandardCashier",
            balanceSignChannel.guidUseSettleBalText ?: "", balanceSignChannel.guidUseSettleBalTitle, {
                if (isDialogClosed()) {
                    return@showSignDialog
                }
                balanceSignChannel.needGuidUseSettleBal = false

                InitDataHolder.getConfig()?.getToastMsgListener()?.showToast(activity.getString(R.string.all_pay_get_balance_sign_result_success))
                function()
                StandardCashierTrack.trackBalanceSignResult(true, balanceSignChannel.accountBalance, request)
            }, { reason, myMsg ->
                if (isDialogClosed()) {
                    return@showSignDialog
                }
                InitDataHolder.getConfig()?.getToastMsgListener()?.showToast(myMsg)
                applyDefaultChannel(result)
                StandardCashierTrack.trackBalanceSignResult(false, balanceSignChannel.accountBalance, request)
            }, {
                StandardCashierTrack.trackBalanceSignExposeOrClick(false, request, pendingPayChannel, payTypeData, payChannels, moreChannels, it)
            })
        StandardCashierTrack.trackBalanceSignExposeOrClick(true, request, pendingPayChannel, payTypeData, payChannels, moreChannels, null)
    }

    //价格显示逻辑
    private fun updatePriceDisplay(totalPriceText: String?, realPriceText: String?, reducedPriceText: String?) {
        if (PayNumUtils.isPositiveAmount(reducedPriceText) && !realPriceText.isNullOrEmpty()) {
            // 存在优惠金额 & 支付金额有效
            // 展示【支付金额】
            cashierView?.setPayPrice(realPriceText)
            // 初始化划线价
            cashierView?.setPriceLine(totalPriceText)
        } else {
            // 不存在优惠金额或支付金额无效
            // 展示支付金额
            cashierView?.setPayPrice(if (!realPriceText.isNullOrEmpty()) realPriceText else totalPriceText)
            // 取消划线价
            cashierView?.setPriceLine(null)
        }
    }

    /**
     * Does nothing when refreshVirtualView is false. Otherwise the compose view, the discount and
     * the sign layer are all rebuilt from the channel checked across both lists.
     */
    private fun refreshComposeView(isClick: Boolean, refreshVirtualView: Boolean) {
        if (refreshVirtualView) {
            val checkedChannel = PayChannelDataTransfer.getCheckedChannel(payChannels, moreChannels)
            cashierView?.setComposePayView(isClick, checkedChannel, composeChannel)
            refreshDiscount(checkedChannel)
            cashierView?.setSignLayer(
                payTypeData?.signState ?: false, payTypeData?.defaultOpenAgreement ?: false, request.recommendAgreement, checkedChannel
            )
        }
    }

    /**
     * A new adapter over payChannels is built on every call, so a reload rebinds all listeners.
     * Nothing is wired if cashierView is null.
     */
    private fun initCashierView() {
        val adapter: HelloPayTypeAdapter = HelloPayTypeAdapter(request.payMoney, payChannels, 1, composeChannel)

        cashierView?.let { cashierView ->
            cashierView.setTitle(request.title, request.subTitle)
            cashierView.setListAdapter(adapter)
            adapter.setOnItemClickListener { _, _, i ->
                onChannelClicked(adapter, i, cashierView)
            }
            adapter.setOnChannelSwitchListener { switchChannel(adapter, it) }
            adapter.setOnChannelCheckListener { checkChannel(adapter, it) }
            adapter.setOnPromptTagListener { isShowOrClick, item ->
                StandardCashierTrack.trackPromptTagExposeOrClick(isShowOrClick, request, item, payTypeData, payChannels, moreChannels, composeChannel) }

            // Pay goes through startPayIfValid. The sign button skips shouldUseAgreementSign and
            // signs directly.
            cashierView.setOnPayBtnClickListener { startPayIfValid(it) }
            cashierView.setOnSignBtnClickListener { this@StandardCashierDialogHelper.startSign(it) }
            // Cancel does not go through markDismissed, so it is reported as USER_CANCEL.
            cashierView.setOnCancelListener { dismissDialog() }
            cashierView.setComposePaySwitchListener { composeAdapter, _ ->
                val checkedChannel = PayChannelDataTransfer.getCheckedChannel(payChannels, moreChannels)
                refreshDiscount(checkedChannel)
                composeAdapter.notifyDataSetChanged()
                // 复合支付样式
                checkedChannel?.let { StandardCashierTrack.trackSignPayExposeOrClick(true, null, request, it, payTypeData, payChannels, moreChannels, cashierView, composeChannel) }
            }
            val moreChannelNotEmpty: Boolean = moreChannels.isNotEmpty()

            //是否展示更多支付渠道
            if (moreChannelNotEmpty) {
                cashierView.setMorePayChannelView(payTypeData?.hasActivityPop ?: false, payTypeData?.moreChannelTip ?: "", payTypeData?.foldPromptTag ?: "")
                cashierView.setOnMorePayChannelViewClickListener { _, _ -> showMoreChannels(adapter) }
                StandardCashierTrack.trackMoreViewExposeOrClick(true, request, payTypeData, payChannels, moreChannels)
            }

            // Taken from payChannels alone, because the folded channels are not in the list yet.
            // Exposure is tracked only when this index is in range.
            checkedIndex = PayChannelDataTransfer.getCheckedIndex(payChannels)
            cashierView.load(composeChannel, payTypeData?.composeSwitch ?: false)
            refreshComposeView(false, true)
            if (payChannels.isNotEmpty() && checkedIndex >= 0 && checkedIndex <= payChannels.size - 1) {
                StandardCashierTrack.trackSignPayExposeOrClick(true, null,
                    request, payChannels[checkedIndex], payTypeData, payChannels, moreChannels, cashierView, composeChannel)
            }
        }
    }

    /**
     * The view and the dialog are created once and reused, but the view's data is rebuilt on each
     * call. The lifecycle observer, content and dismiss listener are set only when the dialog is
     * not already showing.
     */
    private fun showDialog() {
        loadingView?.hideLoading()

        if (cashierView == null) {
            cashierView = StandardCashierView(activity, null, 0, payTypeData?.payProjectGuid)
        }

        //初始化数据
        initCashierView()
        if (payDialog == null) {
            payDialog = BottomDialog(activity, R.style.payDialog)
        }
        payDialog?.let {
            if (!it.isShowing) {
                registerLifecycle()
                it.setContentView(cashierView!!)
                it.setOnDismissListener { onDialogDismiss(it) }
                // An exception from show is swallowed, and the exposure event is still tracked
                // afterwards.
                try {
                    it.show()
                } catch (ignore: Exception) {
                }
                val checkedChannel = PayChannelDataTransfer.getCheckedChannel(payChannels, moreChannels)
                StandardCashierTrack.trackShowDialogEvent(true, request, checkedChannel, payTypeData, payChannels, moreChannels, cashierView, composeChannel)
            }
        }
    }

    private fun onChannelClicked(adapter: HelloPayTypeAdapter, position: Int, cashierView: StandardCashierView) {
        val channelItem = adapter.data[position]
        // A balance channel that cannot cover request.payMoney cannot be selected, so the click
        // does nothing.
        val channelValid = channelItem.isBalanceChannel && !channelItem.isBalanceEnough(request.payMoney)
        if (channelValid) {
            //余额不足时不能选择余额支付
            return
        }
        val currentSubChannelList = adapter.data.firstOrNull { null != it.subChannelList && it.subChannelList?.isNotEmpty() == true }
        // A plain item is selected only if it has no instalment infos and is not already checked.
        // If the old index is not valid, the folded channels are unchecked instead.
        if (currentSubChannelList == null || position != adapter.data.indexOf(currentSubChannelList)) {
            if (channelItem.fqInfos.isNullOrEmpty()) {
                if (checkedIndex != position) {
                    adapter.data[position].isCheck = true
                    if (PayChannelDataTransfer.isValidIndex(checkedIndex)) {
                        adapter.data[checkedIndex].isCheck = false
                        adapter.data[checkedIndex].fqInfos?.forEach { it.isSelected = false }
                    } else {
                        PayChannelDataTransfer.uncheckMoreChannels(adapter, moreChannels)
                    }
                    currentSubChannelList?.subChannelList?.forEach { it.isCheck = false }
                    checkedIndex = position

                    refreshComposeView(true, true)
                    adapter.notifyDataSetChanged()
                    StandardCashierTrack.trackSignPayExposeOrClick(true, null,
                        request, channelItem, payTypeData, payChannels, moreChannels, cashierView, composeChannel)
                }
            }
            return
        }
        // On the item with sub-channels, a click toggles its expanded state only while none of its
        // sub-channels is checked.
        val hasSelectedSubChannel = currentSubChannelList.subChannelList!!.firstOrNull { it.isCheck } != null
        if (!hasSelectedSubChannel) {
            adapter.data[position].isSubChannelShow = !adapter.data[position].isSubChannelShow
            adapter.notifyItemChanged(position)
        }
    }

    /**
     * Skipped while the activity is finishing or destroyed. Exceptions from dismiss are swallowed.
     */
    private fun dismissDialog() {
        if (activity.isDestroyed || activity.isFinishing) return
        val dialog = payDialog
        if (null != dialog && dialog.isShowing) {
            try {
                dialog.dismiss()
            } catch (ignore: Exception) {
            }
        }
    }

    private fun setSubmitEnabled(enable: Boolean) {
        cashierView?.setSubmitBtnEnable(enable)
    }

    /**
     * Signs without checking shouldUseAgreementSign, then tracks the sign-button click.
     */
    private fun startSign(channelData: PayTypeBean) {
        signContract(channelData)
        StandardCashierTrack.trackSignPayExposeOrClick(false, false, request, channelData, payTypeData, payChannels, moreChannels, cashierView, composeChannel)
    }

    companion object {
        private const val logTag = "StandardCashier"
    }
}
