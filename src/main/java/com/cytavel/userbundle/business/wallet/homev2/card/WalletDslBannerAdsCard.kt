/*
 * Shows one ad banner in the wallet page list and collapses to zero rows when no ad is available.
 * The first data refresh inflates the banner layout, configures the HBContainerAdView in it and
 * starts a load. The load callbacks set the row count to 0 or 1 and call show() to redraw the
 * card. refresh() reloads the existing view, and onDestroy() releases it.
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
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.library.lego.SimpleCard
import com.cytavel.library.lego.core.LayoutModel
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.helper.SimpleViewHolder
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.rentcar.R

class WalletDslBannerAdsCard: SimpleCard() {

    /**
     * Null means no load result has arrived yet. getItemCount reports that as 0, so the card stays
     * empty until a callback sets 0 or 1.
     */
    private var itemCount: Int? = null
    private var adView: HBContainerAdView? = null
    private var cardView: View? = null

    override fun layout(): LayoutModel {
        return LayoutModel(LayoutType.SIMPLE)
    }

    override fun getItemCount(): Int {
        return itemCount ?: 0
    }

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        // The inflated layout becomes the single row. An empty View is used if nothing was
        // inflated.
        return SimpleViewHolder(cardView ?: View(context))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
    }

    override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {
        super.onDataRefresh(moduleData, legoDataSource)
        // Only the first refresh, or the first one after onDestroy, builds the view and loads an
        // ad. Later refreshes leave it alone, and reloading goes through refresh().
        if(adView == null) {
            initAdView()
        }
    }

    private fun initAdView() {
        cardView = LayoutInflater.from(context).inflate(R.layout.user_wallet_dsl_banner_card, parent, false)
        cardView?.run {
            findViewById<HBContainerAdView?>(R.id.flHotActivityContainer)?.also { adContainer ->
                HBContainerAdView.IndicatorConfig(adContainer.context).run {
                    setSelectedIndicatorColor(Color.parseColor("#0088FF"))
                    setUnSelectedIndicatorColor(Color.parseColor("#B3D3DAE0"))
                    adContainer.indicatorConfig = this@run
                }
                adView = adContainer
                adContainer.setOnAdEventListener(object : HBContainerAdView.OnHBContainerAdViewEventListener {
                    override fun onAdFailedToLoad(errorCode: Int, message: String?) {
                        // Callbacks can arrive after the host activity is finishing or destroyed.
                        // In that case the view and the row count are left untouched.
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

    private fun isCardActivityFinished(): Boolean {
        // A context that is not an Activity counts as not finished, so the callbacks still run.
        return (context as? Activity)?.run {
            isFinishing || isDestroyed
        } ?: false
    }

    private fun trackBannerExpose() {
        HiUBT.getInstance().track(ExposeEvent("platform", "app_wallet_new", "app_wallet_new_banner", "app_wallet_new_banner", 1))
    }

    override fun onValidExpose(position: Int) {
        super.onValidExpose(position)
        trackBannerExpose()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the ad view and drops both references. A later refresh then inflates the layout
        // again.
        adView?.onDestroy()
        adView = null
        cardView = null
    }

    override fun refresh() {
        super.refresh()
        adView?.loadAdAndCache()
    }
}
