/*
 * Shows the wallet header with the user's asset summary and sends taps on its areas to pages and
 * tracking events. Each data refresh converts the module data to AssetData, marks a bind as
 * pending and calls show(). onBindViewHolder then pushes that data into the WalletHeaderView once
 * and clears the flag, so later rebinds of the same row leave the view as it is. The card is the
 * header's click listener, and each goto method opens a web page, a router path or a Flutter page,
 * then sends a click event.
 */
package com.cytavel.userbundle.business.wallet.homev2.card

import androidx.recyclerview.widget.RecyclerView

import com.google.gson.reflect.TypeToken
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.library.lego.SimpleCard
import com.cytavel.library.lego.core.LayoutModel
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.helper.SimpleViewHolder
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.moped.platform.flutter.router.MopedFlutterRouter
import com.cytavel.router.HelloRouter
import com.cytavel.userbundle.business.wallet.homev2.model.entity.AssetData
import com.cytavel.userbundle.business.wallet.homev2.view.WalletHeaderView
import com.cytavel.userbundle.environment.UserComponent

class WalletDslHeaderCard : SimpleCard(), WalletHeaderView.OnClickListener {
    
    /**
     * Each refresh sets this to true, and the first bind after it clears it. It is public so
     * callers can read it or force it.
     */
    private var pendingBind = false
    
    private var assetData: AssetData? = null
    
    fun isPendingBind() = pendingBind
    
    fun setPendingBind(pendingBind: Boolean) {
        this.pendingBind = pendingBind
    }
    
    override fun getItemCount() = 1
    
    override fun layout(): LayoutModel {
        return LayoutModel(LayoutType.LINEAR)
    }
    
    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        return SimpleViewHolder(WalletHeaderView(context!!, null, 0))
    }
    
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
        // The header view is bound only once after each data refresh
        if(!pendingBind) {
            return
        }
        pendingBind = false
        (holder.itemView as? WalletHeaderView)?.run {
            setState(assetData)
            setClickListener(this@WalletDslHeaderCard)
        }
    }
    
    override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {
        super.onDataRefresh(moduleData, legoDataSource)
        pendingBind = true
        // Cleared first, so a null module or a failed conversion leaves no data from an earlier
        // refresh.
        assetData = null
        if (moduleData != null) {
            try {
                // moduleData is written out with gs.toJson and read back as AssetData. Any
                // exception is printed, and assetData stays null.
                assetData = gs.fromJson(gs.toJson(moduleData), object : TypeToken<AssetData>() {}.type)
            }catch (e :Exception){
                e.printStackTrace()
            }
        }
        
        // Money exposure is tracked, and the expose flag is set, only for network data. If
        // assetData is null, only the event is sent.
        if (legoDataSource == LegoDataSource.NET_DATA_SOURCE) {
            trackMoneyExpose()
            assetData?.expose = true
        }
        show()
    }
    
    override fun onDestroy() {
        super.onDestroy()
    }
    
    private fun trackMoneyExpose() {
        HiUBT.getInstance().track(ExposeEvent("platform", "app_wallet_new", "platform_app.money", "platform_app.money", 1))
    }
    
    private fun trackAssetExpose() {
        HiUBT.getInstance().track(ExposeEvent("platform", "app_wallet_new", "app_wallet_new_asset", "app_wallet_new_asset", 1))
    }
    
    override fun onValidExpose(position: Int) {
        trackAssetExpose()
    }
    
    override fun gotoReward() {
        val env = UserComponent.getInstance().getServerEnvironment().getH5Env().getEnviromentTag()
        // An empty environment tag adds nothing to the path. A tag such as "uat" is inserted as
        // "uat/" before "latest/".
        val rewardUrl = "https://m.bikeapp.example/AppPlatformH5/${if (env.isEmpty()) env else "$env/"}latest/pr_index_bounty.html#/bounty"
        // context must be non-null here, because !! throws otherwise.
        WebStarter.from(context!!).setUrl(rewardUrl).start()
        HiUBT.getInstance().track(ClickButtonEvent("platform", "app_wallet_new", "platform_points"))
    }
    
    override fun gotoMoreCoupon() {
        HelloRouter.navigate(context, "/user/myCoupon")
        HiUBT.getInstance().track(ClickButtonEvent("platform", "app_wallet_new", "platform_app.usecoupon"))
    }
    
    override fun gotoRideCard() {
        // Without asset data or without a ride card link this opens the Flutter card page.
        val rideCardUrl = assetData?.rideCardUrl
        if (rideCardUrl == null) {
            MopedFlutterRouter.openPage(context!!, "moped/business/htr_my_card_page")
        } else {
            WebStarter.from(context!!).setUrl(rideCardUrl).start()
        }
        HiUBT.getInstance().track(ClickButtonEvent("platform", "app_wallet_new", "platform_bikecard"))
    }
    
    override fun gotoRedpacket() {
        HelloRouter.navigate(context, "/user/redPacket")
        HiUBT.getInstance().track(ClickButtonEvent("platform", "app_wallet_new", "platform_app.redbags"))
    }
    
    override fun gotoBalance() {
        // Tells the balance page that it was opened from the wallet balance entry.
        HelloRouter.build(context, "/wallet_balance/v2")
                .putParam("fromPage", "platform_Balance")
                .start()
        HiUBT.getInstance().track(ClickButtonEvent("platform", "app_wallet_new", "platform_app.money"))
    }
    
    override fun gotoCheckBill() {
        HelloRouter.navigate(context, "/consumer/details")
        HiUBT.getInstance().track(ClickButtonEvent("platform", "app_wallet_new", "platform_app.bill"))
    }
    
    override fun gotoBuyCard(url: String?, buttonLab: String?, cardType: Int, groupCode: String?) {
        WebStarter.from(context!!).setUrl(url).start()
        // cardType 1 maps to the bike card code, and every other value maps to the e-bike card
        // code.
        val trackCode = if (cardType == 1) {
            "platform_APP_wallet_bikecard"
        } else {
            "platform_APP_wallet_evbikecard"
        }
        HiUBT.getInstance().track(ClickButtonEvent("platform", "app_wallet_new", trackCode).apply {
            // A null button label or group code is sent as an empty string.
            putBusinessInfo("button", buttonLab ?: "")
            putBusinessInfo("groupCode", groupCode ?: "")
        })
    }
}
