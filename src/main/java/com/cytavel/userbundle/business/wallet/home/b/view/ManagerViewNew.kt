/*
 * Offers the same three management rows as the LinearLayout variant, inflated from a separate
 * layout inside a FrameLayout. Taps on the deposit and password-free payment rows are debounced,
 * and the exchange tap is passed straight through. All three taps go to the OnClickListener set by
 * setOnClickListener, and setDepositText writes only the deposit text.
 */
package com.cytavel.userbundle.business.wallet.home.b.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.cytavel.rentcar.R
import com.cytavel.ui.util.DebouncedClickListener
import kotlinx.android.synthetic.main.user_wallet_view_manager_new.view.*

class ManagerViewNew @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    // Null until setOnClickListener runs, so taps made before then reach no callback.
    private var onClickListener: OnClickListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.user_wallet_view_manager_new, this)
        rlManageDeposit.setOnClickListener(object : DebouncedClickListener() {
            override fun onNoDoubleClick(v: View) {
                onClickListener?.onManageDepositClick(v)
            }
        })

        rlPayWithOutPwd.setOnClickListener(object : DebouncedClickListener() {
            override fun onNoDoubleClick(v: View) {
                onClickListener?.onPayWhitOutPwdClick(v)
            }
        })

        llDoCouponExchange.setOnClickListener { v ->
            onClickListener?.onExchangeCouponClick(v)
        }
    }

    fun setDepositText(deposit: String, canJump: Boolean) {
        tvDepositInfo.text = deposit
    }

    fun setOnClickListener(onClickListener: OnClickListener) {
        this.onClickListener = onClickListener
    }

    // Each callback receives the row view that was tapped.
    interface OnClickListener {
        fun onManageDepositClick(view: View)
        fun onPayWhitOutPwdClick(view: View)
        fun onExchangeCouponClick(view: View)
    }
}
