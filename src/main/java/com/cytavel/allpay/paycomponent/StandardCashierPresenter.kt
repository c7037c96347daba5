/*
 * Drives a bottom-sheet payment cashier on a host Activity. startPay loads the pay channel list,
 * fills the main and more-channel lists, and shows a StandardCashierView inside a
 * PayBaseBottomDialog. Each pay button tap is then routed through channel opening, card binding,
 * balance signing, sign-and-withhold or a direct confirm-pay. A single string status (INIT,
 * DISPLAY, PAYING, CLOSE_ING, QUERYING_SUCCESS_RESULT, CLOSED) gates closeDialog, is pushed to the
 * view, and on INIT or CLOSED adds or removes this presenter in CashierManager. The caller's
 * PayCallback gets one outcome, guarded by resultDispatched, through failPay, notifySuccess or the
 * success dialog, and is then set to null.
 */
package com.cytavel.allpay.paycomponent

import android.app.Activity
import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.cytavel.allpay.agentpay.contanst.PayErrorTypes
import com.cytavel.allpay.base.ability.BindingGuideAbility
import com.cytavel.allpay.base.ability.ChannelSelectAbility
import com.cytavel.allpay.base.dialog.PayBaseBottomDialog
import com.cytavel.allpay.base.dialog.PayLoading
import com.cytavel.allpay.base.ext.buildMarketingInfo
import com.cytavel.allpay.base.ext.findPayType
import com.cytavel.allpay.base.ext.resolveAgreementChannel
import com.cytavel.allpay.base.ext.shouldShowAgreementTag
import com.cytavel.allpay.base.ext.showToast
import com.cytavel.allpay.base.listener.HostActivityLifecycleCallbacks
import com.cytavel.allpay.base.model.entity.MarketingInfo
import com.cytavel.allpay.base.open.ChannelOpener
import com.cytavel.allpay.base.open.callback.OpenCallback
import com.cytavel.allpay.base.ubt.PayBaseUbt
import com.cytavel.allpay.init.PayConfigHolder
import com.cytavel.allpay.paycomponent.adapter.HelloPayTypeAdapter
import com.cytavel.allpay.paycomponent.builder.BalanceSignDialog
import com.cytavel.allpay.paycomponent.builder.ComposePayHelper
import com.cytavel.allpay.paycomponent.builder.ConfirmPayBuilder
import com.cytavel.allpay.paycomponent.builder.PayTypeListBuilder
import com.cytavel.allpay.paycomponent.builder.SignRequestBuilder
import com.cytavel.allpay.paycomponent.callback.CashierCallbackBase
import com.cytavel.allpay.paycomponent.callback.PayCallback
import com.cytavel.allpay.paycomponent.listener.PayResultDetailCallback
import com.cytavel.allpay.paycomponent.callback.PayTypeCallback
import com.cytavel.allpay.paycomponent.manager.CashierManager
import com.cytavel.allpay.paycomponent.model.api.StandardCashierRequest
import com.cytavel.allpay.paycomponent.model.contanst.CashierCloseError
import com.cytavel.allpay.paycomponent.model.entity.ComponentData
import com.cytavel.allpay.paycomponent.model.entity.PayResultData
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeData
import com.cytavel.allpay.paycomponent.result.PayResultLoader
import com.cytavel.allpay.paycomponent.ubt.StandardCashierTrack
import com.cytavel.allpay.paycomponent.view.StandardCashierView
import com.cytavel.allpay.sign.helper.SignHelper
import com.cytavel.allpay.sign.model.SignCommonError
import com.cytavel.allpay.success.PaySuccessDialog
import com.cytavel.allpay.utils.NumberUtils
import com.cytavel.allpay.utils.PayChannelUtils
import com.cytavel.allpay.utils.PayLogger
import com.cytavel.rentcar.R

/**
 * 标准收银台展示器
 *
 * 负责收银台 UI 展示逻辑、支付编排和结果处理。
 */
class StandardCashierPresenter(
    context: Activity,
    private val request: StandardCashierRequest
) : BindingGuideAbility, ChannelSelectAbility {

    /**
     * Status values are compared as plain strings by setStatus and closeDialog; setStatus treats
     * INIT and CLOSED as the points where CashierManager is updated.
     */
    companion object {
        const val STATUS_INIT: String = "INIT"
        const val STATUS_DISPLAY: String = "DISPLAY"
        const val STATUS_PAYING: String = "PAYING"
        const val STATUS_CLOSED: String = "CLOSED"
        const val STATUS_CLOSE_ING: String = "CLOSE_ING"
        const val STATUS_QUERYING_SUCCESS_RESULT: String = "QUERYING_SUCCESS_RESULT"
        /**
         * Both values are milliseconds: 400 delays result callbacks while the dialog is dismissing
         * (postDelayedCallback), and 2000 is the pause after card binding before the balance sign
         * dialog opens.
         */
        const val DELAY_DISMISS_DIALOG_WAITTIME: Int = 400
        const val DELAY_BALANCE_QUERY_WAITTIME: Int = 2000
    }

    private val activity: Activity = context
    /**
     * Nulled after an outcome is delivered, so any later delivery through it does nothing.
     */
    private var payCallback: PayCallback? = null
    /**
     * Callbacks waiting from closeDialog; each gets onSuccess, and the list is emptied, when
     * status reaches CLOSED.
     */
    private var closeCallbacks: MutableList<CashierCallbackBase> = mutableListOf()
    private var cashierView: StandardCashierView? = null
    private var payDialog: PayBaseBottomDialog? = null
    private var loading: PayLoading? = null
    private var payTypeData: PayTypeData? = null

    /**
     * Current cashier state; change it only through setStatus so the view and CashierManager stay
     * in step.
     */
    private var status: String = STATUS_INIT
    /**
     * Set when closeDialog arrives in INIT; checkCloseByOut consumes it just before the dialog
     * would be shown.
     */
    private var closeRequested: Boolean = false
    /**
     * True when the code itself dismisses the dialog through markCancelled, so onDialogDismissed
     * skips reporting USER_CANCEL. The generic error branch of payWithSdk resets it to false.
     */
    private var dismissHandled: Boolean = false
    /**
     * Adapter position of the checked row, -1 before any list is bound; it is looked up again
     * whenever more-channel rows are inserted, because insertion shifts positions.
     */
    private var selectedIndex: Int = -1
    /**
     * Holds the compose (combined pay) channel in compose scenes and null otherwise. It is not the
     * row the user tapped; several methods take that row as a parameter with the same name.
     */
    private var selectedChannel: PayTypeBean? = null
    /**
     * Becomes true once the more-channel rows are appended, and is passed into fillChannelLists on
     * the next query so the expanded state carries over a reload.
     */
    private var moreChannelShown: Boolean = false
    /**
     * Once failPay or queryPayResult sets this, both return immediately, so the caller receives
     * only one outcome from this presenter.
     */
    private var resultDispatched: Boolean = false

    /**
     * Rows bound to the adapter; moreChannelList keeps the folded rows that appendMoreChannels
     * inserts, each at its own position.
     */
    private val channelList = mutableListOf<PayTypeBean>()
    private val moreChannelList = mutableListOf<PayTypeBean>()

    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Registered only while the dialog is showing, from showDialog until onDialogDismissed or host
     * destruction.
     */
    private val lifecycleCallback = object : HostActivityLifecycleCallbacks() {
        // Returning to the host activity, for example from an external payment app, re-enables the
        // pay button that payWithSdk disabled.
        override fun onActivityResumed(activity: Activity) {
            if (activity == this@StandardCashierPresenter.activity &&
                !this@StandardCashierPresenter.activity.isDestroyed &&
                !this@StandardCashierPresenter.activity.isFinishing
            ) {
                PayLogger.log("Cashier 宿主页面再次曝光 currentActivity" + this@StandardCashierPresenter.activity + " 支付按钮enable")
                setSubmitEnabled(true)
            }
        }

        // When the host is destroyed, CLOSED releases pending close callbacks and the
        // CashierManager entry, and these callbacks stop listening.
        override fun onActivityDestroyed(activity: Activity) {
            if (activity == this@StandardCashierPresenter.activity) {
                PayLogger.log("Cashier 宿主页销毁")
                setStatus(STATUS_CLOSED)
                unregisterLifecycle()
            }
        }
    }

    // ======================== Public API EntryPoints ========================

    /**
     * 设置支付结果回调
     */
    fun setPayCallback(callback: PayCallback?): StandardCashierPresenter {
        payCallback = callback
        return this
    }

    /**
     * 开始支付流程（调用方入口）
     */
    fun startPay() {
        // A shared singleton busy flag blocks a second channel query, even one from another
        // presenter, until the current query answers.
        if (SelectableViewHelperImpl.getInstance().isBusy()) {
            return
        }
        // An invalid request fails at once with PARAMS_ERROR; markCancelled only dismisses if a
        // dialog is already showing.
        if (PayComponentUtils.isInvalidRequest(activity, request)) {
            markCancelled()
            failPay(PayErrorTypes.PARAMS_ERROR.errorCode, PayErrorTypes.PARAMS_ERROR.errorMsg)
            return
        }
        // A reload while the dialog is showing (after a discount change, channel opening or
        // balance sign failure) keeps the current status. Otherwise the status becomes INIT, which
        // also caches this presenter in CashierManager under request.payList.
        if (payDialog == null || !payDialog!!.isShowing) {
            setStatus(STATUS_INIT)
        }
        SelectableViewHelperImpl.getInstance().setBusy(true)
        SelectableViewHelperImpl.getInstance().reset()
        if (loading == null) {
            loading = PayLoading(activity)
        }
        loading?.showLoading()
        // Three callbacks follow: channel data, request failure with a code, and a not-logged-in
        // case. Each clears the busy flag first.
        PayTypeListBuilder.queryPayTypeList(activity, request, { data ->
            SelectableViewHelperImpl.getInstance().setBusy(false)
            // Results are dropped while the host is leaving, and no outcome is reported.
            if (activity.isDestroyed || activity.isFinishing) return@queryPayTypeList

            // This local name shadows the field, hence this.channelList below.
            val channelList = data.channelList
            if (channelList.isNullOrEmpty()) {
                showNoChannelError()
                return@queryPayTypeList
            }

            // The result of fixSignSwitchStatus becomes the data read by later sign-state checks,
            // tracking and view building.
            payTypeData = data.fixSignSwitchStatus()

            // In a compose scene the compose channel becomes the selectedChannel field and is
            // excluded from data.channelList.
            val isCompose = ComposePayHelper.isComposePayScene(data)
            if (isCompose) {
                selectedChannel = data.composeChannel
                data.channelList = ComposePayHelper.excludeChannel(
                    data.channelList, data.composeChannel?.channelCode)
            } else {
                selectedChannel = null
            }

            // The checked row is read before the lists are cleared, so fillChannelLists can
            // restore the user's choice after a reload.
            val checkedChannel = PayComponentUtils.findCheckedChannel(this.channelList, moreChannelList)
            this.channelList.clear()
            moreChannelList.clear()
            PayComponentUtils.fillChannelLists(
                activity, data, this.channelList, moreChannelList,
                request.payMoney, moreChannelShown, checkedChannel
            )

            showDialog()
        }, { code, message ->
            StandardCashierTrack.trackRequestGetPayChannelFail(request, code, message)
            SelectableViewHelperImpl.getInstance().setBusy(false)
            if (!activity.isDestroyed && !activity.isFinishing) {
                // Code 4005 is handled like an empty channel list and ends the cashier. Any other
                // failure shows the dialog with no channels and no pay data.
                if (4005 == code) {
                    showNoChannelError()
                    return@queryPayTypeList
                }
                payTypeData = null
                selectedChannel = null
                PayComponentUtils.clearChannels(channelList, moreChannelList)
                showDialog()
            }
        }, {
            // Not logged in ends the flow with NOT_LOGIN after closing the loading view.
            SelectableViewHelperImpl.getInstance().setBusy(false)
            if (!activity.isDestroyed && !activity.isFinishing) {
                loading?.closeLoading()
                markCancelled()
                failPay(PayErrorTypes.NOT_LOGIN.errorCode, PayErrorTypes.NOT_LOGIN.errorMsg)
            }
        })
    }

    /**
     * 关闭当前收银台弹窗
     *
     * 不同状态下有不同行为：
     * - INIT → 暂存关闭请求及回调，收银台展示前关闭
     * - DISPLAY → 暂存回调并立即关闭收银台
     * - PAYING → 直接返回失败
     * - CLOSE_ING → 预存回调等待收银台处理完成后执行
     * - QUERYING_SUCCESS_RESULT → 预存回调，当前正在查询支付结果
     * - CLOSED → 立即回调成功
     */
    fun closeDialog(closeDialogCallback: CashierCallbackBase) {
        // Example: closeDialog in DISPLAY stores the callback, and markCancelled sets CLOSE_ING
        // and dismisses. failPay then waits 400 ms before onFail(CLOSE_BY_OUT). Reaching CLOSED
        // calls the stored callback's onSuccess.
        when (status) {
            STATUS_PAYING -> {
                closeDialogCallback.onFail(
                    CashierCloseError.STATUS_ERROR.errorCode,
                    CashierCloseError.STATUS_ERROR.errorMsg
                )
                return
            }
            STATUS_INIT -> {
                PayLogger.log("Cashier closeDialog  status=$status 暂存关闭请求")
                closeRequested = true
                addCloseCallback(closeDialogCallback)
                return
            }
            STATUS_DISPLAY -> {
                PayLogger.log("Cashier closeDialog 暂存关闭回调 符合条件开始关闭 ")
                addCloseCallback(closeDialogCallback)
                markCancelled()
                failPay(PayErrorTypes.CLOSE_BY_OUT.errorCode, PayErrorTypes.CLOSE_BY_OUT.errorMsg)
                return
            }
            STATUS_CLOSED -> {
                PayLogger.log("Cashier closeDialog status=$status 直接回调关闭成功")
                closeDialogCallback.onSuccess()
                return
            }
            STATUS_CLOSE_ING, STATUS_QUERYING_SUCCESS_RESULT -> {
                PayLogger.log("Cashier closeDialog status=$status 暂存关闭回调")
                addCloseCallback(closeDialogCallback)
                return
            }
            else -> return
        }
    }

    /**
     * True in every state except PAYING, including INIT and CLOSED.
     */
    fun isNotPaying(): Boolean = status != STATUS_PAYING

    // ======================== Sign & Withhold (签约代扣) ========================

    /**
     * 执行签约代扣流程
     * 1. 检查是否需要前置绑卡
     * 2. 构建签约请求并启动签约
     * 3. 代扣成功 → 查询支付结果
     * 4. 代扣失败 → 刷新支付渠道，重新展示收银台
     */
    private fun signAndWithhold(selectedChannel: PayTypeBean) {
        // If a binding guide or balance sign dialog takes over, the withhold does not start here.
        if (bindCardIfNeeded(selectedChannel)) {
            return
        }
        setStatus(STATUS_PAYING)
        // Built from the tapped channel plus the compose channel field, which may be null.
        val signRequest = SignRequestBuilder.buildSignRequest(
            request, payTypeData, selectedChannel, this.selectedChannel
        )
        SignHelper.startSign(activity, signRequest, object : SignHelper.SignListener2 {

            override fun onSignSuccess() {
                if (isActivityGone()) return
                loading?.showHorizontalLoading(
                    activity.getString(R.string.all_pay_sign_success_withholding), false
                )
            }

            override fun onSignFailed(code: Int, message: String) {
                if (isActivityGone()) return
                var errorMsg = message
                // Only unsupported or user-cancel codes keep the SDK message; any other code, or
                // an empty message, shows the generic repay text. Status returns to DISPLAY so the
                // user can try again.
                if (code != SignCommonError.UNSUPPORTED_ERROR.code &&
                    code != SignCommonError.USER_CANCEL.code
                ) {
                    errorMsg = activity.getString(R.string.all_pay_sign_fail_need_repay)
                }
                if (errorMsg.isEmpty()) {
                    errorMsg = activity.getString(R.string.all_pay_sign_fail_need_repay)
                }
                showToast(activity, errorMsg)
                setStatus(STATUS_DISPLAY)
            }

            override fun onPaySuccess() {
                if (isActivityGone()) return
                loading?.closeHorizontalLoading()
                // The withhold succeeded, so the result is fetched; queryPayResult ignores repeat
                // calls.
                queryPayResult()
            }

            override fun onPayFailed(code: Int, message: String) {
                if (isActivityGone()) return
                loading?.closeHorizontalLoading()
                val failMsg = activity.getString(R.string.all_pay_sign_withhold_request_timeout)
                showToast(activity, failMsg)

                // Refresh channel to reflect sign state change
                val refreshedChannel = PayComponentUtils.findCheckedChannel(channelList, moreChannelList)
                val apiChannel = findPayType(payTypeData?.channelList, selectedChannel.channelCode)
                apiChannel?.signState = true
                payTypeData?.signState = true

                cashierView?.setOutSignState(true)
                refreshComposeView(false, refreshedChannel, false, false)
                showMoreChannels(false)
                setStatus(STATUS_DISPLAY)
            }
        })
    }

    /**
     * No more-channel entry is drawn when there are no folded rows.
     */
    private fun showMoreChannels(visible: Boolean) {
        if (moreChannelList.isEmpty()) return
        cashierView?.setMorePayChannelView(visible, payTypeData, moreChannelList, selectedChannel,
            object : PayTypeCallback {
                override fun onSelect(adapter: HelloPayTypeAdapter?) {
                    // Tapping the more entry inserts all folded rows, with no specific channel
                    // tracked.
                    adapter?.let { appendMoreChannels(it, known = false, isolatedChannel = null) }
                }

                override fun onChannelExpose(item: PayTypeBean, adapter: HelloPayTypeAdapter?) {
                    StandardCashierTrack.trackMoreViewExposeOrClick(
                        expose = true, request, payTypeData, channelList,
                        moreChannelList, selectedChannel, null, item, cashierView?.moreChannelInfo)
                }

                // Choosing a sub channel inside a folded pair first inserts the folded rows, then
                // selectSubChannel decides whether the selection changed. Only then is the index
                // recomputed, the view refreshed and scrolled to the new row.
                override fun onSelectPair(foldChannel: PayTypeBean, subChannel: PayTypeBean, adapter: HelloPayTypeAdapter?) {
                    adapter?.let { targetAdapter ->
                        appendMoreChannels(targetAdapter, true, subChannel)
                        val selected = selectSubChannel(targetAdapter, selectedIndex, foldChannel) { item -> item.foldPromptTagExposure }
                        if (selected) {
                            selectedIndex = PayComponentUtils.findCheckedIndex(targetAdapter.data)
                            refreshPayView(forceRefresh = true, scrollToSelected = true)
                            cashierView?.scrollToPosition(selectedIndex)
                        }
                    }
                }
            })
    }

    private fun appendMoreChannels(adapter: HelloPayTypeAdapter, known: Boolean, isolatedChannel: PayTypeBean?) {
        for (item in moreChannelList) {
            adapter.addData(item.position, item)
        }
        // Insertions shift positions, so the checked index is looked up again from the adapter
        // data.
        selectedIndex = PayComponentUtils.findCheckedIndex(adapter.data)
        StandardCashierTrack.trackMoreViewExposeOrClick(
            expose = false, request, payTypeData, channelList,
            moreChannelList, selectedChannel, known, isolatedChannel, cashierView?.moreChannelInfo)
        moreChannelShown = true
    }

    /**
     * Runs after every channel query, successful or failed, so the adapter is rebuilt each time.
     * The dialog is only shown, and status moved to DISPLAY, when it is not already showing.
     */
    private fun showDialog() {
        loading?.closeLoading()
        if (cashierView == null) {
            cashierView = StandardCashierView(activity, payProjectGuid = payTypeData?.payProjectGuid)
        }
        initAdapter()
        if (payDialog == null) {
            payDialog = PayBaseBottomDialog(activity)
        }
        if (payDialog != null && !payDialog!!.isShowing) {
            // A close requested during INIT ends the flow here with CLOSE_BY_OUT, and the dialog
            // is never shown.
            if (checkCloseByOut()) return
            setStatus(STATUS_DISPLAY)
            // Lifecycle callbacks are attached only while the dialog is visible.
            registerLifecycle()
            payDialog!!.setContentView(cashierView!!)
            payDialog!!.setOnDismissListener({ dialog ->
                onDialogDismissed(dialog)
            })
            // A failure from show is printed and swallowed; status stays DISPLAY.
            try {
                payDialog!!.show()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            val firstChannel = PayComponentUtils.findCheckedChannel(channelList, moreChannelList)
            StandardCashierTrack.trackShowDialogEvent(
                show = true, request, firstChannel, payTypeData,
                channelList, moreChannelList, selectedChannel, cashierView?.moreChannelInfo)
        }
    }

    /**
     * Every dismissal lands here, whether from the cancel button, a back press or markCancelled.
     */
    private fun onDialogDismissed(di: DialogInterface) {
        setStatus(STATUS_CLOSE_ING)
        unregisterLifecycle()
        val checkedChannel = PayComponentUtils.findCheckedChannel(channelList, moreChannelList)
        StandardCashierTrack.trackShowDialogEvent(
            show = false, request, checkedChannel, payTypeData,
            channelList, moreChannelList, selectedChannel, cashierView?.moreChannelInfo)
        // Code-driven dismissals already report their own outcome, so only a user dismissal
        // becomes USER_CANCEL. failPay delays that report by 400 ms because status is now
        // CLOSE_ING.
        if (dismissHandled) return
        failPay(PayErrorTypes.USER_CANCEL.errorCode, PayErrorTypes.USER_CANCEL.errorMsg)
    }

    private fun initAdapter() {
        // A fresh adapter over channelList is built on every call, so selection state lives in the
        // PayTypeBean items, not in the adapter.
        val adapter = HelloPayTypeAdapter(request.payMoney, channelList, "StandardCashier",
            selectedChannel, payTypeData?.supportMultiSign == true)
        val view = cashierView ?: return
        view.setTitle(request.title, request.subTitle)
        view.setListAdapter(adapter)
        view.setOutSignState(payTypeData?.signState == true)
        // Row taps, installment selection, primary-channel selection and sub channel checks each
        // go to a different selection method below.
        adapter.setOnItemClickListener { _, _, position ->
            selectPayType(adapter, position)
        }
        adapter.onItemSelected = {
            switchSelectedIndex(adapter, it)
        }
        adapter.onHuabeiSelected = {
            selectPrimaryChannel(adapter, it)
        }
        adapter.onSubChannelCheck = { isExpose, item ->
            StandardCashierTrack.trackPromptTagExposeOrClick(
                isExpose, request, item, payTypeData, channelList,
                moreChannelList, selectedChannel, view.moreChannelInfo)
        }
        view.setOnPayBtnClickListener {
            item, marketingInfo -> payWithMarketing(item, marketingInfo)
        }
        view.setOnSignBtnClickListener { item -> signPay(item) }
        view.onCancelListener = {
            dismissDialog()
        }
        // Switching compose pay only redraws the amount and sign info for the checked row
        // (justRefreshPayView) and collapses the more-channel list.
        view.composePaySwitchListener = { _, _ ->
            val item = PayComponentUtils.findCheckedChannel(channelList, moreChannelList)
            refreshComposeView(false, item, true, false)
            showMoreChannels(false)
        }
        view.onSignSwitchListener = {
            val item = PayComponentUtils.findCheckedChannel(channelList, moreChannelList)
            refreshComposeView(false, item, false, false)
        }
        // The index is read from channelList before any more-channel rows are appended, so it
        // matches the adapter's initial data.
        selectedIndex = PayComponentUtils.findCheckedIndex(channelList)
        view.load(selectedChannel, payTypeData?.composeSwitch == true)
        showMoreChannels(true)
        // forceRefresh false makes refreshComposeView skip the adapter refresh on first bind.
        refreshPayView(forceRefresh = false, scrollToSelected = true)
    }

    /**
     * The sign button path is tracked as a non-pay-button click and always goes through
     * signAndWithhold, which still checks binding first.
     */
    private fun signPay(channel: PayTypeBean) {
        StandardCashierTrack.trackSignPayExposeOrClick(
            expose = false, clickPayBtn = false, request, channel, payTypeData,
            channelList, moreChannelList, selectedChannel, cashierView?.moreChannelInfo)
        signAndWithhold(channel)
    }

    private fun payWithMarketing(channel: PayTypeBean, marketingInfo: MarketingInfo?) {
        // Rows with no channel code are ignored.
        if (channel.channelCode.isNullOrBlank()) return
        StandardCashierTrack.trackSignPayExposeOrClick(
            expose = false, clickPayBtn = true, request, channel, payTypeData,
            channelList, moreChannelList, selectedChannel, cashierView?.moreChannelInfo)
        payByChannel(channel, marketingInfo)
    }

    /**
     * Example: with rows [A, B] and A checked (selectedIndex 0), tapping B checks B, sets
     * selectedIndex to 1 and redraws; tapping B again then returns early.
     */
    private fun selectPayType(adapter: HelloPayTypeAdapter, position: Int) {
        val selectedItem = adapter.data[position]
        val hasBalanceChild = selectedItem.isBalanceChannel()
        // A balance row whose balance is below request.payMoney cannot be selected.
        if (hasBalanceChild && !selectedItem.isBalanceEnough(request.payMoney)) {
            return
        }
        // The first row with sub channels is the together-pay row. Tapping it only folds or
        // unfolds its sub channels, and only while none of them is checked.
        val togetherPayChannel = adapter.data.find { item -> !item.subChannelList.isNullOrEmpty() }
        if (togetherPayChannel != null && position == adapter.data.indexOf(togetherPayChannel)) {
            val checked = togetherPayChannel.subChannelList?.find { item -> item.isCheck }
            if (checked == null) {
                adapter.data[position].isSubChannelShow = !adapter.data[position].isSubChannelShow
                adapter.notifyItemChanged(position)
            }
        } else {
            // Rows with installment options are not selected by a plain tap; onHuabeiSelected
            // handles them through selectPrimaryChannel.
            val isHuabei = !selectedItem.fqInfos.isNullOrEmpty()
            if (isHuabei) return
            if (selectedIndex == position) return
            adapter.data[position].isCheck = true
            // When the old index passes isInstallmentIndex, that row and its installment options
            // are unchecked; otherwise removeMoreChannels runs on the adapter with
            // moreChannelList.
            if (PayComponentUtils.isInstallmentIndex(selectedIndex)) {
                adapter.data[selectedIndex].isCheck = false
                adapter.data[selectedIndex].fqInfos?.forEach { it.selected = false }
            } else {
                PayComponentUtils.removeMoreChannels(adapter, moreChannelList)
            }
            // Any checked together-pay sub channel is cleared so only one selection stays active.
            togetherPayChannel?.subChannelList?.forEach { it.isCheck = false }
            selectedIndex = position
            refreshPayView(forceRefresh = true, scrollToSelected = true)
        }
    }

    /**
     * Does nothing when scrollToSelected is false. forceRefresh is passed on, and its inverse
     * decides whether the adapter refresh is skipped.
     */
    private fun refreshPayView(forceRefresh: Boolean, scrollToSelected: Boolean) {
        if (scrollToSelected) {
            val checkedChannel = PayComponentUtils.findCheckedChannel(channelList, moreChannelList)
            refreshComposeView(forceRefresh, checkedChannel, false, !forceRefresh)

            // Channels that offer monthly opening also log an exposure, with the row's index in
            // channelList.
            if (checkedChannel?.supportOpenHelloHuabeiMonthly == true) {
                PayBaseUbt.trackOpenExposeOrClick(
                    true, "StandardCashier",
                    checkedChannel.openHelloHuabeiMonthlyGuide,
                    PayChannelUtils.findChannelIndex(checkedChannel, channelList),
                    request.businessType, request.firstGuid, payTypeData
                )
            }
        }
    }

    /**
     * justRefreshPayView skips the compose-pay section, and skipRefreshAdapter skips the list
     * redraw. Amount and marketing info are always rebuilt from the checked row, compose channel,
     * sign flags and request.payMoney.
     */
    private fun refreshComposeView(
        forceRefresh: Boolean,
        checkedChannel: PayTypeBean?,
        justRefreshPayView: Boolean,
        skipRefreshAdapter: Boolean
    ) {
        val isOutSigned = payTypeData?.signState == true
        val isMultiSign = payTypeData?.supportMultiSign == true
        if (!justRefreshPayView) {
            cashierView?.setComposePayView(forceRefresh, checkedChannel, selectedChannel)
        }
        val markInfo = buildMarketingInfo(checkedChannel, isMultiSign, isOutSigned, selectedChannel, request.payMoney, false, false)
        cashierView?.setAmountAndPaySignInfo(checkedChannel, markInfo)
        if (!skipRefreshAdapter) {
            cashierView?.refreshAdapter()
        }
        // An exposure is tracked on every refresh that has a checked row.
        if (checkedChannel != null) {
            StandardCashierTrack.trackSignPayExposeOrClick(
                expose = true, null, request, checkedChannel, payTypeData,
                channelList, moreChannelList, selectedChannel, cashierView?.moreChannelInfo)
        }
    }

    /**
     * The old row is unchecked only when its index lies inside the adapter data, so -1 or an
     * out-of-range index is skipped; the new row is not checked here.
     */
    private fun switchSelectedIndex(adapter: HelloPayTypeAdapter, newIndex: Int) {
        if (selectedIndex >= 0 && selectedIndex <= adapter.data.size - 1) {
            val selectedItem = adapter.data[selectedIndex]
            selectedItem.isCheck = false
            selectedItem.fqInfos?.forEach { it.selected = false }
        }
        selectedIndex = newIndex
        refreshPayView(forceRefresh = true, scrollToSelected = true)
    }

    private fun addCloseCallback(item: CashierCallbackBase) {
        closeCallbacks.add(item)
    }

    /**
     * Example: moving from index 2 to 4 unchecks row 2 and its options, checks row 4 and redraws.
     * Choosing again at index 4 keeps the row checked but, with scrollToSelected false,
     * refreshPayView does not redraw.
     */
    private fun selectPrimaryChannel(adapter: HelloPayTypeAdapter, newIndex: Int) {
        val previousIndex = selectedIndex
        val isIndexChanged = previousIndex != newIndex
        if (previousIndex >= 0 && previousIndex <= adapter.data.size - 1 && isIndexChanged) {
            val previousItem = adapter.data[previousIndex]
            previousItem.isCheck = false
            previousItem.fqInfos?.forEach { it.selected = false }
        }
        selectedIndex = newIndex
        val combinedPayChannel = adapter.data.find { item -> !item.subChannelList.isNullOrEmpty() }
        combinedPayChannel?.subChannelList?.forEach { item -> item.isCheck = false }
        adapter.data[newIndex].isCheck = true
        refreshPayView(forceRefresh = true, scrollToSelected = isIndexChanged)
    }

    /**
     * Ends the cashier with UNKNOWN_ERROR and a fixed message.
     */
    private fun showNoChannelError() {
        loading?.closeLoading()
        markCancelled()
        failPay(PayErrorTypes.UNKNOWN_ERROR.errorCode, "当前没有可用的支付渠道")
    }

    /**
     * Guarded by resultDispatched, so a success after a failure report, or a second success, is
     * ignored.
     */
    private fun queryPayResult() {
        if (resultDispatched) return
        resultDispatched = true
        setStatus(STATUS_QUERYING_SUCCESS_RESULT)
        // Order guids from request.payList are queried; a null payList sends an empty list.
        val orderList = ArrayList<String>()
        val payList = request.payList
        if (payList != null) {
            for (info in payList) {
                orderList.add(info.guid)
            }
        }
        val resultLoader = PayResultLoader(activity)
        resultLoader.fetchPayResult(orderList, { payResultData ->
            if (payResultData.result) {
                markCancelled()
                postDelayedCallback {
                    setStatus(STATUS_CLOSED)
                }
                val successDialog = PaySuccessDialog(activity, PayConfigHolder.getConfig()?.payViewProvider)
                val extraParams = HashMap<String, Any?>()
                extraParams["orders"] = payResultData.orders
                extraParams["realAmount"] = payResultData.realAmount
                extraParams["discountAmount"] = payResultData.discountAmount
                extraParams["paymentDetail"] = payResultData.paymentDetail
                extraParams["reduceType"] = payResultData.reduceType
                successDialog.show(payCallback, extraParams) {
                    PayLogger.log("Cashier 结果页回调成功---->")
                    payCallback = null
                }
            } else {
                // A result that is not true, and a failed query, both go through
                // dispatchPayResult, which reports onSuccess to the caller after the dismiss
                // delay.
                dispatchPayResult(payResultData)
            }
        }, { _, _ ->
            dispatchPayResult(null)
        })
    }

    /**
     * Dismisses first; 400 ms later it notifies the caller and moves to CLOSED, which releases
     * pending close callbacks.
     */
    private fun dispatchPayResult(data: PayResultData?) {
        markCancelled()
        postDelayedCallback {
            notifySuccess(data)
            setStatus(STATUS_CLOSED)
        }
    }

    /**
     * Plain callbacks get onSuccess(). A PayResultDetailCallback also gets onSuccess(params),
     * whose map holds discountAmount only when that value is not empty.
     */
    private fun notifySuccess(data: PayResultData?) {
        payCallback?.onSuccess()
        if (payCallback is PayResultDetailCallback) {
            val params = LinkedHashMap<String, Any?>()
            if (data != null && !TextUtils.isEmpty(data.discountAmount)) {
                params["discountAmount"] = data.discountAmount
            }
            (payCallback as PayResultDetailCallback).onSuccess(params)
        }
        payCallback = null
        PayLogger.log("Cashier 回调成功---->")
    }

    /**
     * Consumes the close flag set by closeDialog in INIT, so it fires at most once per request.
     */
    private fun checkCloseByOut(): Boolean {
        if (closeRequested) {
            closeRequested = false
            PayLogger.log("Cashier 即将展示 但是外部已经关闭了...")
            failPay(PayErrorTypes.CLOSE_BY_OUT.errorCode, PayErrorTypes.CLOSE_BY_OUT.errorMsg)
            return true
        }
        return false
    }

    /**
     * Returns true when a binding guide or balance sign dialog took over the tap, and callers then
     * stop. Both the tapped channel and the compose channel field are passed to the resolvers.
     */
    private fun bindCardIfNeeded(selectedChannel: PayTypeBean): Boolean {
        val outBindChannel = resolveBindingCardChannel(selectedChannel, this.selectedChannel)

        if (outBindChannel != null) {
            // PAYING while the guide is up makes closeDialog answer with a status error.
            setStatus(STATUS_PAYING)
            val scene = "StandardCashier"
            // The first two callbacks return to DISPLAY; the third reports whether an account is
            // now bound, and the last tracks exposure or clicks.
            showBindingGuideDialog(activity, scene, outBindChannel, {
                setStatus(STATUS_DISPLAY)
            }, {
                setStatus(STATUS_DISPLAY)
            }, { hasCard: Boolean ->
                if (isActivityGone()) return@showBindingGuideDialog
                PayLogger.log("标准收银台 绑卡回调 hasBindAccount=${hasCard}")
                if (!hasCard) {
                    setStatus(STATUS_DISPLAY)
                } else {
                    val outBalanceChannel = resolveSettleBalanceChannel(selectedChannel, this@StandardCashierPresenter.selectedChannel)
                    // With a card bound and a settle balance channel found, a loading bar shows
                    // for 2000 ms before the balance sign dialog opens with channelChanged true,
                    // which skips its exposure tracking.
                    if (outBalanceChannel == null) setStatus(STATUS_DISPLAY) else {
                        setStatus(STATUS_PAYING)
                        var loadingText = outBindChannel.signSettleBalTextAfterBindCard
                        if (loadingText.isNullOrEmpty()) loadingText = "正在前往支付宝开通服务"
                        loading?.showHorizontalLoading(loadingText)
                        mainHandler.postDelayed(Runnable {
                            if (isActivityGone()) return@Runnable
                            loading?.closeHorizontalLoading()
                            showBalanceSignDialog(outBalanceChannel, selectedChannel, true, {})
                        }, DELAY_BALANCE_QUERY_WAITTIME.toLong())
                    }
                }
            }) { isManualClose: Boolean, text: String? ->
                StandardCashierTrack.trackBindAccountExposeOrClick(
                    isManualClose, request, this@StandardCashierPresenter.selectedChannel, payTypeData, channelList, moreChannelList, text, cashierView?.moreChannelInfo
                )
            }
            // The binding flow owns the tap from here, even before the user answers the guide.
            return true
        }

        // With no binding needed, a pending settle balance prompt still takes over the tap.
        val insertBalanceChannel = resolveSettleBalanceChannel(selectedChannel, this@StandardCashierPresenter.selectedChannel)
        if (insertBalanceChannel != null) {
            showBalanceSignDialog(insertBalanceChannel, selectedChannel, false, {})
            return true
        }

        return false
    }

    /**
     * Opens the monthly channel through ChannelOpener with a fixed option map; status stays PAYING
     * until a callback returns.
     */
    private fun openHuabeiMonthly(channel: PayTypeBean) {
        val option = mapOf(
            "channel" to "HELLO_MONTH",
            "params" to mapOf(
                "bizType" to "3",
                "bizScene" to "cashier"
            )
        )
        setStatus(STATUS_PAYING)
        PayBaseUbt.trackOpenExposeOrClick(
            false,
            "StandardCashier",
            channel.openHelloHuabeiMonthlyGuide,
            PayChannelUtils.findChannelIndex(channel, channelList),
            request.businessType,
            request.firstGuid,
            payTypeData
        )
        ChannelOpener.open(activity, option, object : OpenCallback() {
            override fun onError(errorCode: Int, errorMsg: String) {
                PayLogger.log("openChannel fail, errorCode: $errorCode, errorMsg: $errorMsg")
                if (isActivityGone()) return
                setStatus(STATUS_DISPLAY)
                // The toast is posted to the main handler, so it runs on the main thread whichever
                // thread calls back.
                mainHandler.post {
                    showToast(activity, errorMsg)
                }
                PayBaseUbt.trackOpenResult(
                    "StandardCashier",
                    request.businessType,
                    false,
                    request.firstGuid,
                    payTypeData
                )
            }

            override fun onSuccess(result: Map<String, Any?>) {
                if (isActivityGone()) return
                mainHandler.post {
                    showToast(activity, activity.getString(R.string.all_pay_open_channel_success))
                }
                setStatus(STATUS_DISPLAY)
                // Success reloads the channels. The dialog is still showing, so startPay keeps
                // DISPLAY and rebinds the list.
                startPay()
                PayBaseUbt.trackOpenResult(
                    "StandardCashier",
                    request.businessType,
                    true,
                    request.firstGuid,
                    payTypeData
                )
            }

        })
    }

    /**
     * Order of checks: monthly opening first, then binding or balance signing, then agreement
     * signing, and otherwise direct SDK payment.
     */
    private fun payByChannel(selectedChannel: PayTypeBean, marketingInfo: MarketingInfo?) {
        val isMulti = payTypeData?.supportMultiSign == true
        val outSign = payTypeData?.signState == true
        if (selectedChannel.supportOpenHelloHuabeiMonthly == true) {
            openHuabeiMonthly(selectedChannel)
            return
        }
        if (bindCardIfNeeded(selectedChannel)) return
        if (shouldShowAgreementTag(selectedChannel, isMulti, outSign)) {
            signAndWithhold(selectedChannel)
        } else {
            payWithSdk(selectedChannel, marketingInfo)
        }
    }

    private fun payWithSdk(selectedChannel: PayTypeBean, marketingInfo: MarketingInfo?) {
        val isMulti = payTypeData?.supportMultiSign == true
        val outSign = payTypeData?.signState == true
        // Of the pair returned by resolveAgreementChannel, first is passed as aliCodeReplace and
        // second is the channel actually paid with.
        val agreement = resolveAgreementChannel(selectedChannel, isMulti, outSign)
        val targetChannel = agreement.second
        val aliCodeReplace = agreement.first
        // A non-numeric payMoney closes the cashier with UNKNOWN_ERROR before any status change.
        if (!NumberUtils.isNumeric(request.payMoney)) {
            markCancelled()
            failPay(PayErrorTypes.UNKNOWN_ERROR.errorCode, "订单金额输入异常")
            return
        }
        // The button stays disabled until a confirm callback returns or the host activity resumes.
        setSubmitEnabled(false)
        setStatus(STATUS_PAYING)
        val requestBean = ConfirmPayBuilder.buildConfirmPayRequest(
            targetChannel, aliCodeReplace,
            marketingInfo?.marketingActivityId,
            marketingInfo?.marketingType,
            marketingInfo?.promoType,
            selectedChannel, this@StandardCashierPresenter.selectedChannel,
            payTypeData?.payProjectGuid ?: "", request
        )
        ConfirmPayBuilder.startConfirmPay(activity, requestBean, {
            // If the dialog is gone, the result is not queried and the button stays disabled.
            if (isActivityGone()) return@startConfirmPay
            queryPayResult()
            setSubmitEnabled(true)
        }, { code: Int, message: String? ->
            if (isActivityGone()) return@startConfirmPay
            val finalMsg = if (message.isNullOrEmpty()) PayErrorTypes.UNKNOWN_ERROR.errorMsg else message
            when (code) {
                // A server error or an already-paid order ends the cashier; because markCancelled
                // sets CLOSE_ING, failPay delays onFail by 400 ms.
                PayErrorTypes.CONFIRM_PAY_SERVER_ERROR.errorCode, PayErrorTypes.ORDER_HAS_PAYED.errorCode -> {
                    markCancelled()
                    failPay(code, finalMsg)
                }
                // A discount change reloads the channels in the open dialog and tracks the failed
                // discount lock.
                PayErrorTypes.DISCOUNT_INFO_CHANGE.errorCode -> {
                    setStatus(STATUS_DISPLAY)
                    showToast(activity, finalMsg)
                    startPay()
                    StandardCashierTrack.trackLockDiscountFail(request, marketingInfo, payTypeData)
                }
                else -> {
                    // Other errors keep the cashier open and clear dismissHandled, so a later user
                    // dismissal reports USER_CANCEL. The channels reload once refreshChannel
                    // answers.
                    setStatus(STATUS_DISPLAY)
                    dismissHandled = false
                    showToast(activity, finalMsg)
                    PayComponentUtils.refreshChannel(targetChannel, {
                        if (isActivityGone()) return@refreshChannel
                        startPay()
                    })
                }
            }
            setSubmitEnabled(true)
        }) { _: ComponentData ->
            StandardCashierTrack.trackGetPayMsg(request, targetChannel, selectedChannel)
        }
    }

    /**
     * Sets PAYING while the dialog is open. On success, needGuidUseSettleBal is cleared and
     * onSuccess runs before DISPLAY; on failure, the channels reload. The last callback tracks
     * button clicks.
     */
    private fun showBalanceSignDialog(interSettleBalanceChannel: PayTypeBean, selectedChannel: PayTypeBean, channelChanged: Boolean, onSuccess: () -> Unit) {
        setStatus(STATUS_PAYING)
        val signDialog = BalanceSignDialog(activity)
        signDialog.showDialog(channelChanged, "StandardCashier", interSettleBalanceChannel.guidUseSettleBalText ?: "", interSettleBalanceChannel.guidUseSettleBalTitle, {
            if (isActivityGone()) return@showDialog
            interSettleBalanceChannel.needGuidUseSettleBal = false
            showToast(activity, activity.getString(R.string.all_pay_get_balance_sign_result_success))
            onSuccess.invoke()
            setStatus(STATUS_DISPLAY)
            StandardCashierTrack.trackBalanceSignResult(true, interSettleBalanceChannel.accountBalance, request)
        }, {
            // Cancel restores DISPLAY unless the host or the dialog is gone.
            if (isActivityGone()) {

            } else setStatus(STATUS_DISPLAY)
        }, { code: Int, message: String? ->
            if (isActivityGone()) return@showDialog
            showToast(activity, message)
            startPay()
            setStatus(STATUS_DISPLAY)
            StandardCashierTrack.trackBalanceSignResult(false, interSettleBalanceChannel.accountBalance, request)
        }, { btnContent: String ->
            StandardCashierTrack.trackBalanceSignExposeOrClick(
                false, request, this@StandardCashierPresenter.selectedChannel, selectedChannel, payTypeData, channelList, moreChannelList, btnContent, cashierView?.moreChannelInfo
            )
        })
        // Exposure is tracked only when the dialog opens straight from a tap, not after card
        // binding.
        if (!channelChanged) {
            StandardCashierTrack.trackBalanceSignExposeOrClick(
                true, request, this@StandardCashierPresenter.selectedChannel, selectedChannel, payTypeData, channelList, moreChannelList, null, cashierView?.moreChannelInfo
            )
        }
    }

    /**
     * Runs the block on the main looper after DELAY_DISMISS_DIALOG_WAITTIME (400 ms).
     */
    private fun postDelayedCallback(callback: () -> Unit) {
        mainHandler.postDelayed({
            callback()
        }, DELAY_DISMISS_DIALOG_WAITTIME.toLong())
    }

    private fun unregisterManager() {
        CashierManager.removeHelper(this)
    }

    /**
     * Each waiting close caller is told success, then the list is emptied so a later CLOSED does
     * not repeat them.
     */
    private fun clearCloseCallbacks() {
        for (item in closeCallbacks) {
            item.onSuccess()
        }
        closeCallbacks.clear()
    }

    /**
     * The view and log update only on a real change, except INIT, which always re-applies. After
     * that, INIT caches this presenter by request.payList, and CLOSED releases close callbacks and
     * removes it from CashierManager, even when the status did not change.
     */
    private fun setStatus(newStatus: String) {
        if (newStatus == STATUS_INIT || status != newStatus) {
            PayLogger.log("Cashier 收银台状态 $status->$newStatus")
            status = newStatus
            cashierView?.setCashierStatus(newStatus)
        }

        if (status == STATUS_INIT) {
            CashierManager.cacheHelper(request.payList, this)
        } else if (status == STATUS_CLOSED) {
            clearCloseCallbacks()
            unregisterManager()
        }
    }

    /**
     * The safe call skips registration when application is null.
     */
    private fun registerLifecycle() {
        activity.application?.registerActivityLifecycleCallbacks(lifecycleCallback)
    }

    private fun unregisterLifecycle() {
        activity.application?.unregisterActivityLifecycleCallbacks(lifecycleCallback)
    }

    private fun setSubmitEnabled(isEnabled: Boolean) {
        cashierView?.setSubmitBtnEnable(isEnabled)
    }

    /**
     * A null dialog counts as present (null == false is false), so before the first show only the
     * activity state matters. A created but hidden dialog counts as gone.
     */
    private fun isActivityGone(): Boolean {
        return activity.isDestroyed || activity.isFinishing || (payDialog?.isShowing == false)
    }

    /**
     * The flag must be set before dismissing, or onDialogDismissed would add a USER_CANCEL
     * outcome.
     */
    private fun markCancelled() {
        dismissHandled = true
        dismissDialog()
    }

    /**
     * CLOSE_ING is set before dismiss so the dismiss listener and a following failPay see it.
     * Exceptions from dismiss are ignored, and nothing happens if the dialog is not showing.
     */
    private fun dismissDialog() {
        if (!activity.isDestroyed && !activity.isFinishing) {
            if (payDialog != null && payDialog!!.isShowing) {
                try {
                    setStatus(STATUS_CLOSE_ING)
                    payDialog!!.dismiss()
                } catch (e: Exception) {
                }
            }
        }
    }

    /**
     * Example: failPay in DISPLAY calls onFail at once and moves to CLOSED. After markCancelled
     * the status is CLOSE_ING, so the same call waits 400 ms (needWaitAnimDelay) before doing so.
     */
    private fun failPay(code: Int, message: String) {
        if (resultDispatched) return
        resultDispatched = true
        val needWaitAnimDelay = status == STATUS_CLOSE_ING
        val block = {
            payCallback?.onFail(code, message)
            payCallback = null
            PayLogger.log("Cashier 回调失败 needWaitAnimDelay=$needWaitAnimDelay code=$code message=$message")
            setStatus(STATUS_CLOSED)
        }
        if (needWaitAnimDelay) {
            postDelayedCallback {
                block()
            }
        } else {
            block()
        }
    }
}
