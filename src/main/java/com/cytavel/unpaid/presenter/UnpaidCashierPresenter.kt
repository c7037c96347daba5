/*
 * Drives a cashier screen for unpaid orders. It reads order state from UnpaidRepo, derives the
 * business type and scene, and asks the view to load payment channels; it then turns a chosen
 * channel into a payment. refresh, onResume and checkPayedProducts load or reload orders, and call
 * initOrderState before updateView so that channel loading sees current types. showChannel sends a
 * selection to one of three places: opening a monthly channel, a binding or balance-signing
 * dialog, or payment. Payment goes either straight through submitAgentPay or, when products are
 * selected, through a confirmProduct request followed by submitUnpaidOrders. Both payment paths
 * build an AggregateData for AgentPayProcessor and share handlePayError and finishCashier for
 * results, and their callbacks check isActivityAlive before touching the view.
 */
package com.cytavel.unpaid.presenter

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.cytavel.allpay.agentpay.AgentPayProcessor
import com.cytavel.allpay.agentpay.contanst.PayErrorTypes
import com.cytavel.allpay.base.ability.BindingGuideAbility
import com.cytavel.allpay.base.model.entity.MarketingInfo
import com.cytavel.allpay.base.open.ChannelOpener
import com.cytavel.allpay.base.open.callback.OpenCallback
import com.cytavel.allpay.base.ubt.PayBaseUbt
import com.cytavel.allpay.paycomponent.PayComponentUtils
import com.cytavel.allpay.paycomponent.builder.BalanceSignDialog
import com.cytavel.allpay.paycomponent.callback.PayCallback
import com.cytavel.allpay.paycomponent.callback.PayLoadListener
import com.cytavel.allpay.paycomponent.model.entity.AggregateData
import com.cytavel.allpay.paycomponent.model.entity.ComponentData
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeData
import com.cytavel.allpay.paycomponent.model.entity.PayTypeEnum
import com.cytavel.allpay.utils.PayLogger
import com.cytavel.bundlelibrary.business.presenter.impl.LoginPresenter
import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.mapbundle.LocationManager2
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.rentcar.R
import com.cytavel.unpaid.callback.StatusDispatcher
import com.cytavel.unpaid.model.ChannelInfo
import com.cytavel.unpaid.model.UnpaidService
import com.cytavel.unpaid.model.entity.CouponDetailBean
import com.cytavel.unpaid.model.entity.DecreaseBean
import com.cytavel.unpaid.model.entity.UnPaidInfo
import com.cytavel.unpaid.model.request.ConfirmProductRequest
import com.cytavel.unpaid.presenter.UnpaidPresenterContract.UnpaidView
import com.cytavel.unpaid.repo.UnpaidRepo
import com.cytavel.unpaid.service.ServiceProvider2
import com.cytavel.unpaid.tracking.UnPaidUtils
import com.cytavel.unpaid.tracking.UnPaidTracker
import com.rentatix.sinan.engine.Displayable
import com.rentatix.sinan.engine.EngineError
import com.rentatix.sinan.engine.EngineTaskListener
import com.rentatix.sinan.engine.SinanManager
import kotlinx.coroutines.launch

/**
 * Holds per-screen state that the loaders rewrite and the payment paths read; the view reference
 * can be read by callers but not reassigned from outside.
 */
class UnpaidCashierPresenter(context: Context, unpaidView: UnpaidView?) : LoginPresenter(context, unpaidView), BindingGuideAbility, UnpaidPresenterContract {
    companion object
    
    
    var view: UnpaidView? = unpaidView
        private set
    /**
     * Starts true so the first onResume after creation skips the reload; every later resume
     * re-fetches unpaid orders.
     */
    private var skipNextResume = true
    
    /**
     * Bound to the main looper so delayed dialog steps and messages raised from SDK callbacks run
     * on the UI thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    
    /**
     * Set once checkPayedProducts succeeds; onResume then passes 1 instead of 0 as the fetch flag,
     * so later reloads keep the same mode.
     */
    private var isAccountBound = false
    
    //已选中商品id
    private var selectedProductIds: HashSet<String>? = null
    
    //支付方式数据
    private var payTypeData: PayTypeData? = null
    
    //收银台当前展示的业务类型（动态值）
    private var businessType: String? = ""
    
    //收银台当前展示的场景（动态值）
    private var scene: String? = ""
    
    //单订单首个商品的业务类型
    private var initialBusinessType: String = ""
    
    /**
     * Passed to loadChannel by updateView; resolveBusinessType sets it to empty on every branch.
     */
    private var lastChannelCode: String = ""
    
    /**
     * Copied from the repo in refresh and sent back on every later fetchUnpaid call.
     */
    private var lifeCollection: String? = ""
    
    /**
     * Taken from showPayTypes and copied into each AggregateData, so payments built before pay
     * types arrive carry an empty value.
     */
    private var payProjectGuid: String = ""
    
    
    /**
     * Maps a failed channel to a platform template code; any other channel gives an empty string,
     * which showPlatformTemplate ignores.
     */
    private fun getFailMessage(channelCode: String): String = when (channelCode) {
        PayTypeEnum.ALI_PAY.channelCode -> "platform_DC_ALI_PAYFAILED"
        PayTypeEnum.ALI_NO_PWD_PAY.channelCode -> "platform_DC_ALISIGN_PAYFAILED"
        PayTypeEnum.HUABEIPRE_PAY.channelCode -> "platform_DCashier_Huabei_pay_Failed"
        else -> ""
    }
    
    /**
     * Shows the error text (empty when none is given), then reacts by code. An already-paid order
     * refreshes the screen, notifies listeners and clears the cached orders. A discount change
     * reloads channels and records the failed lock. Code 602 only dismisses the loading state, and
     * any other code stops after the message.
     */
    private fun handlePayError(errorCode: Int, errorMsg: String?, businessType: String?, marketingInfo: MarketingInfo?) {
        val msg = if (errorMsg.isNullOrEmpty()) "" else errorMsg
        view?.showMessage(msg)
        if (errorCode == PayErrorTypes.ORDER_HAS_PAYED.errorCode) {
            view?.refreshUnpaid()
            StatusDispatcher.getInstance().notifyRefresh()
            UnpaidRepo.clear()
        } else if (errorCode == PayErrorTypes.DISCOUNT_INFO_CHANGE.errorCode) {
            updateView()
            UnPaidTracker.trackLockDiscountFail(businessType, marketingInfo, payTypeData)
        } else if (errorCode == 602) {
            view?.dismissLoading()
        }
    }
    
    /**
     * Called by the processor's load listener on the direct path; the component data is not used,
     * and only the selected pay type is tracked.
     */
    private fun onAgentPayDataReady(payTypeBean: PayTypeBean?, componentData: ComponentData) {
        UnPaidTracker.trackPayMessage(payTypeBean)
    }
    
    /**
     * Same tracking as onAgentPayDataReady, fired on the confirmed-products path.
     */
    private fun onOrderPayDataReady(payTypeBean: PayTypeBean?, componentData: ComponentData) {
        UnPaidTracker.trackPayMessage(payTypeBean)
    }
    
    /**
     * Needs an Activity context and does nothing otherwise. On success, needGuidUseSettleBal on
     * payTypeBean is cleared and the result callback gets true. On failure, the message is shown
     * and channels are reloaded before the callback gets false. When showBudget is false, an
     * exposure (true) is reported right away; button clicks report false with the button text.
     */
    private fun showBalanceSignDialog(payTypeBean: PayTypeBean, showBudget: Boolean, onBalanceSignExposeOrClick: (Boolean, PayTypeBean, String?) -> Unit, onBalanceSignResult: (Boolean, PayTypeBean) -> Unit) {
        if (context !is Activity) return
        val activity = context as Activity
        BalanceSignDialog(activity).showDialog(
            showBudget, "DefaulterCashier", payTypeBean.guidUseSettleBalText
                ?: "", payTypeBean.guidUseSettleBalTitle,
            {
                // Dialog callbacks can arrive after the screen has closed, so each one checks the
                // activity first.
                if (!isActivityAlive()) return@showDialog
                payTypeBean.needGuidUseSettleBal = false
                view?.showMessage(getString(R.string.unpaid_pay_get_balance_sign_result_success))
                onBalanceSignResult(true, payTypeBean)
            },
            {
            
            },
            { code, msg ->
                if (!isActivityAlive()) return@showDialog
                view?.showMessage(msg)
                updateView()
                onBalanceSignResult(false, payTypeBean)
            },
            { btnText ->
                onBalanceSignExposeOrClick(false, payTypeBean, btnText)
            })
        if (!showBudget) onBalanceSignExposeOrClick(true, payTypeBean, null)
    }
    
    
    /**
     * Returns at once when the repo has no first order. Otherwise it sends every selected product
     * from all orders, plus every preferential, to confirmProduct, using the first order's guid
     * and the resolved business type. It then pays with the confirmed order data the server
     * returns.
     */
    private fun confirmProductsThenPay(channelInfo: ChannelInfo, marketingInfo: MarketingInfo?) {
        val unpaidOrder = UnpaidRepo.getFirstOrder() ?: return
        coroutine.launch {
            val request = ConfirmProductRequest()
            request.guid = unpaidOrder.guid
            request.source = 1
            // resolveBusinessType may return the aggregate type 9 here; the same value is passed
            // to handlePayError on failure.
            request.businessType = resolveBusinessType()
            val orderList = mutableListOf<CouponDetailBean>()
            UnpaidRepo.getInfo()?.orders?.forEach { order ->
                order.products?.forEach { productDTO ->
                    if (productDTO.isSelect) {
                        orderList.add(productDTO)
                    }
                }
            }
            request.products = orderList
            // Tracks the ids of the products being confirmed before the request is sent.
            showCouponProductIds(orderList)
            val utilPreferenceList = mutableListOf<DecreaseBean>()
            UnpaidRepo.getInfo()?.orders?.forEach { order ->
                order.preferentials?.forEach { utilPreferenceList.add(it) }
            }
            request.preferentials = utilPreferenceList
            val result = ServiceProvider2.createService(UnpaidService::class.java).confirmProduct(request).awaitHiResponse()
            // Loading is hidden for both outcomes before branching.
            this@UnpaidCashierPresenter.view?.hideLoading()
            when {
                result.isSuccess -> {
                    val channelCode = channelInfo.selectChannel?.channelCode ?: ""
                    // The response body, not the cached repo info, supplies the orders and total
                    // that submitUnpaidOrders pays.
                    submitUnpaidOrders(channelCode, channelInfo.selectChannel, result.data, marketingInfo)
                }
                else -> {
                    handlePayError(result.code, result.msg, request.businessType, marketingInfo)
                }
            }
        }
        
    }
    
    /**
     * Blank codes, such as those getFailMessage gives for other channels, show nothing; display is
     * also skipped once the presenter is destroyed or has no context.
     */
    private fun showPlatformTemplate(templateCode: String) {
        if (templateCode.isNullOrBlank()) return
        SinanManager.getManager().checkAndShow(context, "platform", templateCode, object : EngineTaskListener() {
            override fun onFailure(error: EngineError) {
            }
            
            override fun onDisplay(templateView: Displayable) {
                if (isDestroy() || context == null) return
                templateView.show()
            }
            
        })
    }
    
    /**
     * Pays the cached repo orders directly, without confirming products. It stops when the repo
     * has no payable orders or no order list, skips null orders, and turns each order's guid,
     * amount and type into strings by concatenation. The total comes from the repo's totalAmount,
     * and isExposure fills payAndGranted.
     */
    private fun submitAgentPay(payTypeBean: PayTypeBean?, isExposure: Boolean, channelCode: String, marketingInfo: MarketingInfo?) {
        if (!UnPaidUtils.hasPayableOrders(UnpaidRepo.getInfo())) return
        val orderList = UnpaidRepo.getInfo()?.orders
        if (orderList.isNullOrEmpty()) return
        val data = AggregateData()
        val ordersData = mutableListOf<OrderInfoBean>()
        for (orderBean in orderList) {
            val info = OrderInfoBean()
            if (orderBean != null) {
                info.guid = orderBean.guid + ""
                info.amount = orderBean.amount + ""
                info.type = orderBean.type + ""
                ordersData.add(info)
            }
        }
        data.payProjectGuid = payProjectGuid
        data.frontPageId = UnpaidRepo.getInfo()!!.frontPageId
        data.payAndGranted = isExposure
        data.ordersData = ordersData
        data.amount = UnpaidRepo.getInfo()!!.totalAmount.toDouble()
        data.channel = channelCode
        data.marketId = marketingInfo?.marketingActivityId
        data.marketingType = marketingInfo?.marketingType
        data.promoType = marketingInfo?.promoType
        data.actionOrigin = "DefaulterCashier"
        // Uses the presenter's stored businessType, unlike submitUnpaidOrders, which derives it
        // from the confirmed orders.
        data.businessType = businessType
        data.creditModel = "normal"
        data.signChannel = ""
        data.adCode = LocationManager2.getInstance().adCode ?: ""
        data.cityCode = LocationManager2.getInstance().cityCode ?: ""
        data.hasBundleSaleInfo = if (hasSelectedProduct()) "" else ""
        data.alipayOperationInfo = payTypeBean?.alipayOperationInfo
        data.preConsultId = payTypeBean?.preConsultId
        data.channelOperationInfoExt = payTypeBean?.channelOperationInfoExt
        // When the pay type carries installment options, the one picked by getHBInfoFromBean sets
        // the installment count and seller share; without one, both stay unset.
        payTypeBean?.fqInfos?.let { fqList ->
            val selectHuaBei = PayComponentUtils.getHBInfoFromBean(fqList)
            if (selectHuaBei != null) {
                data.fqNum = selectHuaBei.fqNum
                data.fqSellerPercent = selectHuaBei.fqSellerPercent
            }
        }
        val processor = AgentPayProcessor(context as Activity)
        processor.aggregateData = data
        processor.payType = payTypeBean
        // Failures show the error, then a platform template chosen by channel; success refreshes
        // the screen and clears the cached orders through finishCashier.
        processor.payCallback = object : PayCallback {
            override fun onFail(errorCode: Int, errorMsg: String) {
                if (!isActivityAlive()) return
                handlePayError(errorCode, errorMsg, data.businessType, marketingInfo)
                showPlatformTemplate(getFailMessage(channelCode))
            }
            
            override fun onSuccess() {
                if (!isActivityAlive()) return
                finishCashier()
            }
        }
        processor.loadListener = PayLoadListener {
            onAgentPayDataReady(payTypeBean, it)
        }
        processor.pay()
    }
    
    /**
     * Pays the orders returned by confirmProduct and returns when the result has no orders. Each
     * order keeps its own business type, falling back to the presenter's when empty; payAndGranted
     * is always false on this path.
     */
    private fun submitUnpaidOrders(channelCode: String, payTypeBean: PayTypeBean?, result: UnPaidInfo?, marketingInfo: MarketingInfo?) {
        val orderList = result?.orders
        if (orderList.isNullOrEmpty()) return
        val data = AggregateData()
        val ordersData = mutableListOf<OrderInfoBean>()
        for (orderBean in orderList) {
            val info = OrderInfoBean()
            info.guid = orderBean?.guid ?: ""
            info.amount = orderBean?.amount ?: ""
            val bType = orderBean?.businessType
            info.businessType = if (bType.isNullOrEmpty()) businessType ?: "" else bType
            ordersData.add(info)
        }
        data.payProjectGuid = payProjectGuid
        data.frontPageId = UnpaidRepo.getInfo()!!.frontPageId
        data.payAndGranted = false
        data.ordersData = ordersData
        // result is non-null here, because the empty-orders check above returns for a null result.
        data.amount = result!!.totalAmount.toDouble()
        data.channel = channelCode
        data.marketId = marketingInfo?.marketingActivityId
        data.marketingType = marketingInfo?.marketingType
        data.promoType = marketingInfo?.promoType
        data.actionOrigin = "DefaulterCashier"
        data.hasBundleSaleInfo = if (hasSelectedProduct()) "" else ""
        // More than one order gives the aggregate type 9, and a single order uses its own type.
        // ordersData is never empty here, because each order adds one entry. Example: orders of
        // type 1 and 2 give 9; a single order of type 2 gives 2.
        data.businessType = if (ordersData.size > 1) "9" else ordersData[0].businessType
        data.creditModel = "normal"
        data.signChannel = ""
        data.alipayOperationInfo = payTypeBean?.alipayOperationInfo
        data.preConsultId = payTypeBean?.preConsultId
        data.channelOperationInfoExt = payTypeBean?.channelOperationInfoExt
        payTypeBean?.fqInfos?.let { fqList ->
            val selectHuaBei = PayComponentUtils.getHBInfoFromBean(fqList)
            if (selectHuaBei != null) {
                data.fqNum = selectHuaBei.fqNum
                data.fqSellerPercent = selectHuaBei.fqSellerPercent
            }
        }
        val processor = AgentPayProcessor(context as Activity)
        processor.aggregateData = data
        processor.payType = payTypeBean
        processor.payCallback = object : PayCallback {
            override fun onFail(errorCode: Int, errorMsg: String) {
                if (!isActivityAlive()) return
                handlePayError(errorCode, errorMsg, data.businessType, marketingInfo)
                showPlatformTemplate(getFailMessage(channelCode))
            }
            
            override fun onSuccess() {
                if (!isActivityAlive()) return
                finishCashier()
            }
        }
        processor.loadListener = PayLoadListener {
            onOrderPayDataReady(payTypeBean, it)
        }
        processor.pay()
    }
    
    /**
     * Joins the non-blank product ids with commas and records them in one click event; nothing is
     * tracked for an empty list or when every id is blank. Example: ids a and b give a,b.
     */
    private fun showCouponProductIds(orderList: List<CouponDetailBean>) {
        if (orderList.isEmpty()) return
        val productIdList = StringBuilder()
        orderList.forEachIndexed { index, couponDetailBean ->
            if (!couponDetailBean.productId.isNullOrBlank()) {
                productIdList.append(couponDetailBean.productId)
                // The comma is added by position, after each kept id except the one at the list's
                // last index.
                if (index != orderList.size - 1) productIdList.append(",")
            }
        }
        if (!productIdList.toString().isBlank()) {
            HiUbtManager.getInstance().trackEvent(ClickButtonEvent("alphapay", "alphapay_bundlingsale", "alphapay_cardtype").also {
                it.putBusinessInfo("productId", productIdList.toString())
            })
        }
    }
    
    /**
     * Returns true when a dialog takes over, so showChannel stops there. A channel needing a bound
     * card gets the binding guide first. Once binding succeeds and the channel still resolves to a
     * settle-balance channel, a notice is shown and, 2000 ms later, the balance sign dialog opens
     * with showBudget true. Without a card step, a settle-balance channel goes straight to the
     * sign dialog with showBudget false. Non-Activity contexts, and channels needing neither step,
     * return false.
     */
    private fun showBindingGuideDialog(channelData: PayTypeBean, onBindAccountExposeOrClick: (Boolean, PayTypeBean, String?) -> Unit, onBalanceSignExposeOrClick: (Boolean, PayTypeBean, String?) -> Unit, onBalanceSignResult: (Boolean, PayTypeBean) -> Unit): Boolean {
        if (context !is Activity) return false
        val needBindCardBalanceChannel = resolveBindingCardChannel(channelData, null)
        if (needBindCardBalanceChannel != null) {
            showBindingGuideDialog(context as Activity, "DefaulterCashier", needBindCardBalanceChannel, {}, {}, { hasBindAccount ->
                if (!isActivityAlive()) return@showBindingGuideDialog
                PayLogger.log("催收收到绑卡回调 hasBindAccount=$hasBindAccount...")
                if (!hasBindAccount) return@showBindingGuideDialog
                // Binding alone ends here when the channel does not also need the balance-signing
                // step.
                if (resolveSettleBalanceChannel(channelData, null) == null) return@showBindingGuideDialog
                var signText = needBindCardBalanceChannel.signSettleBalTextAfterBindCard
                if (signText.isNullOrEmpty()) {
                    // Fallback notice used when the channel has no text of its own.
                    signText = "正在前往支付宝开通服务"
                }
                view?.showError2(signText)
                // 稍后再拉起余额签约弹窗
                mainHandler.postDelayed({
                    // The delayed task checks the activity again, since it may have closed during
                    // the wait.
                    if (!isActivityAlive()) return@postDelayed
                    view?.goToPayment()
                    showBalanceSignDialog(channelData, true, onBalanceSignExposeOrClick, onBalanceSignResult)
                }, 2000L)
            }) { isExposure, text ->
                onBindAccountExposeOrClick(isExposure, channelData, text)
            }
            return true
        }
        if (resolveSettleBalanceChannel(channelData, null) != null) {
            showBalanceSignDialog(channelData, false, onBalanceSignExposeOrClick, onBalanceSignResult)
            return true
        }
        return false
    }
    
    /**
     * True when any order lists at least one product, selected or not.
     */
    private fun hasSelectedProduct(): Boolean = UnpaidRepo.getInfo()?.orders?.any { (it.products?.size ?: 0) > 0 } == true
    
    /**
     * Rebuilds the set in place, or creates it when null, from the ids of products marked selected
     * in the repo; if no product is selected, the set ends empty rather than null.
     */
    private fun collectSelectedProducts() {
        selectedProductIds?.clear()
        if (selectedProductIds == null) selectedProductIds = HashSet()
        UnpaidRepo.getInfo()?.orders?.forEach { order ->
            order.products?.forEach { couponDetailBean ->
                if (couponDetailBean.isSelect) selectedProductIds?.add(couponDetailBean.productId)
            }
        }
    }
    
    /**
     * Requires repo info with a non-null order list. One order sets businessType and scene from
     * that order and initialBusinessType from its first product, leaving initialBusinessType
     * unchanged when the order has no products. Several orders set the aggregate values 9 and 501
     * and clear initialBusinessType.
     */
    private fun initOrderState() {
        val orders = UnpaidRepo.getInfo()!!.orders!!
        if (orders.size == 1) {
            businessType = orders[0].businessType
            scene = orders[0].scene
            val products = orders[0].products
            if (products.isNullOrEmpty()) return
            initialBusinessType = products[0].businessType ?: ""
        } else {
            businessType = "9"
            scene = "501"
            initialBusinessType = ""
        }
    }
    
    /**
     * Opens the monthly channel through ChannelOpener with cashier scene parameters. Both outcomes
     * post their message through mainHandler and record the result for tracking; success also
     * reloads channels.
     */
    private fun openHelloMonthlyChannel() {
        if (context !is Activity) return
        val params = mapOf(
            "channel" to "HELLO_MONTH",
            "params" to mapOf(
                "" to "3",
                "bizScene" to "cashier"
            )
        )
        ChannelOpener.open(context as Activity, params, object : OpenCallback() {
            override fun onError(errorCode: Int, errorMsg: String) {
                PayLogger.log("openChannel fail, errorCode: $errorCode, errorMsg: $errorMsg")
                if (!isActivityAlive()) return
                mainHandler.post { view?.showMessage(errorMsg) }
                PayBaseUbt.trackOpenResult("DefaulterCashier", getOrderGuid(), false, UnpaidRepo.getFirstOrderGuid(), payTypeData)
            }
            
            override fun onSuccess(result: Map<String, Any?>) {
                if (!isActivityAlive()) return
                mainHandler.post { view?.showMessage(getString(R.string.unpaid_open_channel_success)) }
                updateView()
                PayBaseUbt.trackOpenResult("DefaulterCashier", getOrderGuid(), true, UnpaidRepo.getFirstOrderGuid(), payTypeData)
            }
        })
    }
    
    /**
     * Runs after a successful payment: listeners are notified and cached orders dropped before the
     * view reloads.
     */
    private fun finishCashier() {
        StatusDispatcher.getInstance().notifyRefresh()
        UnpaidRepo.clear()
        view?.showMessage("")
        view?.refreshUnpaid()
    }
    
    /**
     * False for a null context or for a finishing or destroyed Activity; any other non-null
     * context counts as alive.
     */
    private fun isActivityAlive(): Boolean {
        val ctx = context ?: return false
        if (ctx is Activity) {
            if (ctx.isFinishing || ctx.isDestroyed) return false
        }
        return true
    }
    
    /**
     * Without payable orders, it reports status -1002 and refreshes the view. Otherwise it keeps
     * lifeCollection for later fetches, sets the types, shows the info, collects selected ids,
     * records a banner exposure per product and reloads channels. initOrderState must run before
     * updateView, because resolveBusinessType reads the fields it sets.
     */
    override fun refresh() {
        if (!UnPaidUtils.hasPayableOrders(UnpaidRepo.getInfo())) {
            StatusDispatcher.getInstance().notifyStatus(-1002, "")
            view?.refreshUnpaid()
            return
        }
        lifeCollection = UnpaidRepo.getInfo()?.lifeCollection
        this.initOrderState()
        view?.showUnpaidInfo(UnpaidRepo.getInfo()!!)
        this.collectSelectedProducts()
        UnpaidRepo.getInfo()?.orders?.forEach { order ->
            order.products?.forEach { couponDetailBean ->
                UnPaidTracker.trackTyingBanner(true, order, couponDetailBean.isSelect, couponDetailBean)
            }
        }
        this.updateView()
    }
    
    override fun showChannel(channelInfo: ChannelInfo?, b: Boolean, marketingInfo: MarketingInfo?, onBindAccountExposeOrClick: (Boolean, PayTypeBean, String?) -> Unit, onBalanceSignExposeOrClick: (Boolean, PayTypeBean, String?) -> Unit, onBalanceSignResult: (Boolean, PayTypeBean) -> Unit, onSelect: ((PayTypeBean) -> Unit)?) {
        // A missing channel shows a notice and stops.
        val selectChannel = channelInfo?.selectChannel ?: run {
            view?.showMessage("没有可用的支付渠道")
            return
        }
        
        //hello月付渠道：开通渠道
        if (selectChannel.supportOpenHelloHuabeiMonthly == true) {
            onSelect?.invoke(selectChannel)
            this.openHelloMonthlyChannel()
            return
        }
        
        // When a binding or signing dialog is shown, this call ends without paying.
        if (showBindingGuideDialog(selectChannel, onBindAccountExposeOrClick, onBalanceSignExposeOrClick, onBalanceSignResult)) return
        // With no selected products, b being set cancels instead of paying; otherwise the cached
        // orders are paid directly, with payWithSign as the exposure flag. Selected products are
        // first confirmed with the server.
        if (selectedProductIds.isNullOrEmpty()) {
            if (b) {
                view?.onPayCancel()
                return
            }
            this.submitAgentPay(selectChannel, channelInfo.payWithSign, channelInfo.channelCode ?: "", marketingInfo)
        } else {
            this.confirmProductsThenPay(channelInfo, marketingInfo)
        }
    }
    
    /**
     * Reloads orders with flag 1 for the given product ids. On a payable result, it keeps those
     * ids and marks the account bound so later resumes also use flag 1. It then shows the orders,
     * recomputes types, reports true and reloads channels; otherwise it reports status -1002. A
     * failed request reports false, hides loading and shows the message.
     */
    override fun checkPayedProducts(productIds: HashSet<String>?, refreshCallback: ((Boolean) -> Unit)?) {
        view?.showLoading("")
        UnpaidRepo.fetchUnpaid(context as Activity, 1, productIds, lifeCollection, { bean ->
            if (UnPaidUtils.hasPayableOrders(bean)) {
                selectedProductIds = productIds
                isAccountBound = true
                view?.showUnpaidInfo(bean!!)
                initOrderState()
                refreshCallback?.invoke(true)
                updateView()
            } else {
                StatusDispatcher.getInstance().notifyStatus(-1002, "")
                view?.refreshUnpaid()
            }
        }) { code, msg ->
            refreshCallback?.invoke(false)
            view?.hideLoading()
            view?.showMessage(msg)
        }
    }
    
    /**
     * A null guid becomes empty; payments built before this runs carry an empty payProjectGuid.
     */
    override fun showPayTypes(payTypeData: PayTypeData) {
        this.payTypeData = payTypeData
        payProjectGuid = payTypeData.payProjectGuid ?: ""
    }
    
    override fun getOrderGuid(): String? = businessType
    
    /**
     * Asks the view to load channels for the resolved business type and scene, with the cached
     * total and orders; repo info must be non-null. Arguments are evaluated left to right, so
     * lastChannelCode is read after resolveBusinessType has reset it.
     */
    fun updateView() {
        view?.run {
            loadChannel(
                resolveBusinessType(),
                lastChannelCode,
                resolveScene(),
                UnpaidRepo.getInfo()!!.totalAmount,
                UnpaidRepo.getInfo()!!.orders,
                if (hasSelectedProduct()) "" else "",
                if (selectedProductIds.isNullOrEmpty()) "" else ""
            )
        }
    }
    
    /**
     * 解析当前业务类型（9=聚合）
     * 商品业务类型与订单业务类型不一致时按聚合处理
     */
    fun resolveBusinessType(): String? {
        // A blank product type or an aggregate order type returns businessType unchanged. Example:
        // order type 2 with first product type 1 gives 9; both being 2 gives 2.
        if (initialBusinessType.isBlank() || businessType == "9") {
            lastChannelCode = ""
            return businessType
        }
        if (initialBusinessType != businessType) {
            lastChannelCode = ""
            return "9"
        }
        lastChannelCode = ""
        return businessType
    }
    
    /**
     * 解析当前场景（501=聚合）
     */
    fun resolveScene(): String? {
        // Scene follows the resolved type: 9 gives 501, otherwise the stored scene. Calling this
        // also resets lastChannelCode through resolveBusinessType.
        val type = resolveBusinessType()
        return if (type == "9") "501" else scene
    }
    
    /**
     * Skips the first resume, then re-fetches with the bound flag, the current selection and
     * lifeCollection. Loading is hidden on a payable result and on request failure; the no-payable
     * branch reports -1002 and refreshes instead.
     */
    override fun onResume() {
        super.onResume()
        if (skipNextResume) {
            skipNextResume = false
            return
        }
        view?.showLoading("")
        UnpaidRepo.fetchUnpaid(context as Activity, if (isAccountBound) 1 else 0, selectedProductIds, lifeCollection, { bean ->
            if (UnPaidUtils.hasPayableOrders(bean)) {
                this.initOrderState()
                view?.showUnpaidInfo(bean!!)
                view?.hideLoading()
                this.collectSelectedProducts()
                this.updateView()
            } else {
                StatusDispatcher.getInstance().notifyStatus(-1002, "")
                view?.refreshUnpaid()
            }
        }) { code, message ->
            view?.hideLoading()
        }
    }
}
