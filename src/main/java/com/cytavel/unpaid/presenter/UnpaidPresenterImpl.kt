/*
 * Drives the screen for paying unpaid orders, using order info cached in UnpaidRepo. loadData does
 * the first render, and onResume (after the first call) and refreshOrder fetch the order again.
 * Each path runs loadOrderInfo before updateView, so businessType, scene, productBusinessType and
 * bundleFlag match the current order. pay takes one of three paths based on the chosen channel and
 * selectedProductIds: a balance-sign dialog, a direct aggregate payment, or a coroutine that
 * confirms the order first. Payment results close the page, show a result page or load a failure
 * template, and each callback first checks that the Activity is still alive.
 */
package com.cytavel.unpaid.presenter

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.cytavel.allpay.agentpay.HBAllPayManagerKt
import com.cytavel.allpay.paycomponent.PayChannelDataTransfer
import com.cytavel.allpay.paycomponent.helper.BalanceSignHelper
import com.cytavel.allpay.paycomponent.listener.AggregateResultListener
import com.cytavel.allpay.paycomponent.model.entity.AggregateData
import com.cytavel.allpay.paycomponent.model.entity.DisplayModeEnum
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeData
import com.cytavel.allpay.paycomponent.model.entity.PayTypeEnum
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.mapbundle.LocationManager
import com.cytavel.rentcar.R
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.unpaid.model.ChannelInfo
import com.cytavel.unpaid.model.entity.CouponDetailBean
import com.cytavel.unpaid.model.entity.UnPaidInfo
import com.cytavel.unpaid.payresult.UnpaidPayResultManager
import com.cytavel.unpaid.repo.UnpaidRepo
import com.cytavel.unpaid.utils.UnpaidUBTUtils
import com.cytavel.unpaid.utils.isUnpaidInfoValid
import com.rentatix.sinan.engine.TemplateListener
import com.rentatix.sinan.engine.TemplateManager
import com.rentatix.sinan.engine.TemplateModelWrapper
import com.rentatix.sinan.engine.TemplateResult
import com.rentatix.sinan.engine.TemplateView
import kotlinx.coroutines.launch

/**
 * Keeps its own typed view next to the base-class view and casts context to Activity on most fetch
 * and pay paths, so those paths need an Activity context.
 */
class UnpaidPresenterImpl(context: Context, view: IUnpaidPresenter.View) : AbstractMustLoginPresenter(context,
    view as ErrorMessageView), IUnpaidPresenter {

    /**
     * Bound to the main looper, so waitThenBalanceSign's delayed retry runs on the UI thread.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())
    /**
     * The first onResume follows the initial loadData, so this flag skips that one call instead of
     * fetching the order loadData just rendered.
     */
    private var skipFirstResume = true
    /**
     * Steps must stay in this order: validate the cached order, derive the business fields in
     * loadOrderInfo, render, seed selections from the server's isSelect flags, then updateView,
     * which reads the derived fields and the order info with !!.
     */
    override fun loadData() {
        if (!isUnpaidInfoValid(UnpaidRepo.getOrderInfo())) {
            /**非法数据，不绘制界面**/
            UnpaidPayResultManager.get().fail(-1002, "网络异常，请稍后再试")
            getView()?.closePage()
            return
        }
        // Stored so that later fetchOrder calls send the same lifeCollection back.
        lifeCollection = UnpaidRepo.getOrderInfo()?.lifeCollection
        loadOrderInfo()
        getView()?.apply {
            renderOrderInfo(UnpaidRepo.getOrderInfo()!!)
        }
        // The set is created only when null and is not cleared here, so ids already present are
        // kept and the selected ones are added.
        if (selectedProductIds == null) {
            selectedProductIds = HashSet()
        }
        UnpaidRepo.getOrderInfo()?.orders?.forEach { order ->
            order.products?.forEach {
                if (it.isSelect) {
                    selectedProductIds?.add(it.productId)
                }
                // Tracked for every product, selected or not, with its selection state passed
                // along.
                UnpaidUBTUtils.trackTyingBanner(true, order, it.isSelect, it)
            }
        }
        updateView()
    }

    override fun setPayTypeData(payTypeData: PayTypeData) {
        this.payTypeData = payTypeData

        // A null guid is stored as an empty string, and submit paths copy it into AggregateData.
        payProjectGuid = payTypeData.payProjectGuid ?: ""
    }

    /**
     * 处理支付
     * @param channelInfo 选择的渠道
     * @param onBalanceSignExposeOrClick 平台确认结清余额免密协议
     * @param onBalanceSignResult 商户处理签约流程回调通知接入方签约结果
     */
    override fun pay(channelInfo: ChannelInfo?,
                     action: Boolean,
                     onBalanceSignExposeOrClick: ((exposeOrClick: Boolean, payChannelBean: PayTypeBean?, quickSignStatus: String?) -> Unit),
                     onBalanceSignResult: ((isSuccess: Boolean, payChannelBean: PayTypeBean) -> Unit)) {
        // A missing ChannelInfo or selected channel stops here with a message and no callbacks.
        val selectedChannel = channelInfo?.selectChannel
        if (channelInfo == null || selectedChannel == null) {
            getView()?.showMessage("没有可用的支付渠道")
            return
        }

        // A balance channel that still needs settle-balance guidance goes to the sign dialog, and
        // no payment starts in this call. The outcome reaches the caller only through
        // onBalanceSignResult.
        if (selectedChannel.channelCode == PayTypeEnum.ALL_BALANCE_PAY.channelCode && selectedChannel.needGuidUseSettleBal) {
            goBalanceSign(selectedChannel, onBalanceSignExposeOrClick) { isSuccess, channelBean ->
                onBalanceSignResult.invoke(isSuccess, channelBean)
            }
            return
        }

        // With no selected products, a true action only switches the view to the pending sign
        // state. Otherwise it pays directly, and any selected product sends the flow through order
        // confirmation instead.
        if (selectedProductIds.isNullOrEmpty()) {
            if (action) {
                getView()?.showBalanceSignPending()
                return
            }
            // A null channelCode is passed on as an empty string.
            submitAggregatePay(selectedChannel, channelInfo.isPayWithSign, channelInfo.channelCode ?: "")
        } else {
            confirmOrder(channelInfo)
        }
    }

    /**
     * Does nothing when UnpaidRepo has no unpaid order; otherwise confirmOrderTask runs on the
     * presenter's coroutine scope with this presenter and the channel.
     */
    private fun confirmOrder(channelInfo: ChannelInfo) {
        UnpaidRepo.getUnpaidOrder()?.let {
            coroutine.launch {
                confirmOrderTask(it, this@UnpaidPresenterImpl, channelInfo)
            }
        }
    }

    /**
     * Set from the constructor and replaceable or clearable through setView. Every view call is
     * null-safe, so a null view turns them into no-ops.
     */
    private var view: IUnpaidPresenter.View? = view
    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Later resumes fetch the order again. The refresh flag is 1 once a refreshOrder has succeeded
     * and 0 before that, and the current selection is sent along.
     */
    override fun onResume() {
        super.onResume()
        if (skipFirstResume) {
            skipFirstResume = false
            return
        }
        getView()?.showLoading()
        UnpaidRepo.fetchOrder(context as Activity, if (needRefresh) 1 else 0, selectedProductIds, lifeCollection, {
            if (isUnpaidInfoValid(it)) {
                loadOrderInfo()
                getView()?.renderOrderInfo(it!!)
                getView()?.hideLoading()
                // Selections are rebuilt from the fetched isSelect flags, replacing whatever was
                // selected locally.
                initSelectedProducts()
                updateView()
            } else {
                UnpaidPayResultManager.get().fail(-1002, "网络异常，请稍后再试")
                getView()?.closePage()
            }
        }, { _, _ ->
            getView()?.hideLoading()
        })
    }

    fun setView(view: IUnpaidPresenter.View?) {
        this.view = view
    }

    fun getView(): IUnpaidPresenter.View? {
        return this.view
    }

    /**
     * Turns true after the first valid refreshOrder and never goes back, so every later resume
     * asks for a refreshed order.
     */
    private var needRefresh = false
    /**
     * Null until loadData or a refresh sets it. Empty or non-empty decides both the pay path and
     * the last flag sent to the view.
     */
    private var selectedProductIds: HashSet<String>? = null
    private var payTypeData: PayTypeData? = null

    /**
     * resolveChannelType is evaluated before bundleFlag in the argument list and sets bundleFlag,
     * so the flag passed always matches the type. For example, business 3 with product business 5
     * sends type 9, flag Y and scene 501.
     */
    override fun updateView() {
        view?.let {
            it.updateOrderView(resolveChannelType(),
                bundleFlag,
                if (resolveChannelType() == MULTI_ORDER_BUSINESS_TYPE) DEFAULT_SCENE else scene,
                UnpaidRepo.getOrderInfo()!!.totalAmount,
                UnpaidRepo.getOrderInfo()!!.orders,
                UnpaidRepo.getOrderInfo()!!.displayMode ?: DisplayModeEnum.NORMAL,
                if (hasBundleSaleInfo()) {
                    "Y"
                } else {
                    "N"
                },
                if (!selectedProductIds.isNullOrEmpty()) {
                    "Y"
                } else {
                    "N"
                })
        }
    }

    override fun getPayTypeData(): PayTypeData? {
        return payTypeData
    }

    /**
     * Always asks for a refreshed order (flag 1). The given ids and needRefresh are adopted only
     * when the result is valid, so a failed fetch leaves the old selection in place.
     */
    override fun refreshOrder(selectedProductIds: HashSet<String>?, callback: ((success: Boolean) -> Unit)?) {
        getView()?.showLoading()
        UnpaidRepo.fetchOrder(context as Activity, 1, selectedProductIds, lifeCollection, {
            if (isUnpaidInfoValid(it)) {
                this.selectedProductIds = selectedProductIds
                this.needRefresh = true
                getView()?.renderOrderInfo(it!!)
                loadOrderInfo()
                // The callback gets true before updateView runs with the new order.
                callback?.invoke(true)
                updateView()
            } else {
                UnpaidPayResultManager.get().fail(-1002, "网络异常，请稍后再试")
                getView()?.closePage()
            }
        }, refreshOrderFailure(callback, this))
    }

    /**
     * Type 9 and scene 501 stand in for merged orders, and two result codes from the pay manager
     * trigger page actions.
     */
    companion object {
        /**合并订单业务类型为-9*/
        const val MULTI_ORDER_BUSINESS_TYPE = "9"

        /**默认收银台场景为--501*/
        const val DEFAULT_SCENE = "501"

        /**关闭收银台*/
        private const val CODE_CLOSE_PAGE = 4001

        /**显示结果页*/
        private const val CODE_SHOW_RESULT = 602
    }

    /**
     * Derived by loadOrderInfo. resolveChannelType and both payment builders read these fields.
     */
    private var businessType: String? = ""
    private var scene: String? = ""
    private var productBusinessType: String? = ""

    /**是否为捆绑订单，N-否，Y-是*/
    private var bundleFlag: String? = "N"
    private var lifeCollection: String? = ""
    private var payProjectGuid: String? = ""

    /** 获取支付失败时加载的模版标识 */
    private fun getPayFailedKey(channelCode: String?): String {
        // Only three channel codes map to a template key. Any other code gives an empty key, which
        // loadTemplateView ignores.
        return when (channelCode) {
            PayTypeEnum.ALI_PAY.channelCode -> "platform_DC_ALI_PAYFAILED"
            PayTypeEnum.ALI_NO_PWD_PAY.channelCode -> "platform_DC_ALISIGN_PAYFAILED"
            PayTypeEnum.HUABEIPRE_PAY.channelCode -> "platform_DCashier_Huabei_pay_Failed"
            else -> ""
        }
    }

    private fun hasBundleSaleInfo(): Boolean {
        val orders = UnpaidRepo.getOrderInfo()?.orders
        // True when any order has at least one product. A missing order list gives false.
        return orders?.any { it.products?.size ?: 0 > 0 } ?: false
    }

    /**
     * Clears the current set in place before refilling it. After refreshOrder, that set is the
     * caller's instance, so the caller's set changes too.
     */
    private fun initSelectedProducts() {
        selectedProductIds?.clear()
        if (selectedProductIds == null) {
            selectedProductIds = HashSet()
        }
        UnpaidRepo.getOrderInfo()?.orders?.forEach { t ->
            t.products?.forEach {
                if (it.isSelect) {
                    selectedProductIds?.add(it.productId)
                }
            }
        }
    }

    /**
     * Requires non-null order info and a non-null orders list. Exactly one order gives its own
     * business type and scene; zero or several orders give type 9 and scene 501.
     */
    private fun loadOrderInfo() {
        val order = UnpaidRepo.getOrderInfo()!!
        /**如果是单笔订单，则为对应的业务。 否则为合并类型：9*/
        if (order.orders!!.size == 1) {
            businessType = order.orders!![0].businessType
            scene = order.orders!![0].scene
            val unpaidProducts = order.orders!![0].products
            // An order without products leaves productBusinessType empty, so resolveChannelType
            // keeps the main business type.
            if (unpaidProducts.isNullOrEmpty()) {
                productBusinessType = ""
                return
            }
            productBusinessType = unpaidProducts[0].businessType ?: ""
        } else {
            businessType = MULTI_ORDER_BUSINESS_TYPE
            scene = DEFAULT_SCENE
            productBusinessType = ""
        }
    }

    /**
     * For example, business 3 with an empty product type returns 3 and flag N, while business 3
     * with product type 5 returns 9 and flag Y. Calling this always overwrites bundleFlag.
     */
    private fun resolveChannelType(): String? {
        // 主单与捆绑商品业务类型不同时按合并类型处理
        return if (productBusinessType.isNullOrBlank() || businessType == MULTI_ORDER_BUSINESS_TYPE ||
            productBusinessType == businessType
        ) {
            bundleFlag = "N"
            businessType
        } else {
            bundleFlag = "Y"
            MULTI_ORDER_BUSINESS_TYPE
        }
    }

    private fun goBalanceSign(payChannelBean: PayTypeBean, onBalanceSignExposeOrClick: ((exposeOrClick: Boolean, payChannelBean: PayTypeBean?, quickSignStatus: String?) -> Unit),
                              onBalanceSignResult: ((isSuccess: Boolean, payChannelBean: PayTypeBean) -> Unit)) {
        // With a non-Activity context it returns before any dialog or callback.
        if (context !is Activity) return
        val balanceSignHelper = BalanceSignHelper(context as Activity)
        // Both result callbacks do nothing once the Activity is finishing or destroyed. Success
        // clears needGuidUseSettleBal on the bean, so the next pay with the same bean skips this
        // dialog.
        balanceSignHelper.showSignDialog("DefaulterCashier",
            payChannelBean.guidUseSettleBalText ?: "",
            payChannelBean.guidUseSettleBalTitle,
            onSignSuccess = {
                if (isActivityGone()) return@showSignDialog
                payChannelBean.needGuidUseSettleBal = false
                getView()?.showMessage(getString(R.string.unpaid_pay_get_balance_sign_result_success))
                onBalanceSignResult.invoke(true, payChannelBean)
            },
            onSignFailed = { code, msg ->
                if (isActivityGone()) return@showSignDialog
                getView()?.showMessage(msg)
                updateView()
                onBalanceSignResult.invoke(false, payChannelBean)
            },
            signCallback = goBalanceSignCallback(onBalanceSignExposeOrClick, payChannelBean))
        // Runs right after the dialog is requested, with true marking an exposure rather than a
        // click.
        onBalanceSignExposeOrClick.invoke(true, payChannelBean, null)
    }

    /**
     * Shows the sign success message, then calls pay again through resumeBalanceSign after 1000
     * ms.
     */
    private fun waitThenBalanceSign(channelInfo: ChannelInfo, action: Boolean,
                                    onBalanceSignExposeOrClick: ((exposeOrClick: Boolean, payChannelBean: PayTypeBean?, quickSignStatus: String?) -> Unit),
                                    onBalanceSignResult: ((isSuccess: Boolean, payChannelBean: PayTypeBean) -> Unit)) {
        view?.showBalanceSignSuccess(getString(R.string.unpaid_pay_get_balance_sign_result_success))
        handler.postDelayed({
            resumeBalanceSign(channelInfo, action, onBalanceSignExposeOrClick, onBalanceSignResult)
        }, 1000)
    }

    private fun resumeBalanceSign(channelInfo: ChannelInfo, action: Boolean,
                                  onBalanceSignExposeOrClick: ((exposeOrClick: Boolean, payChannelBean: PayTypeBean?, quickSignStatus: String?) -> Unit),
                                  onBalanceSignResult: ((isSuccess: Boolean, payChannelBean: PayTypeBean) -> Unit)) {
        // Skips the retry if the Activity went away during the delay, then resets the view's sign
        // state before calling pay again.
        if (isActivityGone()) return
        getView()?.prepareBalanceSign()
        pay(channelInfo, action, onBalanceSignExposeOrClick, onBalanceSignResult)
    }

    /**
     * 提交支付
     */
    private fun submitAggregatePay(payChannelBean: PayTypeBean?, isPayWithSign: Boolean, channel: String) {
        // Builds the payment request from the cached order info, checked again here because it may
        // have changed since pay was called. Null orders in the list are skipped.
        if (!isUnpaidInfoValid(UnpaidRepo.getOrderInfo())) return

        val orders = UnpaidRepo.getOrderInfo()?.orders ?: return
        if (orders.isNullOrEmpty()) {
            return
        }

        val aggregateData = AggregateData()
        val unpaidOrder = mutableListOf<OrderInfoBean>()
        orders.forEach { order ->
            val ordersBean = OrderInfoBean()
            if (order != null) {
                ordersBean.guid = order.guid + ""
                ordersBean.amount = order.amount + ""
                ordersBean.type = order.type + ""
                unpaidOrder.add(ordersBean)
            }
        }
        aggregateData.payProjectGuid = payProjectGuid
        aggregateData.frontPageId = UnpaidRepo.getOrderInfo()!!.frontPageId
        aggregateData.payAndGranted = isPayWithSign
        aggregateData.ordersData = unpaidOrder
        // The amount comes from the cached order's total, not from the sum of the per-order
        // amounts.
        aggregateData.amount = UnpaidRepo.getOrderInfo()!!.getTotalAmount().toDouble()
        aggregateData.channel = channel

        val activityInfo = getMarketingInfo(payChannelBean)
        aggregateData.marketId = activityInfo.first
        aggregateData.marketingType = activityInfo.second
        // actionOrigin matches the source tag sent with the balance sign dialog.
        aggregateData.actionOrigin = "DefaulterCashier"
        aggregateData.businessType = businessType
        aggregateData.creditModel = "normal"
        aggregateData.signChannel = ""
        // Missing location codes are sent as empty strings.
        aggregateData.adCode = LocationManager.getInstance().adCode ?: ""
        aggregateData.cityCode = LocationManager.getInstance().cityCode ?: ""
        aggregateData.hasBundleSaleInfo = if (hasBundleSaleInfo()) {
            "Y"
        } else {
            "N"
        }
        aggregateData.alipayOperationInfo = payChannelBean?.alipayOperationInfo
        // Installment fields are set only when the channel has fqInfos and findFqInfo returns an
        // entry.
        val fqInfo = payChannelBean?.fqInfos?.let {
            PayChannelDataTransfer.findFqInfo(it)
        }
        fqInfo?.let {
            aggregateData.fqNum = it.fqNum
            aggregateData.fqSellerPercent = it.fqSellerPercent
        }

        // The manager needs an Activity. Both result callbacks return early once the Activity is
        // finishing or destroyed.
        HBAllPayManagerKt(context as Activity).let {
            it.setAggregateData(aggregateData)
            it.setPayChannel(payChannelBean)
            it.setAggregateResultListener(object : AggregateResultListener {
                override fun onSuccess() {
                    if ((context as Activity).isFinishing || (context as Activity).isDestroyed) return
                    showPaySuccess()
                }

                override fun onFail(code: Int, msg: String) {
                    if ((context as Activity).isFinishing || (context as Activity).isDestroyed) return
                    // On failure the code is handled first (closing the page or showing the result
                    // page), then the message toast, then the channel's failure template.
                    handlePayResultCode(code)
                    showToast(context, msg)
                    loadTemplateView(getPayFailedKey(channel))
                }
            })
            // Component data is not used here; it only triggers an exposure tracking event for the
            // channel.
            it.setComponentDataListener { componentData ->
                UnpaidUBTUtils.trackPayMsgExpose(payChannelBean)
            }
            it.startPay()
        }
    }

    /**
     * 确认订单后提交支付
     */
    private fun payConfirmedOrder(channel: String, payChannelBean: PayTypeBean?, unpaidInfo: UnPaidInfo?, isPayWithSign: Boolean) {
        // Uses the confirmed UnPaidInfo for orders and the total, but takes frontPageId from the
        // cached order info.
        if (unpaidInfo == null) return

        val orders = unpaidInfo.orders
        if (orders.isEmpty()) {
            return
        }

        val aggregateData = AggregateData()
        val unpaidOrder = mutableListOf<OrderInfoBean>()
        orders.forEach { order ->
            val guid = order?.guid + ""
            val amount = order?.amount + ""

            val ordersBean = OrderInfoBean()
            ordersBean.guid = guid
            ordersBean.amount = amount
            var orderBusinessType = ""
            order?.let {
                // An order without its own business type falls back to the presenter's derived
                // businessType, or to an empty string.
                orderBusinessType = if (it.businessType.isNullOrBlank()) (businessType
                    ?: "") else it.businessType!!
            }
            ordersBean.businessType = orderBusinessType
            unpaidOrder.add(ordersBean)
        }
        aggregateData.payProjectGuid = payProjectGuid
        aggregateData.frontPageId = UnpaidRepo.getOrderInfo()!!.frontPageId
        aggregateData.payAndGranted = isPayWithSign
        aggregateData.ordersData = unpaidOrder
        aggregateData.amount = unpaidInfo.totalAmount.toDouble()
        aggregateData.channel = channel

        val activityInfo = getMarketingInfo(payChannelBean)
        aggregateData.marketId = activityInfo.first
        aggregateData.marketingType = activityInfo.second
        aggregateData.actionOrigin = "DefaulterCashier"
        aggregateData.hasBundleSaleInfo = if (hasBundleSaleInfo()) {
            "Y"
        } else {
            "N"
        }
        // Several orders are sent as type 9; a single order sends its own type. For example,
        // orders [3, 5] give 9, and [3] gives 3.
        aggregateData.businessType = if (unpaidOrder.size > 1) MULTI_ORDER_BUSINESS_TYPE else unpaidOrder[0].businessType
        aggregateData.creditModel = "normal"
        aggregateData.signChannel = ""
        aggregateData.alipayOperationInfo = payChannelBean?.alipayOperationInfo
        val fqInfo = payChannelBean?.fqInfos?.let {
            PayChannelDataTransfer.findFqInfo(it)
        }
        fqInfo?.let {
            aggregateData.fqNum = it.fqNum
            aggregateData.fqSellerPercent = it.fqSellerPercent
        }

        HBAllPayManagerKt(context as Activity).let {
            it.setAggregateData(aggregateData)
            it.setAggregateResultListener(object : AggregateResultListener {
                override fun onSuccess() {
                    if ((context as Activity).isFinishing || (context as Activity).isDestroyed) return
                    showPaySuccess()
                }

                override fun onFail(code: Int, msg: String) {
                    if ((context as Activity).isFinishing || (context as Activity).isDestroyed) return
                    handlePayResultCode(code)
                    showToast(context, msg)
                    loadTemplateView(getPayFailedKey(channel))
                }
            })
            it.setComponentDataListener { componentData ->
                UnpaidUBTUtils.trackPayMsgExpose(payChannelBean)
            }
            it.startPay()
        }
    }

    /**
     * 根据结果码做相应的操作
     */
    private fun handlePayResultCode(code: Int) {
        // Codes other than these two lead to no page action, only the toast and the template.
        when (code) {
            CODE_CLOSE_PAGE -> {
                getView()?.closePage()
                // Clears both the result manager and the cached order info.
                UnpaidPayResultManager.get().clear()
                UnpaidRepo.clearOrderInfo()
            }
            CODE_SHOW_RESULT -> {
                getView()?.showResultPage()
            }
        }
    }

    private fun showToast(context: Context, message: String) {
        // A toast failure is caught and printed, so the failure template still loads.
        try {
            HMUIToast.toast(context, message)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showPaySuccess() {
        // Result and cache state are cleared before the success message and closing the page.
        UnpaidPayResultManager.get().clear()
        UnpaidRepo.clearOrderInfo()
        getView()?.showMessage("支付成功")
        getView()?.closePage()
    }

    private fun getMarketingInfo(payChannelBean: PayTypeBean?): Pair<String?, String?> {
        // The activity from payTypeData wins. Only when its id is null or empty are both id and
        // type taken from the channel. For example, an empty id with type A uses the channel's id
        // and type instead.
        var activityId: String? = payTypeData?.marketingActivityId
        var activityType: String? = payTypeData?.marketingType
        if (activityId.isNullOrEmpty()) {
            activityId = payChannelBean?.marketingActivityId
            activityType = payChannelBean?.marketingType
        }
        return Pair(activityId, activityType)
    }

    /**
     * 页面所在activity为空或被销毁时返回true，支付回调动画对话框等均不在需要显示
     */
    private fun isActivityGone(): Boolean {
        // A null context counts as gone, but a non-Activity context counts as alive.
        val context = this.context ?: return true
        if (context !is Activity) return false
        return context.isFinishing || context.isDestroyed
    }

    /**
     * <p>加载模版</p>
     *
     * @param from 模版标识
     */
    private fun loadTemplateView(from: String?) {
        // A blank key or a non-Activity context loads nothing.
        if (from.isNullOrBlank()) return
        TemplateManager.getInstance().load(context as? Activity ?: return, "platform", from,
            object : TemplateListener() {
                override fun onError(templateResult: TemplateResult) {
                }

                override fun onModelReady(templateModelWrapper: TemplateModelWrapper): Boolean = false

                override fun onViewReady(templateView: TemplateView) {
                    // The template is shown only while the presenter is not destroyed and still
                    // has a context.
                    if (isDestroy() || context == null) return
                    templateView.show()
                }
            })
    }

    /**
     * 上报捆绑出售
     * @param couponDetails 优惠券信息
     */
    private fun reportBundlingSale(couponDetails: List<CouponDetailBean>) {
        // Builds a comma-joined list of non-blank product ids. Whether a comma follows depends on
        // the entry's index in the full list, so [a, null, b] gives a,b.
        if (couponDetails.isEmpty()) {
            return
        }

        val productInfo = StringBuilder()
        couponDetails.forEachIndexed { index, couponDetailBean ->
            if (!couponDetailBean.productId.isNullOrBlank()) {
                productInfo.append(couponDetailBean.productId)
                if (index != couponDetails.size - 1) {
                    productInfo.append(",")
                }

            }
        }

        val productIds = productInfo.toString()
        if (productIds.isNotBlank()) {
            // The click event is sent only when at least one product id was collected.
            HiUBT.getInstance().track(ClickButtonEvent("alphapay", "alphapay_bundlingsale", "alphapay_cardtype").apply {
                putBusinessInfo("productId", productInfo.toString())
            })
        }
    }

}
