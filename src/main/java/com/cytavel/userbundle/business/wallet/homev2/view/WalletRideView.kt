package com.cytavel.userbundle.business.wallet.homev2.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.userbundle.business.wallet.homev2.model.entity.RideCardDetail
import com.cytavel.userbundle.business.wallet.homev2.util.WalletPreferences

/** A ride card offer of the wallet's asset cards: its button label and its corner mark until the mark has been read. */
class WalletRideView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val labelView = TextView(context)
    private val badgeView = TextView(context)

    init {
        addView(labelView)
        addView(badgeView)
    }

    fun setData(detail: RideCardDetail?) {
        labelView.text = detail?.buttonLabel
        badgeView.text = detail?.cornerMarkContent
        badgeView.visibility = if (detail?.cornerMarkContent.isNullOrEmpty() ||
            WalletPreferences.isCornerRead(context, detail?.cornerMarkSpKey)) GONE else VISIBLE
    }

    fun hideBadgeView() {
        badgeView.visibility = GONE
    }
}
