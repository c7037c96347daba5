/*
 * Shows one ad carousel from the point banner layout in the wallet list and collapses to zero rows
 * when no ad loads. The first data refresh inflates the layout, sets the indicator colours of the
 * HBContainerAdView and starts a load. The load callbacks set the row count to 0 or 1 and call
 * show() to redraw the card.
 */
package com.cytavel.userbundle.business.wallet.homev2.card

import android.app.Activity
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.cytavel.ads.ext.gone
import com.cytavel.ads.ext.visible
import com.cytavel.ads.widget.container.HBContainerAdView
import com.cytavel.library.lego.SimpleCard
import com.cytavel.library.lego.core.LayoutModel
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.helper.SimpleViewHolder
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.rentcar.R

class WalletDslPointCard : SimpleCard() {
    
    /**
     * Stays null until a load callback fires and is read as 0 rows, so nothing shows before the
     * first ad result.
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
        // An empty View is used if the layout has not been inflated yet.
        return SimpleViewHolder(cardView ?: View(context))
    }
    
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
    }
    
    override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {
        super.onDataRefresh(moduleData, legoDataSource)
        // Later refreshes do not reload the ad. Only a missing adView leads to inflation and a
        // load.
        if (adView == null) {
            initAdView()
        }
    }
    
    private fun initAdView() {
        cardView = LayoutInflater.from(context).inflate(R.layout.user_wallet_point_banner_card, parent, false)
        cardView?.run {
            findViewById<HBContainerAdView?>(R.id.pointContainer)?.also { adContainer ->
                HBContainerAdView.IndicatorConfig(adContainer.context).run {
                    setSelectedIndicatorColor(Color.parseColor("#0088FF"))
                    setUnSelectedIndicatorColor(Color.parseColor("#B3D3DAE0"))
                    adContainer.indicatorConfig = this@run
                }
                adView = adContainer
                adContainer.setOnAdEventListener(object : HBContainerAdView.OnHBContainerAdViewEventListener {
                    override fun onAdFailedToLoad(errorCode: Int, message: String?) {
                        // If the host activity is finishing or destroyed, the result is dropped
                        // without touching the view or the row count.
                        if (isCardActivityFinished()) {
                            return
                        }
                        adContainer.gone()
                        itemCount = 0
                        show()
                    }
                    
                    // On success the single row appears: setting the count to 1 and calling show()
                    // redraws the card.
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
     * Returns false for a context that is not an Activity, so the callbacks still run.
     */
    private fun isCardActivityFinished(): Boolean {
        return (context as? Activity)?.run {
            isFinishing || isDestroyed
        } ?: false
    }
}
