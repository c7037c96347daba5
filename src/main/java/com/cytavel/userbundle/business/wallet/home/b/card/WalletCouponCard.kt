/*
 * Shows one coupon card in a Lego card list and keeps it in step with the coupon module's data.
 * onDataRefresh parses the modules on an IO coroutine and picks the "coupon" module. If that
 * response succeeded, it stores the result in walletCoupon and calls show on the main thread,
 * which notifies the adapter so onBindViewHolder can push the data into NewCouponView. Once
 * attached to a page, the card observes events, and an "exchange_card_success" action triggers
 * requestData. Clicks from the view send tracking events and then pass a URL to ImageLoader or
 * open the coupon list.
 */
package com.cytavel.userbundle.business.wallet.home.b.card

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.cytavel.bundlelibrary.coroutine.CoroutineScopeHolder
import com.cytavel.bundlelibrary.util.ImageLoader
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.library.lego.BaseLegoCard
import com.cytavel.library.lego.core.LayoutConfig
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.helper.SimpleViewHolder
import com.cytavel.library.lego.protocol.ActionEvent
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.library.lego.service.data.ModuleDataParser
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.userbundle.business.coupon.mycoupon.MyCouponActivity
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponStoreBean
import com.cytavel.userbundle.business.wallet.home.b.view.NewCouponView
import com.cytavel.userbundle.business.wallet.home.model.entity.CouponBean
import com.cytavel.userbundle.business.wallet.home.model.entity.WalletCoupon
import com.cytavel.userbundle.utils.ParamUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WalletCouponCard : BaseLegoCard(), Observer<Any?>, NewCouponView.OnClickListener {

    /**
     * Created lazily, so a card that never refreshes only builds a scope when onDestroy asks for
     * one.
     */
    private val coroutineScope: Lazy<CoroutineScopeHolder> = lazy { CoroutineScopeHolder() }

    private fun getCoroutineScope(): CoroutineScopeHolder {
        return coroutineScope.value
    }

    companion object {
        /**
         * Compared against each parsed module's moduleKey in onDataRefresh; only the first match
         * is used.
         */
        internal const val COUPON_MODULE_KEY = "coupon"
    }

    /**
     * Written on an IO coroutine and read when binding on the main thread; null binds the empty
     * state.
     */
    private var walletCoupon: WalletCoupon? = null

    private fun showToast(content: String) {
        val context = context ?: return
        if (TextUtils.isEmpty(content)) {
            return
        }
        try {
            HMUIToast.toast(context, content)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A null event or any other action is ignored.
     */
    fun handleActionEvent(event: ActionEvent?) {
        if ("exchange_card_success" == event?.action) {
            requestData()
        }
    }

    /**
     * A null store URL still records the click but loads nothing; otherwise the URL gets the
     * parameter from=1 appended.
     */
    override fun buyCoupon(couponStore: CouponStoreBean) {
        val event = ClickButtonEvent("platform", "app_wallet", "app.buycoupon")
        UbtTracker.getInstance().track(event)
        val url = couponStore.url
        if (url != null) {
            ImageLoader.with(context)
                    .load(ParamUtils.appendParam(url, "from", "1")).start()
        }
    }

    /**
     * The card always contributes exactly one row.
     */
    override fun getItemCount(): Int = 1

    /**
     * The list position is logged as couponNumber alongside the batch code; targetUrl is passed on
     * unchanged.
     */
    override fun goToUse(coupon: CouponBean, position: Int) {
        val event = ClickButtonEvent("platform", "app_wallet", "app.usecoupon")
        event.putBusinessInfo("couponCode", coupon.batchCode)
        event.putBusinessInfo("couponNumber", position)
        UbtTracker.getInstance().track(event)

        ImageLoader.with(context)
                .load(coupon.targetUrl)
                .start()
    }

    override fun layout(): LayoutConfig {
        return LayoutConfig(LayoutType.SIMPLE)
    }

    override fun onAllCouponClick(view: View) {
        val event = ClickButtonEvent("platform", "app_wallet", "app.morecoupon")
        UbtTracker.getInstance().track(event)

        MyCouponActivity.start(context, true)
    }

    /**
     * Registers this card as the observer, so events arrive through onChanged and then
     * handleActionEvent.
     */
    override fun onAttachPage(parent: ViewGroup) {
        super.onAttachPage(parent)
        setEventObserver(this)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
        // A holder whose itemView is not a NewCouponView is left unbound.
        val view = holder.itemView as? NewCouponView ?: return
        val walletCouponTemp = walletCoupon
        if (walletCouponTemp != null) {
            view.setCouponInfo(
                walletCouponTemp.couponCount,
                walletCouponTemp.couponList,
                walletCouponTemp.couponStore)
        } else {
            // With no data, the view gets zero count, an empty list and no store.
            view.setCouponInfo(
                0,
                ArrayList<CouponBean>(),
                null
            )
        }

        // Set on every bind so clicks from this view reach the card's callbacks.
        view.setClickListener(this)
    }

    override fun onChanged(t: Any?) {
        handleActionEvent(t as ActionEvent?)
    }

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        return SimpleViewHolder(NewCouponView(context!!))
    }

    override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {
        super.onDataRefresh(moduleData, legoDataSource)
        // Module parsing and JSON conversion stay off the main thread.
        getCoroutineScope().launch(Dispatchers.IO) {
            val data = ModuleDataParser.parseModules(moduleData, needCache)
            val moduleEntity = data.find {
                COUPON_MODULE_KEY == it.moduleKey
            }
            // With no coupon module or a failed response, walletCoupon keeps its previous value
            // and show is not called.
            if (moduleEntity != null && moduleEntity.moduleData is HiResponse<*> && (moduleEntity.moduleData as HiResponse<*>).isSuccess) {
                val response = moduleEntity.moduleData as HiResponse<*>
                val responseData = response.data
                // Round-trip the raw response payload through Gson to get a typed WalletCoupon
                walletCoupon = if (responseData != null) {
                    try {
                        gs.fromJson(gs.toJson(responseData), object : TypeToken<WalletCoupon>() {

                        }.type)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                } else {
                    // A successful response with null data clears walletCoupon, so the empty state
                    // is shown.
                    null
                }
                // show reaches the adapter, so it is switched back to the main thread.
                withContext(Dispatchers.Main) {
                    show()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after the base cleanup. If the scope was never used, the lazy getter creates one
        // just to destroy it.
        getCoroutineScope().destroy()
    }

    override fun show() {
        super.show()
        // The safe call skips the rebind when no adapter is attached yet.
        viewAdapter?.notifyDataChanged()
    }
}
