package com.cytavel.userbundle.business.wallet.homev2.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

/** A count of the wallet's asset cards (coupons, reward, red packets, ride cards): title, value and, where shown, a line under them. */
class WalletAssetSubjectView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val titleView = TextView(context)
    private val valueView = TextView(context)
    private val contentView = TextView(context)

    init {
        orientation = VERTICAL
        addView(valueView)
        addView(titleView)
        addView(contentView)
    }

    fun setData(title: String?, value: String?) = setData(title, value, null, false)

    fun setData(title: String?, value: String?, content: String?, showContent: Boolean) {
        titleView.text = title
        valueView.text = value
        contentView.text = content
        contentView.visibility = if (showContent && !content.isNullOrEmpty()) VISIBLE else GONE
    }
}
