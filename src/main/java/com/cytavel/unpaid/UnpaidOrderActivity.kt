/*
 * Runs a full-screen cashier for a user's unpaid orders and lets them pay or sign a withholding
 * agreement for the selected channel. The presenter drives the flow: after refresh it calls back
 * showUnpaidInfo and loadChannel. loadChannel hands a request to PayChannelView, whose load and
 * exposure callbacks lead to presenter.showPayTypes and refreshPayInfo. refreshPayInfo reads
 * UnpaidRepo and the current channel to set the amount, marketing strip, agreement text and sign
 * state. The pay button goes through submitPay to presenter.showChannel, and the sign button goes
 * through onPayCancel to SignHelper.startSign. finishCallback is static state in the companion
 * object, so it outlives each activity instance until it is cleared.
 */
package com.cytavel.unpaid

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView

import com.gyf.barlibrary.ImmersionBar
import com.cytavel.allpay.base.dialog.PayLoading
import com.cytavel.allpay.base.model.entity.MarketingInfo
import com.cytavel.allpay.base.ubt.PayBaseUbt
import com.cytavel.allpay.base.view.AmountView
import com.cytavel.allpay.base.view.MarketingStripView
import com.cytavel.allpay.paycomponent.callback.OnChannelLoadCallback
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeData
import com.cytavel.allpay.sign.helper.SignHelper
import com.cytavel.allpay.sign.model.SignCommonError
import com.cytavel.allpay.utils.PayChannelUtils
import com.cytavel.allpay.utils.PayLogger
import com.cytavel.allpay.utils.ScrollHelper
import com.cytavel.allpay.utils.SpannableString.SpannableStringFactory
import com.cytavel.allpay.base.ext.buildMarketingInfo
import com.cytavel.allpay.base.ext.shouldShowAgreementTag
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.rentcar.R
import com.cytavel.ui.app.dialog.HMUILoadingDialog
import com.cytavel.unpaid.model.ChannelViewRequestModel
import com.cytavel.unpaid.model.entity.AgreementInfo
import com.cytavel.unpaid.model.entity.CouponDetailBean
import com.cytavel.unpaid.model.entity.UnPaidInfo
import com.cytavel.unpaid.model.entity.UnpaidOrder
import com.cytavel.unpaid.presenter.UnpaidCashierPresenter
import com.cytavel.unpaid.presenter.UnpaidPresenterContract
import com.cytavel.unpaid.repo.UnpaidRepo
import com.cytavel.unpaid.sign.SignBeanBuilder
import com.cytavel.unpaid.callback.StatusDispatcher
import com.cytavel.unpaid.tracking.UnPaidTracker
import com.cytavel.unpaid.view.PayChannelView
import com.cytavel.unpaid.view.PaySignView
import com.cytavel.unpaid.view.UnpaidOrderDetailView

/**
 * Implements the presenter's view contract, so every override below is a callback that
 * UnpaidCashierPresenter may invoke.
 */
class UnpaidOrderActivity : BaseActivity(), UnpaidPresenterContract.UnpaidView {
    /**
     * Created lazily on first use in init, with the activity passed for both constructor
     * arguments.
     */
    private val presenter by lazy { UnpaidCashierPresenter(this, this) }

    /**
     * Built in showLoading and set to null in hideLoading only after a successful dismiss of a
     * showing dialog.
     */
    private var loadingDialog: HMUILoadingDialog? = null
    private var immersionBar: ImmersionBar? = null

    /**
     * Null until init creates it, so each payLoading?. call made before that point does nothing.
     */
    private var payLoading: PayLoading? = null

    /** 首次加载支付通道后是否需要上报埋点 缺省是true */
    private var needsChannelUpdate = true

    companion object {

        /**
         * Companion state shared by all instances: each setFinishCallback replaces the previous
         * one, and finish and onDestroy both invoke it and then null it, so onDisappear fires at
         * most once per registration.
         */
        private var finishCallback : UnpaidOrderCallback? = null

        /**
         * An Activity context launches the page in the caller's task; any other context falls back
         * to the application context plus FLAG_ACTIVITY_NEW_TASK, which Android requires when
         * starting an activity from outside an activity. Both paths put the info under the
         * "unpaid" extra.
         */
        fun start(context: Context, unPaidInfo:UnPaidInfo){
            var activity: Activity? = null
            if (context is Activity){
                activity = context
            }
            if (null != activity){
                val intent = Intent(activity, UnpaidOrderActivity::class.java).apply {
                    putExtra("unpaid",unPaidInfo)
                }
                activity.startActivity(intent)
            }else{
                val application = context.applicationContext
                val intent = Intent(application, UnpaidOrderActivity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    putExtra("unpaid",unPaidInfo)
                }
                application.startActivity(intent)
            }
        }

        /**
         * Must be set before the page finishes to be notified; passing null clears it.
         */
        fun setFinishCallback(callback: UnpaidOrderCallback?) {
            finishCallback = callback
        }

    }

    override fun getContentView() = R.layout.unpiad_activity_container

    override fun hasTransition() = false

    /**
     * Only a showing dialog is dismissed and forgotten; a non-showing one keeps its reference, and
     * any exception from dismiss is swallowed.
     */
    override fun hideLoading() {
        try {
            if (loadingDialog?.isShowing == true) {
                loadingDialog?.dismiss()
                loadingDialog = null
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Back presses are consumed with no action, so the page closes only through the close icon, a
     * successful payment, or the delayed refreshUnpaid.
     */
    override fun onBackPressed() {
    }

    override fun init() {
        super.init()
        // The enter animation is paired with the quit animation applied in finish.
        overridePendingTransition(R.anim.anim_payholder_enter_alpha, 0)
        // 初始化沉浸栏
        immersionBar = ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarColor("#99000000")
            .also {
                // 需要调用 init 才开始生效
                it.init()
            }
        // The presenter is attached before refresh, so the view callbacks that refresh triggers
        // have a view to reach.
        setPresenter(presenter)
        presenter.refresh()

        payLoading = PayLoading(this)
        // The close icon reports status -1001 with a cancel message before finishing; finish then
        // fires finishCallback and the closing page-view event.
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            StatusDispatcher.getInstance().notifyStatus(-1001,"已取消支付")
            finish()
        }
        // 配置针对组合产品回调处理
        findViewById<UnpaidOrderDetailView>(R.id.orderDetailView).apply {
            // Forwards the selected-product map and the view's refresh callback straight to
            // presenter.checkPayedProducts.
            onProductCheckCallback = { selectMap, refreshCallback  ->
                presenter.checkPayedProducts(selectMap, refreshCallback)
            }
            productClickCallback = { isInbox, unpaidOrder, item ->    UnPaidTracker.trackTyingBanner(false, unpaidOrder, isInbox, item)
            }
        }
        // 配置支付通道相关埋点与滚动
        findViewById<PayChannelView>(R.id.payChannelView).apply {
            // The click event carries hasMore; the exposure event below passes null in that slot
            // and true as the first flag.
            onMoreBtnClick = { payChannelInfo, hasMore, channelView ->
                UnPaidTracker.trackMorePayChannel(false, payChannelInfo,showChannelList,foldChannelList,hasMore, channelView, moreChannelInfo)
            }
            onMoreListShow = { payChannelInfo, channelView ->
                UnPaidTracker.trackMorePayChannel(true, payChannelInfo,showChannelList,foldChannelList,null, channelView, moreChannelInfo)
            }
            // Scrolls the outer NestedScrollView so the given row of the channel list becomes
            // visible.
            onScrollToPosition = { recyclerView, position ->
                ScrollHelper.scrollToPositionVisible(this@UnpaidOrderActivity.findViewById<NestedScrollView>(R.id.ncv_content),recyclerView,position)
            }
        }
        // 签约勾选
        findViewById<PaySignView>(R.id.paySignView).apply {
            // Starts the signing flow, then tracks the button with the second flag false
            // (submitPay passes true), but only when a channel is selected.
            signBtnClickListener = {
                onPayCancel()
                val currentChannel = this@UnpaidOrderActivity.findViewById<PayChannelView>(R.id.payChannelView).getCurrentChannel()
                if (currentChannel != null) {
                    UnPaidTracker.trackPayButton(false, false, currentChannel, currentChannel.channelInfo, this@UnpaidOrderActivity.findViewById<PayChannelView>(R.id.payChannelView).showChannelList, this@UnpaidOrderActivity.findViewById<PayChannelView>(R.id.payChannelView).foldChannelList, this@UnpaidOrderActivity.findViewById<PayChannelView>(R.id.payChannelView).moreChannelInfo)
                }
            }
            // Toggling the sign switch recomputes marketing info and also refreshes the channel
            // adapter, because false is passed.
            onSignSwitchListener = {
                refreshPayInfo(false)
            }
            onPaySubmitListener = {
                submitPay(it)
            }
        }
    }

    /**
     * Disables the pay button for 3000 ms to absorb repeated taps, and skips re-enabling it if the
     * page is finishing or destroyed by then. It then tracks the tap and asks the presenter to
     * show the channel, passing whether signing is needed and the marketing info.
     */
    private fun submitPay(marketingInfo: MarketingInfo?) {
        findViewById<PaySignView>(R.id.paySignView).setPayBtnEnable(false)
        findViewById<PaySignView>(R.id.paySignView).postDelayed({
            if (!isDestroyed && !isFinishing) {
                findViewById<PaySignView>(R.id.paySignView).setPayBtnEnable(true)
            }
        }, 3000)
        val currentChannel = findViewById<PayChannelView>(R.id.payChannelView).getCurrentChannel()
        if (currentChannel != null) {
            UnPaidTracker.trackPayButton(false, true, currentChannel, currentChannel.channelInfo, findViewById<PayChannelView>(R.id.payChannelView).showChannelList, findViewById<PayChannelView>(R.id.payChannelView).foldChannelList, findViewById<PayChannelView>(R.id.payChannelView).moreChannelInfo)
        }
        // The four lambdas only track events from the presenter's flow: tie-card, sign prompt,
        // sign result and the monthly-guide click. Each one reads the current channel lists at the
        // time it fires.
        presenter.showChannel(currentChannel, isNeedsSign(), marketingInfo,
            { isInbox, actionChannel, moreChannelReason ->
                UnPaidTracker.trackGoTieCard(isInbox, currentChannel?.channelInfo, findViewById<PayChannelView>(R.id.payChannelView).showChannelList, findViewById<PayChannelView>(R.id.payChannelView).foldChannelList, moreChannelReason, findViewById<PayChannelView>(R.id.payChannelView).moreChannelInfo)
            },
            { isInbox, channel, unSelectChannelReasonText ->
                UnPaidTracker.trackMybankSignPrompt(isInbox, currentChannel?.selectChannel, currentChannel?.channelInfo, findViewById<PayChannelView>(R.id.payChannelView).showChannelList, findViewById<PayChannelView>(R.id.payChannelView).foldChannelList, channel.accountBalance, unSelectChannelReasonText, findViewById<PayChannelView>(R.id.payChannelView).moreChannelInfo)
            },
            { bindBankcard, channel ->
                UnPaidTracker.trackSignResult(bindBankcard, channel.accountBalance)
            },
            { channel ->
                PayBaseUbt.trackOpenExposeOrClick(
                    false, "DefaulterCashier", channel.openHelloHuabeiMonthlyGuide, PayChannelUtils.findChannelIndex(
                        channel, findViewById<PayChannelView>(R.id.payChannelView).showChannelList
                    ), presenter.getOrderGuid(), UnpaidRepo.getFirstOrderGuid(), currentChannel?.channelInfo
                )
            })
    }

    /**
     * Returns false when there is no current channel or no selected sub-channel. Otherwise the
     * decision comes from shouldShowAgreementTag, with missing multi-sign or sign-state flags
     * counted as false.
     */
    private fun isNeedsSign(): Boolean {
        val channel = findViewById<PayChannelView>(R.id.payChannelView).getCurrentChannel() ?: return false
        val selectChannel = channel.selectChannel ?: return false
        return selectChannel.shouldShowAgreementTag(channel.channelInfo?.supportMultiSign == true, channel.channelInfo?.signState == true)
    }

    /**
     * 刷新营销相关信息（协议展示、签约状态、金额与营销文案）
     */
    private fun refreshPayInfo(ignoreChannelRefresh: Boolean) {
        // Recomputes everything shown around the pay button from repo data and the current
        // channel. Passing true leaves the channel adapter untouched.
        PayLogger.log("催收更新营销相关信息 ignoreChannelRefresh=$ignoreChannelRefresh")
        // 更新支付信息
        val totalAmount= UnpaidRepo.getInfo()?.totalAmount ?: "0"
        val currentChannel = findViewById<PayChannelView>(R.id.payChannelView).getCurrentChannel()
        val channelInfo = currentChannel?.channelInfo
        val selectChannel = currentChannel?.selectChannel
        val projectIsSigned = channelInfo?.signState == true
        val channelIsSupportMultiSign = channelInfo?.supportMultiSign == true

        // 拿到用户选中的营销数据
        val orders = UnpaidRepo.getInfo()?.orders
        // Flattens the products of every order, then takes the first one that is selected and has
        // a non-empty agreement title. For example, with order A holding x (selected, no title)
        // and order B holding z (selected, titled), the result is z's agreement.
        var selectAgreementInfo: AgreementInfo? = null
        orders?.let {
            val products = arrayListOf<CouponDetailBean>()
            it.forEach { order ->
                products.addAll(order.products ?: emptyList())
            }
            val selectProduct = products.find { item ->
                item.select && item.agreementInfo?.title?.isNotEmpty() == true
            }
            selectAgreementInfo = selectProduct?.agreementInfo
        }

        // 签约（封装到 view 内部）
        selectAgreementInfo?.let {
            // 如果当前选中的通道是花呗月付 则暂时不承载营销内容
            if (selectChannel?.supportOpenHelloHuabeiMonthly != true) {
                // The agreement is shown only when the selected channel lacks the monthly flag;
                // every other case clears it with nulls.
                findViewById<PaySignView>(R.id.paySignView).setAgreementInfo(it.title, it.clickUrl)
            } else {
                findViewById<PaySignView>(R.id.paySignView).setAgreementInfo(null, null)
            }
        } ?: run {
            findViewById<PaySignView>(R.id.paySignView).setAgreementInfo(null, null)
        }

        // 优惠相关
        val marketingInfo =
            buildMarketingInfo(
                selectChannel,
                channelIsSupportMultiSign,
                projectIsSigned,
                null,
                totalAmount,
                selectAgreementInfo != null,
                false
            )
        // The amounts come from buildMarketingInfo. Its agreement flag is true whenever a titled
        // selected product exists, even if the view above hid the agreement for a monthly channel.
        findViewById<AmountView>(R.id.amount_view).setAmount(marketingInfo.beforeAmount, marketingInfo.afterAmount)
        findViewById<MarketingStripView>(R.id.marketing_strip_view).setContent(marketingInfo.promoTagPrefix, marketingInfo.promoTagTop)
        findViewById<PaySignView>(R.id.paySignView).setSignState(
            channelInfo?.payProjectGuid,
            selectChannel, marketingInfo
        )
        // Only onChannelExpose passes its own flag through; the sign switch and a failed payment
        // always pass false, so those paths refresh the adapter.
        if (!ignoreChannelRefresh) {
            // 刷新支付通道列表
            findViewById<PayChannelView>(R.id.payChannelView).refreshAdapter()
        }
        if (currentChannel != null) {
            // Pay-button exposure is tracked on every recompute whenever a channel is selected.
            UnPaidTracker.trackPayButton(true, null, currentChannel, currentChannel.channelInfo, findViewById<PayChannelView>(R.id.payChannelView).showChannelList, findViewById<PayChannelView>(R.id.payChannelView).foldChannelList, findViewById<PayChannelView>(R.id.payChannelView).moreChannelInfo)
        }
    }

    /**
     * Closes the page after 500 ms on the main looper. finishSafely skips the call if the page is
     * already finishing or destroyed, so a close during the delay does not finish it twice.
     */
    override fun refreshUnpaid() {
        // 延时 500ms 关闭页面
        Handler(Looper.getMainLooper()).postDelayed({
            finishSafely()
        }, 500)
    }

    override fun showError2(errMsg: String) {
        // Shows the message in the horizontal loading bar with false as the second argument.
        payLoading?.showHorizontalLoading(errMsg, false)
    }

    /**
     * A showing dialog is simply shown again; otherwise a new one is built that closes on back but
     * not on outside touches. A null msg throws at msg!!, and the catch swallows it, so no dialog
     * appears.
     */
    override fun showLoading(msg: String?) {
        try {
            if (isFinishing) return // 页面关闭中不再显示
            if (loadingDialog?.isShowing == true) {
                if (isDestroyed) return
            } else {
                val builder = HMUILoadingDialog.Builder(this)
                builder.setTipWord(msg!!)
                loadingDialog = builder.build().apply {
                    setCanceledOnTouchOutside(false)
                    setCancelable(true)
                }
                if (isDestroyed) return
            }
            loadingDialog!!.show()
        } catch (e: Exception) {
        }
    }

    override fun loadChannel(
        businessType: String?,
        clientBizType: String?,
        scene: String?,
        amount: String?,
        orders: List<UnpaidOrder>?,
        isNetHasProduct: String,
        selectBundleSale: String,
        doOnEnd: (() -> Unit)?
    ) {
        // Each UnpaidOrder becomes an OrderInfoBean with empty strings for missing fields, an
        // empty orderId and type "1" by default. isNetHasProduct travels in the extras map.
        val requestModel = ChannelViewRequestModel().apply {
            setUseClientBizType(clientBizType)
            setBusinessType(businessType)
            setScene(scene)
            setAmount(amount)
            setSelectBundleSale(selectBundleSale)
            setOrders(orders?.map { OrderInfoBean().apply {
                guid = it.guid ?: ""
                orderId = ""
                this.amount = it.amount ?: ""
                this.businessType = it.businessType ?: ""
                type = it.type ?: "1"
            } })
            setExtras(hashMapOf<String, Any>("isNetHasProduct" to isNetHasProduct))
        }
        // The callbacks are registered before load so this request's result reaches them; each
        // loadChannel call replaces the handlers set by the previous one.
        findViewById<PayChannelView>(R.id.payChannelView).onChannelLoadCallback = object : OnChannelLoadCallback {
            override fun onLoadFailed(errorCode: Int, errorMessage: String) {
                if (isFinishing || isDestroyed) return
                hideLoading()
                // Only these two codes close the page: a toast, a dispatcher status and a delayed
                // finish. Other failures only hide the loading dialog.
                if (4005 == errorCode || 103 == errorCode) {
                    showMessage(errorMessage)
                    StatusDispatcher.getInstance().notifyStatus(errorCode, errorMessage)
                    refreshUnpaid()
                }
                // doOnEnd runs after both failure and success, but not when the page was already
                // finishing or destroyed, because of the early return.
                doOnEnd?.invoke()
            }

            override fun onLoadSuccess(payFuncs: PayTypeData?) {
                if (isFinishing || isDestroyed) return
                hideLoading()
                // A null result still hides loading and runs doOnEnd, but presents no channels and
                // records no page view.
                payFuncs?.let {
                    presenter.showPayTypes(it)
                    // 埋点情况 1 init
                    if (needsChannelUpdate) {
                        UnPaidTracker.trackPageView(findViewById<PayChannelView>(R.id.payChannelView).getCurrentChannel(), findViewById<PayChannelView>(R.id.payChannelView).showChannelList, findViewById<PayChannelView>(R.id.payChannelView).foldChannelList, findViewById<PayChannelView>(R.id.payChannelView).moreChannelInfo, true)
                        needsChannelUpdate = false
                    }
                }
                doOnEnd?.invoke()
            }
        }
        // Each exposure first recomputes pay info, then tracks exposure of the monthly guide when
        // the selected channel supports it.
        findViewById<PayChannelView>(R.id.payChannelView).onChannelExpose = { ignoreChannelRefresh ->
            refreshPayInfo(ignoreChannelRefresh)
            val channelData = findViewById<PayChannelView>(R.id.payChannelView).getCurrentChannel()
            val selectChannel = channelData?.selectChannel
            if (selectChannel != null && selectChannel.supportOpenHelloHuabeiMonthly == true) {
                PayBaseUbt.trackOpenExposeOrClick(
                    true, "DefaulterCashier", selectChannel.openHelloHuabeiMonthlyGuide, PayChannelUtils.findChannelIndex(
                        selectChannel, findViewById<PayChannelView>(R.id.payChannelView).showChannelList
                    ), presenter.getOrderGuid(), UnpaidRepo.getFirstOrderGuid(), channelData?.channelInfo
                )
            }
        }
        findViewById<PayChannelView>(R.id.payChannelView).load(requestModel)
    }

    /**
     * Shows the orders in the detail view and builds the title from their count. With three orders
     * it reads 您有 + bold, coloured 3笔未付 + 订单, using the unpaid_color_0088FF resource.
     */
    override fun showUnpaidInfo(unpaidInfo: UnPaidInfo) {
        val productOrders = unpaidInfo.orders
        findViewById<UnpaidOrderDetailView>(R.id.orderDetailView).setNewData(productOrders)

        val unpaidCount = productOrders.size
        val builder = SpannableStringFactory.create("您有")
            .append(unpaidCount.toString() + "笔未付")
            .setBold()
            .setColor(ContextCompat.getColor(this, R.color.unpaid_color_0088FF))
            .append("订单")
        findViewById<TextView>(R.id.title_tv).apply {
            text = builder.build()
        }
    }

    override fun dismissLoading() {
        // Asks the presenter to recheck with an empty selection and no refresh callback.
        presenter.checkPayedProducts(hashSetOf(), null)
    }

    override fun onPayCancel() {
        // Drives the signing flow despite its name. Without a selected sub-channel it only shows a
        // toast and returns.
        val channelData = findViewById<PayChannelView>(R.id.payChannelView).getCurrentChannel()
        val viewRequestModel = findViewById<PayChannelView>(R.id.payChannelView).requestModel
        val channel = channelData?.selectChannel
        if (null == channel) {
            toast(getString(R.string.unpaid_pay_sign_no_selected_channel))
            return
        }
        val signBean = SignBeanBuilder.buildSignBean(viewRequestModel, channelData?.channelInfo, channel = channel)
        // 发起签约代扣，根据回调结果更新页面
        SignHelper.startSign(this, signBean, object : SignHelper.SignListener2 {
            // A successful sign only shows the withholding progress bar; the page stays open until
            // onPaySuccess.
            override fun onSignSuccess() {
                if (isFinishing || isDestroyed) return
                payLoading?.let {
                    it.showHorizontalLoading(getString(R.string.unpaid_pay_sign_success_withholding), false)
                }
            }

            override fun onSignFailed(errorCode: Int, errorMsg: String) {
                if (isFinishing || isDestroyed) return
                var showMsg = errorMsg
                // Any error other than unsupported or user-cancel is replaced by the repay
                // message. Those two keep their own text unless it is empty.
                if (errorCode != SignCommonError.UNSUPPORTED_ERROR.code && errorCode != SignCommonError.USER_CANCEL.code) {
                    showMsg = getString(R.string.unpaid_pay_sign_fail_need_repay)
                }
                if (showMsg.isEmpty()) {
                    showMsg = getString(R.string.unpaid_pay_sign_fail_need_repay)
                }
                toast(showMsg)
            }

            // The page finishes before the dispatcher is told to refresh, so finishCallback and
            // page-view tracking run first.
            override fun onPaySuccess() {
                if (isFinishing || isDestroyed) return
                payLoading?.closeHorizontalLoading()
                showMessage("支付成功")
                this@UnpaidOrderActivity.finish()
                StatusDispatcher.getInstance().notifyRefresh()
            }

            // The withholding payment failed after signing, so the channel is marked signed and
            // the pay info and adapter are recomputed. The more-channels layer is then reset with
            // false.
            override fun onPayFailed(code: Int, msg: String) {
                if (isFinishing || isDestroyed) return
                payLoading?.closeHorizontalLoading()
                toast(R.string.unpaid_pay_sign_withhold_request_timeout)
                findViewById<PayChannelView>(R.id.payChannelView)?.updateChannelHasSign(channel.channelCode)
                refreshPayInfo(false)
                findViewById<PayChannelView>(R.id.payChannelView)?.setMoreLayerData(false)

            }
        })
    }

    override fun goToPayment() {
        payLoading?.closeHorizontalLoading()
    }

    override fun finish() {
        // super.finish runs first, so the later view lookups still work on a live layout, and the
        // quit animation must follow it.
        super.finish()
        overridePendingTransition(R.anim.anim_payholder_quit_alpha, 0)
        finishCallback?.onDisappear()
        finishCallback = null

        val selectChannel=findViewById<PayChannelView>(R.id.payChannelView).getCurrentChannel()
        // Empty lists stand in when the channel view has no lists yet, so the closing page view
        // can still be tracked.
        val showChannelList = findViewById<PayChannelView>(R.id.payChannelView)?.showChannelList ?: emptyList<PayTypeBean>()
        val foldChannelList = findViewById<PayChannelView>(R.id.payChannelView)?.foldChannelList ?: emptyList<PayTypeBean>()
        UnPaidTracker.trackPageView( selectChannel, showChannelList, foldChannelList, findViewById<PayChannelView>(R.id.payChannelView).moreChannelInfo,false)
    }

    /**
     * Releases ImmersionBar. The callback runs here only if finish has not already consumed it.
     */
    override fun onDestroy() {
        super.onDestroy()
        immersionBar?.destroy()
        finishCallback?.onDisappear()
        finishCallback = null
    }

    /**
     * Wraps finish in state checks and a try, so the delayed close from refreshUnpaid never
     * finishes an already closing page; any exception is printed.
     */
    private fun finishSafely() {
        if (!isDestroyed && !isFinishing) {
            try {
                finish()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
