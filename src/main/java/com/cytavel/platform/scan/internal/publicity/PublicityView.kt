/*
 * Frame layout hosting a top ad container. Construction inflates the layout, sets up the close
 * button, registers a listener and starts loading. The ad shows only after a successful load, and
 * it hides on failure or when onDestroy runs.
 */
package com.cytavel.platform.scan.internal.publicity

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.widget.container.HBContainerAdView
import com.cytavel.hellobikeatlas.R
import com.cytavel.publicbundle.util.DensityUtils

class PublicityView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet
) : FrameLayout(context, attributeSet) {

    private var adView: HBContainerAdView? = null

    /**
     * The clip config is applied before the listener step triggers loadAd.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.scan_publicity_view, this, true)
        adView = findViewById(com.cytavel.rentcar.R.id.scanTopADView)
        configureAdClip()
        setUpAdListener()
    }

    private fun setUpAdListener() {
        adView?.setOnAdEventListener(object : HBContainerAdView.OnHBContainerAdViewEventListener() {
            override fun onAdClicked(position: Int, creative: HBAdCreativeBean) {
            }

            override fun onAdFailedToLoad(errorCode: Int, message: String?) {
                // GONE removes the area from layout, so a failed ad leaves no empty space.
                adView?.visibility = View.GONE
            }

            override fun onAdLoaded() {
                adView?.visibility = View.VISIBLE
            }

        })?.loadAd()
    }

    private fun configureAdClip() {
        // 14 dp converted to pixels and used for both width and height, which gives a square close
        // icon.
        val px1 = DensityUtils.dp2px(context, 14f)
        val config = HBContainerAdView.ClipConfig()
        config.gravity = Gravity.END
        config.closeResource = com.cytavel.rentcar.R.drawable.scan_publicity_close
        config.width = px1
        config.height = px1
        config.mainShaftMargin = 0
        // The side margin is 10 dp, while the main margin stays zero.
        config.sideShaftMargin = DensityUtils.dp2px(context, 10f)
        config.sideCenter = false
        adView?.clipConfig = config
    }

    fun onDestroy() {
        adView?.visibility = View.GONE
        // After this, listener callbacks reach adView through a null-safe call and do nothing.
        adView = null
    }
}
