/*
 * Shows a closable top marketing ad carousel in the wallet list and hides itself when no ad is
 * available. The first data refresh inflates the layout, sets indicator colours and a close icon
 * on the HBContainerAdView, then starts a load. Every later refresh reloads the existing view.
 * Load callbacks set the row count to 0 or 1 and call show(), and each valid exposure of the row
 * sends a top marketing expose event.
 */
package com.cytavel.userbundle.business.wallet.homev2.card

import android.app.Activity
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.cytavel.ads.ext.dp2px
import com.cytavel.ads.ext.gone
import com.cytavel.ads.ext.visible
import com.cytavel.ads.widget.container.HBContainerAdView
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.library.lego.SimpleCard
import com.cytavel.library.lego.core.LayoutModel
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.helper.SimpleViewHolder
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.rentcar.R

class WalletDslTopMarketCard : SimpleCard() {
    
    /**
     * Null before the first load result, which getItemCount turns into 0 rows.
     */
    private var itemCount: Int? = null
    private var cardView: View? = null
    private var adView: HBContainerAdView? = null
    
    override fun layout(): LayoutModel {
        return LayoutModel(LayoutType.SIMPLE)
    }
    
    override fun getItemCount(): Int {
        return itemCount ?: 0
    }
    
    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        // Falls back to an empty View when no layout was inflated.
        return SimpleViewHolder(cardView ?: View(context))
    }
    
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
    }
    
    override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {
        super.onDataRefresh(moduleData, legoDataSource)
        if (adView == null) {
            initAdView()
        } else {
            // Reuses the configured view and only requests new ads. Their callbacks then update
            // the row count again.
            adView?.loadAdAndCache()
        }
    }
    
    private fun initAdView() {
        cardView = LayoutInflater.from(context).inflate(R.layout.user_wallet_top_market_card, parent, false)
        cardView?.run {
            findViewById<HBContainerAdView?>(R.id.top_market_container)?.also { adContainer ->
                HBContainerAdView.IndicatorConfig(adContainer.context).run {
                    setSelectedIndicatorColor(Color.parseColor("#0088FF"))
                    setUnSelectedIndicatorColor(Color.parseColor("#B3D3DAE0"))
                    adContainer.indicatorConfig = this@run
                }
                // Configures the close icon on the ad: a 10 by 10 size passed through dp2px, a
                // margin of 12 through dp2px, and the close drawable. The boolean setters decide
                // where the icon is placed.
                HBContainerAdView.ClipConfig().run {
                    setSideCenter(true)
                    setIconInternalContainer(true)
                    setWidth(10.dp2px)
                    setHeight(10.dp2px)
                    setMainShaftMargin(12.dp2px)
                    setCloseResource(R.drawable.wallet_top_banner_close)
                    adContainer.clipConfig = this@run
                }
                // Kept so that later refreshes can reload it. It stays null if the container is
                // not found, so the next refresh inflates again.
                adView = adContainer
                adContainer.setOnAdEventListener(object : HBContainerAdView.OnHBContainerAdViewEventListener {
                    // A finished host activity drops the result. Otherwise the container is hidden
                    // and the card shrinks to zero rows.
                    override fun onAdFailedToLoad(errorCode: Int, message: String?) {
                        if (isCardActivityFinished()) {
                            return
                        }
                        adContainer.gone()
                        itemCount = 0
                        show()
                    }
                    
                    override fun onAdLoaded() {
                        if (isCardActivityFinished()) {
                            return
                        }
                        adContainer.visible()
                        itemCount = 1
                        show()
                    }
                }).apply {
                    loadAdAndCache()
                }
            }
        }
    }
    
    /**
     * A context that is not an Activity counts as not finished.
     */
    private fun isCardActivityFinished(): Boolean {
        return (context as? Activity)?.run {
            isFinishing || isDestroyed
        } ?: false
    }
    
    private fun trackTopMarketExpose() {
        HiUBT.getInstance().track(ExposeEvent("platform", "app_wallet_new", "app_wallet_new_top_marketing", "app_wallet_new_top_marketing", 1))
    }
    
    override fun onValidExpose(position: Int) {
        super.onValidExpose(position)
        trackTopMarketExpose()
    }
}
