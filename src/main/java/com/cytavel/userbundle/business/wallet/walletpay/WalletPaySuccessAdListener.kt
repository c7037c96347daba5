/*
 * Keeps the ad container and the activity's ad title row in step. Both become visible when the ad
 * loads and both are hidden when it fails, so the title never shows without an ad.
 */
package com.cytavel.userbundle.business.wallet.walletpay

import android.view.View
import android.widget.LinearLayout

import com.cytavel.ads.widget.container.HBContainerAdView
import com.cytavel.rentcar.R

class WalletPaySuccessAdListener constructor(private val view: HBContainerAdView,private val activity: WalletPaySuccessActivity): HBContainerAdView.OnHBContainerAdViewEventListener() {
    override fun onAdFailedToLoad(errorCode: Int, message: String?) {/*广告加载失败，不显示广告位，也不显示标题部分*/
        view.visibility = View.GONE
        activity.findViewById<LinearLayout>(R.id.ad_title_lt).visibility = View.GONE
    }

    override fun onAdLoaded() {
        view.visibility = View.VISIBLE
        activity.findViewById<LinearLayout>(R.id.ad_title_lt).visibility = View.VISIBLE
    }
}
