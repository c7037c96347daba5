package com.cytavel.userbundle.business.wallet.homev2.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.rentcar.R
import com.cytavel.userbundle.business.wallet.homev2.util.WalletPreferences

/**
 * An amount of the wallet's asset cards: its title and its amount (two parts, joined); the balance's
 * shows the eye that hides or shows every amount, stored in WalletPreferences and told to the listener.
 */
class WalletAssetMoneyView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val titleView = TextView(context)
    private val eyesView = TextView(context)
    private val moneyView = TextView(context)
    private var eyesStatusListener: ((Boolean) -> Unit)? = null

    init {
        orientation = VERTICAL
        addView(LinearLayout(context).apply {
            addView(titleView)
            addView(eyesView)
        })
        addView(moneyView)
        moneyView.textSize = 20f
        eyesView.setOnClickListener {
            val hidden = !WalletPreferences.isPrivacyHidden(context)
            WalletPreferences.setPrivacyHidden(context, hidden)
            eyesStatusListener?.invoke(hidden)
        }
    }

    fun setData(title: String?, money: String?, showEyes: Boolean) = setData(title, money, null, showEyes)

    fun setData(title: String?, leftContent: String?, rightContent: String?, showEyes: Boolean) {
        titleView.text = title
        moneyView.text = (leftContent ?: "") + (rightContent ?: "")
        eyesView.visibility = if (showEyes) VISIBLE else GONE
        eyesView.setText(if (WalletPreferences.isPrivacyHidden(context)) R.string.wallet_privacy_show else R.string.wallet_privacy_hide)
    }

    fun setEyesStatusListener(listener: (Boolean) -> Unit) {
        eyesStatusListener = listener
    }
}
