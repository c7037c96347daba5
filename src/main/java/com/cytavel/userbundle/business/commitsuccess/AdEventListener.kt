/*
 * Ties the ad's load result to the ad view and the activity's ad_title_lt title layout: a failure
 * hides both, and a load shows both, so the two switch together.
 */
package com.cytavel.userbundle.business.commitsuccess

import android.view.View
import android.widget.LinearLayout
import com.cytavel.ads.widget.container.HBContainerAdView
import com.cytavel.rentcar.R

class AdEventListener(private val view: HBContainerAdView,
private val activity: TurnToWalletCommitSuccessActivity) : HBContainerAdView.OnHBContainerAdViewEventListener() {

    override fun onAdFailedToLoad(errorCode: Int, description: String?) {
        view.visibility = View.GONE
        activity.findViewById<LinearLayout>(R.id.ad_title_lt).visibility = View.GONE
    }

    override fun onAdLoaded() {
        view.visibility = View.VISIBLE
        activity.findViewById<LinearLayout>(R.id.ad_title_lt).visibility = View.VISIBLE
    }
}
