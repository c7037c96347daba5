/*
 * Renders a single wallet row through ManagerViewNew and handles its three buttons: coupon
 * exchange, deposit management and password-free payment. Deposit data arrives through
 * onDataRefresh, which parses the module data in a coroutine, keeps the successful deposit payload
 * in depositInfo, then calls notifyChange(0) so onBindViewHolder can set the deposit text.
 * Exchange runs through a lazily created ExchangeHandler that reports back through showMessage,
 * showError and onExchangeSuccess. Action events observed after onAttachPage can also open the
 * exchange, and onDestroy releases the handler and cancels the coroutine scope.
 */
package com.cytavel.userbundle.business.wallet.home.b.card

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.reflect.TypeToken
import com.cytavel.bundlelibrary.c.CoroutineScopeHolder
import com.cytavel.bundlelibrary.util.ImageLoader
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.library.lego.LegoCard
import com.cytavel.library.lego.core.LayoutConfig
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.helper.SimpleViewHolder
import com.cytavel.library.lego.protocol.ActionEvent
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.library.lego.service.a.ModuleParser
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.userbundle.business.exchange.a.ExchangeContract
import com.cytavel.userbundle.business.exchange.a.ExchangeHandler
import com.cytavel.userbundle.business.wallet.home.b.view.ManagerViewNew
import com.cytavel.userbundle.business.wallet.home.model.entity.DepositInfo
import com.cytavel.userbundle.business.wallet.withhold.WithholdActivity
import kotlinx.coroutines.bg
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WalletMoreCard : LegoCard(), Observer<Any?>, ExchangeContract.ExchangeSuccessListener,
    ExchangeContract.ExchangeCallback, ManagerViewNew.OnClickListener {
    /**
     * Created on the first startExchange and reused after that. It stays null if context is null
     * at that moment.
     */
    private var exchangePresenter: ExchangeContract? = null

    /**
     * Set by onDataRefresh. While it is null, onBindViewHolder leaves the view untouched and a
     * deposit click shows the no-deposit toast.
     */
    private var depositInfo: DepositInfo? = null

    /**
     * Lazy, so the scope is built on first use. It is cancelled in onDestroy.
     */
    private val coroutine: CoroutineScopeHolder by lazy { CoroutineScopeHolder() }

    /**
     * Null or empty messages are dropped. Toast exceptions are printed rather than rethrown, so a
     * failing toast does not break the exchange callbacks.
     */
    private fun showToast(message: String?) {
        context?.let { context ->
            if (!TextUtils.isEmpty(message)) {
                try {
                    HMUIToast.toast(context, message)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * The three tracking helpers differ only in the last event field, and each sends its event
     * through the UbtTracker singleton.
     */
    private fun trackDepositClick() {
        val event = ClickButtonEvent(
            "platform",
            "app_wallet",
            "app.deposit"
        )
        UbtTracker.getInstance().track(event)
    }

    private fun trackFreePasswordClick() {
        val event = ClickButtonEvent(
            "platform",
            "app_wallet",
            "app.freepassword"
        )
        UbtTracker.getInstance().track(event)
    }

    private fun trackExchangeClick() {
        val event = ClickButtonEvent(
            "platform",
            "app_wallet",
            "app.exchange"
        )
        UbtTracker.getInstance().track(event)
    }

    /**
     * 开启充值卡/优惠码兑换
     */
    private fun startExchange() {
        // The handler gets this card as both listener and callback, so its results come back to
        // onExchangeSuccess, showMessage and showError.
        if (null == exchangePresenter) {
            context?.let { context ->
                exchangePresenter = ExchangeHandler(context, this, this)
            }
        }
        exchangePresenter?.start()
    }

    /**
     * 处理通知点击
     */
    fun handleActionEvent(actionEvent: ActionEvent?) {
        val notifyData = actionEvent?.action
        // The constant is on the left, so a null event or action does nothing.
        if (DIALOG_EXCHANGE_CARD == notifyData) {
            startExchange()
        }
    }

    override fun layout(): LayoutConfig {
        return LayoutConfig(LayoutType.SIMPLE)
    }

    /**
     * There is always exactly one row, and binding ignores position.
     */
    override fun getItemCount(): Int {
        return 1
    }

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        return context!!.let { c ->
            ManagerViewNew(c, null, 0).apply {
                setOnClickListener(this@WalletMoreCard)
            }
        }.let { SimpleViewHolder(it) }
    }

    override fun onAttachPage(parent: ViewGroup) {
        super.onAttachPage(parent)
        // From attach onward, observed values reach onChanged.
        setEventObserver(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only a handler that was actually created is released. Cancelling the scope stops any
        // pending parse before it reaches notifyChange.
        exchangePresenter?.onDestroy()
        coroutine.cancel()
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
        holder.itemView.let { it as? ManagerViewNew }
            ?.let { manager ->
                depositInfo?.let { info ->
                    val warnMsg = info.depositDesc ?: ""
                    val url = info.url
                    // The flag passed is true when a url exists; for example, a url of "" makes
                    // isNullOrEmpty true, so setDepositText receives false.
                    url.isNullOrEmpty().let { name ->
                        manager.setDepositText(warnMsg, !name)
                    }
                }
            }
    }

    override fun showMessage(msg: String?) {
        showToast(msg)
    }

    override fun onExchangeSuccess() {
        sendEvent(EXCHANGE_CARD_SUCCESS)
        requestData() // 充值成功后，重新查询钱包数据
    }

    override fun showError(error: String?) {
        showToast(error)
    }

    override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {
        super.onDataRefresh(moduleData, legoDataSource)
        // Only the first parsed module whose key equals DEPOSIT is used.
        coroutine.launch(bg.h()) {
            val response =
                ModuleParser.parse(moduleData, needCache)
                    .firstOrNull { it.moduleKey == DEPOSIT }

            // A missing module or an unsuccessful response keeps the previous depositInfo, while a
            // successful response with null data clears it.
            if (null != response) {
                (response.moduleData as? HiResponse<*>)
                    ?.takeIf { it.isSuccess }
                    ?.let { hiResponse ->
                        depositInfo = hiResponse.data?.let {
                            // A JSON round trip turns the untyped data into DepositInfo. Any
                            // failure is printed and yields null.
                            try {
                                gs.fromJson<DepositInfo>(
                                    gs.toJson(it),
                                    object : TypeToken<DepositInfo>() {}.type
                                )
                            } catch (e: Exception) {
                                e.printStackTrace()
                                null
                            }
                        }
                    }
            }

            // notifyChange runs after every refresh, even when depositInfo did not change, so the
            // single row always rebinds.
            withContext(bg.d()) {
                notifyChange(0)
            }
        }
    }

    override fun onChanged(value: Any?) {
        // Every observed value is handled as an ActionEvent.
        handleActionEvent(value as ActionEvent?)
    }

    /** 充值卡/兑换码 */
    override fun onExchangeCouponClick(view: View) {
        trackExchangeClick()
        startExchange()
    }

    /** 保证金充值 */
    override fun onManageDepositClick(view: View) {
        context?.let {
            trackDepositClick()
            // An empty or missing url means no deposit is held, so a fixed toast is shown;
            // otherwise the url is passed to ImageLoader.
            if (depositInfo?.url.isNullOrEmpty()) {
                //没押金
                ToastUtils.c("您的信用分良好，已免押")
            } else {
                //有押金
                ImageLoader.with(it)
                    .url(depositInfo?.url)
                    .start()
            }
        }
    }

    /** 免密免担 */
    override fun onPayWhitOutPwdClick(view: View) {
        // Tracking and navigation happen only while the card still has a context.
        context?.let {
            trackFreePasswordClick()
            WithholdActivity.start(it)
        }
    }

    companion object {
        const val DIALOG_EXCHANGE_CARD = "dialog_exchange_card"//兑换码/优惠券兑换
        const val EXCHANGE_CARD_SUCCESS = "exchange_card_success"//兑换码/优惠券成功

        /**
         * Module key matched in onDataRefresh.
         */
        const val DEPOSIT = "deposit"
    }
}
