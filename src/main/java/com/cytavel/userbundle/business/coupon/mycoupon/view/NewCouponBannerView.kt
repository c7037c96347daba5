/*
 * Shows a coupon-list ad banner that stays hidden until an ad arrives. The caller passes an ad
 * unit id and the current tab through setupData, which stores both and starts an ad request at
 * once, sending the tab's name and business type as custom parameters. The ad listener then shows
 * this whole view when an ad loads and hides it on failure. release hands cleanup to the inner ad
 * view.
 */
package com.cytavel.userbundle.business.coupon.mycoupon.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.cytavel.ads.widget.container.HBContainerAdView
import com.cytavel.rentcar.R
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponTabItem
import java.util.HashMap

/**
 * 优惠券广告
 */
class NewCouponBannerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var bannerAdView : HBContainerAdView? = null
    private var couponBannerLayout : LinearLayout? = null

    private var bannerId = ""
    private var couponTabItem : CouponTabItem? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.user_new_coupon_list_banner, this)
        bannerAdView = findViewById(R.id.bannerAdView)
        couponBannerLayout = findViewById(R.id.couponBannerLayout)
        // Hidden from the start so an empty banner takes no space before an ad loads.
        visibility = View.GONE
    }

    private fun loadData(){
        bannerAdView?.setAdUnitId(bannerId)

        val paramMap: MutableMap<String?, Any?> = HashMap()

        // The tab fields are nested under the "customerParams" key; a null tab still adds both
        // keys, with null values.
        val customerParams: MutableMap<String?, Any?> = HashMap()
        customerParams["business_tab"] = couponTabItem?.couponTabName
        customerParams["businessType"] = couponTabItem?.businessType
        paramMap["customerParams"] = customerParams

        // loadAd is chained on the listener setter's return value, so no request is made if that
        // call returns null.
        bannerAdView?.setOnAdEventListener(object : HBContainerAdView.OnHBContainerAdViewEventListener() {
            override fun onAdFailedToLoad(errorCode: Int, errorMsg: String?) {
                super.onAdFailedToLoad(errorCode, errorMsg)
                visibility = View.GONE
            }

            override fun onAdLoaded() {
                super.onAdLoaded()
                visibility = View.VISIBLE
            }
        })?.loadAd(paramMap)
    }

    fun release(){
        bannerAdView?.release()
    }

    /**
     * Each call replaces the stored id and tab and starts a new load.
     */
    fun setupData(bannerId: String, couponTabItem: CouponTabItem?){
        this.bannerId = bannerId
        this.couponTabItem = couponTabItem
        loadData()
    }

}
