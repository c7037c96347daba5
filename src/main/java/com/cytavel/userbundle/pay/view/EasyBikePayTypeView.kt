package com.cytavel.userbundle.pay.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.publicbundle.storage.CacheStore
import com.cytavel.publicbundle.utils.DensityUtil
import com.cytavel.rentcar.R

/**
 * The pay pages' choice of how to pay: Alipay (with the promotion text it is given), and folded
 * behind "more" until it is shown, WeChat Pay. One row is chosen at a time; unfolding is kept
 * ("sp_pay_fold_show"), as the pages read it back.
 */
class EasyBikePayTypeView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val aliRow = row(context.getString(R.string.user_str_pay_type_ali), PAY_TYPE_ALI)
    private val aliActiveView = TextView(context).apply {
        setTextColor(Color.parseColor("#FF5A00"))
        visibility = View.GONE
    }
    private val wxRow = row(context.getString(R.string.user_str_pay_type_wx), PAY_TYPE_WX)
    private val moreView = TextView(context).apply {
        text = context.getString(R.string.user_str_pay_type_more)
        gravity = Gravity.CENTER
        setTextColor(Color.parseColor("#0B82F1"))
        setPadding(0, DensityUtil.dp2px(context, 10f), 0, DensityUtil.dp2px(context, 10f))
        setOnClickListener {
            setPayMoreShow(true)
            CacheStore.getInstance(context, "sp_pay_fold_show").putBoolean("pay_fold_show", true)
        }
    }

    /** The chosen pay type: [PAY_TYPE_ALI] or [PAY_TYPE_WX]. */
    var payType: Int = PAY_TYPE_ALI
        private set

    init {
        orientation = VERTICAL
        addView(aliRow)
        addView(aliActiveView)
        addView(wxRow)
        addView(moreView)
        select(PAY_TYPE_ALI)
        setPayMoreShow(false)
    }

    private fun row(label: String, type: Int) = TextView(context).apply {
        text = label
        setTextColor(Color.parseColor("#333333"))
        val padding = DensityUtil.dp2px(context, 14f)
        setPadding(padding, padding, padding, padding)
        setOnClickListener { select(type) }
    }

    private fun select(type: Int) {
        payType = type
        aliRow.isSelected = type == PAY_TYPE_ALI
        wxRow.isSelected = type == PAY_TYPE_WX
        for (row in listOf(aliRow, wxRow)) {
            row.setBackgroundColor(Color.parseColor(if (row.isSelected) "#DCEBFC" else "#FFFFFF"))
        }
    }

    fun setAliPayActiveText(text: String?) {
        aliActiveView.text = text
        aliActiveView.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    /** Shows the folded pay types (and hides "more"), or folds them. */
    fun setPayMoreShow(show: Boolean) {
        wxRow.visibility = if (show) View.VISIBLE else View.GONE
        moreView.visibility = if (show) View.GONE else View.VISIBLE
    }

    companion object {
        /** The pay type codes of the app's payment records (UserPaymentUbtLogValues). */
        const val PAY_TYPE_WX = 1
        const val PAY_TYPE_ALI = 2
    }
}
