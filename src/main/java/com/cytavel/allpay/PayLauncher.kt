/*
 * A single entry object routes each payment, signing and cashier request from the host app to the
 * component that handles it. The cashier is started from a request assembled from AllPayCoreModel
 * on the main thread. Agreement and no-UI payments go to AgentPay, and signing or unsigning goes
 * through a new SignProcessor built for each call. init stores the global config in
 * PayConfigHolder, which AllPayInfo reads later. Two private action classes are callables of the
 * same shape as the cashier lambda.
 */
package com.cytavel.allpay

import android.app.Activity
import android.content.Context
import android.os.Looper
import com.cytavel.allpay.agentpay.AgentPay
import com.cytavel.allpay.freeze.FreezeModel
import com.cytavel.allpay.init.PayConfigHolder
import com.cytavel.allpay.init.PayInitConfig
import com.cytavel.allpay.paycomponent.StandardCashierPresenter
import com.cytavel.allpay.paycomponent.callback.CashierCallbackBase
import com.cytavel.allpay.paycomponent.callback.PayCallback
import com.cytavel.allpay.paycomponent.callback.PayResultAdapter
import com.cytavel.allpay.paycomponent.manager.CashierManager
import com.cytavel.allpay.paycomponent.model.api.StandardCashierRequest
import com.cytavel.allpay.paycomponent.model.entity.AllPayCoreModel
import com.cytavel.allpay.paycomponent.model.entity.CloseCashierModel
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean
import com.cytavel.allpay.paycomponent.model.entity.PayWithSignModelV2
import com.cytavel.allpay.paycomponent.model.entity.PayWithoutUIModel
import com.cytavel.allpay.sign.SignCallback
import com.cytavel.allpay.sign.SignProcessor
import com.cytavel.allpay.sign.model.entity.CreateOrderOfZhiMaPayAfterUseBean
import com.cytavel.allpay.sign.model.entity.SettleBalanceSignModel
import com.cytavel.allpay.sign.model.entity.SignContractBean
import com.cytavel.allpay.sign.model.entity.UnSignContractBean
import com.cytavel.allpay.sign.model.entity.UnSignDetainBean
import com.cytavel.allpay.sign.model.entity.WxPayScoreConfirmJLModel
import com.cytavel.allpay.utils.JsonUtils2

/**
 * AllPay 入口类，用户集成 SDK 的入口
 */
object PayLauncher {

    /**
     * 跳转收银台
     * @param allPayCoreModel 收银台入参
     */
    @JvmStatic
    fun startCashier(context: Activity, allPayCoreModel: AllPayCoreModel, listener: PayCallback) {
        // The whole request build and presenter start are wrapped in a lambda so runOnMainThread
        // can run them directly or post them to the UI thread; nothing touches the presenter until
        // then.
        val action: () -> Unit = {
            val settingStr = if (allPayCoreModel.defaultChannelSetting != null) {
                // The channel setting object is sent as a JSON string; when it is null the request
                // carries an empty string instead.
                JsonUtils2.toJson(allPayCoreModel.defaultChannelSetting)
            } else {
                ""
            }
            StandardCashierRequest()
                .also {
                    it.businessType = allPayCoreModel.businessType
                    it.businessScene = allPayCoreModel.businessScene
                    it.payMoney = allPayCoreModel.payMoney
                    // A new mutable list is built from the order beans; a null list stays null in
                    // the request.
                    it.payList = allPayCoreModel.orderInfoBean?.toMutableList()
                    it.needSpecialPay = allPayCoreModel.needSpecialPay
                    it.adCode = allPayCoreModel.adCode
                    it.cityCode = allPayCoreModel.cityCode
                    it.paramsExt = allPayCoreModel.extras
                    it.defaultChannelSetting = settingStr
                    it.title = allPayCoreModel.title
                    it.subTitle = allPayCoreModel.subTitle
                    it.frontPageId = allPayCoreModel.frontPageId
                    it.tenantId = allPayCoreModel.tenantId
                }
                .let { request ->
                    StandardCashierPresenter(context, request)
                        .setPayCallback(listener)
                        .startPay()
                }
        }
        // Called on the main thread, the cashier starts before startCashier returns; from any
        // other thread it starts later, after the UI thread picks up the posted action.
        runOnMainThread(context, action)
    }

    /**
     * 跳转收银台，回调可接收支付成功的附加数据
     */
    @JvmStatic
    fun startCashier(context: Activity, allPayCoreModel: AllPayCoreModel, callback: PayResultAdapter) {
        // The cast makes overload resolution pick the PayCallback version. Without it the call
        // would resolve to this same overload and recurse forever. The presenter receives the
        // adapter as an ordinary PayCallback.
        startCashier(context, allPayCoreModel, callback as PayCallback)
    }

    /**
     * Part 1. 支付相关
     */
    /**
     * @param payWithSignModel 详细介绍请查看对象类
     * 协议支付
     */
    @JvmStatic
    fun startPayWithSign(
            context: Activity,
            payWithSignModel: PayWithSignModelV2,
            listener: PayCallback
    ) {
        // Agreement payment is handled wholly by AgentPay with the caller's model and callback.
        AgentPay.payWithSign(context, payWithSignModel, listener)
    }

    /**
     * 免密支付
     * @param payWithoutUIModel 详细介绍请查看对象类
     * @param listener 支付回调，
     */
    @JvmStatic
    fun startPayWithoutUi(
            context: Activity,
            payWithoutUIModel: PayWithoutUIModel,
            listener: PayCallback
    ) {
        // Password-free payment is delegated to AgentPay the same way, with no cashier screen
        // built here.
        AgentPay.payWithoutUi(context, payWithoutUIModel, listener)
    }

    /**
     * 信用购，芝麻先用签约
     */
    @JvmStatic
    fun startZhiMaPayAfterUse(
            context: Activity,
            createOrderOfZmPau: CreateOrderOfZhiMaPayAfterUseBean,
            onSignResultListener: SignCallback
    ) {
        // Each call gets its own SignProcessor, so no state is shared between flows; model and
        // callback are set before signZhiMaPayAfterUse starts the flow.
        with(SignProcessor(context)) {
            setModel(createOrderOfZmPau)
            setCallback(onSignResultListener)
            signZhiMaPayAfterUse()
        }
    }

    /**
     * Part 2. 签约，解约相关
     */
    /**
     * 结算金签约
     * @param settleBalanceSignModel 详细介绍请查看对象类
     */
    @JvmStatic
    fun startSettleBalanceSign(
            context: Activity,
            settleBalanceSignModel: SettleBalanceSignModel,
            onSignResultListener: SignCallback
    ) {
        with(SignProcessor(context)) {
            setCallback(onSignResultListener)
            setModel(settleBalanceSignModel)
        }
    }

    /**
     * 签约
     * @param signContractBean 详细介绍请查看对象说明 SignContractBean
     */
    @JvmStatic
    fun startSignContract(
            context: Activity,
            signContractBean: SignContractBean,
            onSignResultListener: SignCallback
    ) {
        // The model and callback are set before sign() so the processor has both when signing
        // begins.
        with(SignProcessor(context)) {
            setModel(signContractBean)
            setCallback(onSignResultListener)
            sign()
        }
    }

    /**
     * 解约
     * @param unSignContractBean 详细介绍请查看对象说明 UnSignContractBean
     */
    @JvmStatic
    fun startUnSignContract(
            context: Activity,
            unSignContractBean: UnSignContractBean,
            onSignResultListener: SignCallback
    ) {
        // Same order as signing: the unsign model and callback are set first, then unSign() starts
        // the flow.
        with(SignProcessor(context)) {
            setModel(unSignContractBean)
            setCallback(onSignResultListener)
            unSign()
        }
    }

    /**
     * 解约挽留
     */
    @JvmStatic
    fun startUnSignDetain(context: Activity, model: UnSignDetainBean, listener: SignCallback) {
        with(SignProcessor(context)) {
            setCallback(listener)
            setModel(model)
        }
    }

    /**
     * 微信支付分签约
     */
    @JvmStatic
    fun startWxPayScoreConfirm(
            context: Activity,
            model: WxPayScoreConfirmJLModel, 
            listener: SignCallback
    ) {
        with(SignProcessor(context)) {
            setCallback(listener)
            setModel(model)
        }
    }

    /**
     * Part 3. 其他
     */
    /**
     * 资金冻结
     */
    @JvmStatic
    fun startFreeze(
        context: Activity,
        freezeModel: FreezeModel, listener: SignCallback
    ) {
        with(SignProcessor(context)) {
            setCallback(listener)
            setModel(freezeModel)
        }
    }

    private fun runOnMainThread(activity: Activity, action: () -> Unit) {
        // The check compares the main looper's thread with the current one, so it works without a
        // Handler or view.
        if (Looper.getMainLooper().thread == Thread.currentThread()) {
            action.invoke()
        } else {
            // runOnUiThread queues the action on the activity's UI thread; runAction then invokes
            // it there.
            activity.runOnUiThread {
                runAction(action)
            }
        }
    }

    @JvmStatic
    fun init(context: Context, helloAllPayConfig: PayInitConfig) {
        // The config replaces whatever PayConfigHolder held. While getConfig yields null,
        // AllPayInfo.getChannel returns an empty string.
        PayConfigHolder.setConfig(helloAllPayConfig)
    }

    private fun runAction(action: () -> Unit) {
        action.invoke()
    }

    /**
     * A callable form of the cashier start. It takes loose nullable fields instead of an
     * AllPayCoreModel and applies its own defaults when building the request.
     */
    private class NormalCashierAction(
            private val context: Activity?,
            private val listener: PayCallback?,
            private val businessType: String?,
            private val businessScene: String?,
            private val payMoney: String?,
            private val payList: List<OrderInfoBean>?,
            private val needSpecialPay: Boolean?,
            private val adCode: String?,
            private val cityCode: String?) : () -> Unit {
        override fun invoke() {
            val request = StandardCashierRequest().also {
                it.businessType = businessType.orEmpty()
                it.businessScene = businessScene.orEmpty()
                // Null type and scene become empty strings and a null amount becomes "0". For
                // example, payMoney = null sends "0", while "12.50" is passed through unchanged.
                it.payMoney = payMoney ?: "0"
                it.payList = payList?.toMutableList()
                it.needSpecialPay = needSpecialPay
                it.adCode = adCode
                it.cityCode = cityCode
                // Unlike startCashier, this path always sets creditModel to "normal".
                it.creditModel = "normal"
            }
            // With a null activity the elvis return leaves invoke early, so no presenter is
            // created and the listener is never called.
            StandardCashierPresenter(context ?: return, request)
                    .setPayCallback(listener)
                    .startPay()
        }

    }

    /**
     * A callable that passes the close model and callback straight to CashierManager.closeCashier.
     */
    private class CloseCashierAction(private val model: CloseCashierModel,
                                     private val callback: CashierCallbackBase) : () -> Unit {
        override fun invoke() {
            CashierManager.closeCashier(model, callback)
        }
    }
}
