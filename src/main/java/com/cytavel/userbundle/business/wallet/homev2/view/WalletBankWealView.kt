/*
 * Inflates the bank benefit card layout into this LinearLayout and keeps the last non-null
 * BankBenefitData passed to setData. The more row's click, installed by setClickListener, passes
 * the stored url to the listener's gotoWeb and tracks a click event. The url is read when the
 * click happens, so the two setters can be called in either order.
 */
package com.cytavel.userbundle.business.wallet.homev2.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.rentcar.R
import com.cytavel.userbundle.business.wallet.homev2.model.entity.BankBenefitData

class WalletBankWealView @JvmOverloads constructor(context: Context,
                                                   attributeSet: AttributeSet?,
                                                   defStyleAttr: Int = 0)
    : LinearLayout(context, attributeSet, defStyleAttr) {

    private var onClickListener: OnClickListener? = null

    private var bankBenefitData: BankBenefitData? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.user_wallet_dsl_bankweal_card, this)
    }

    fun setClickListener(onClickListener: OnClickListener) {
        this.onClickListener = onClickListener
        // If setData was never called with data, the click still fires gotoWeb(null).
        findViewById<LinearLayout>(R.id.user_wallet_dsl_bankweal_card_more_ll).setOnClickListener {
            this@WalletBankWealView.onClickListener?.gotoWeb(bankBenefitData?.url)
            UbtTracker.getInstance().track(ClickButtonEvent("platform", "app_wallet_new", "platform_platform_bank_more"))
        }
    }

    fun setData(bankBenefitData: BankBenefitData?) {
        // A null argument keeps whatever data was stored before.
        if (bankBenefitData == null) return
        this.bankBenefitData = bankBenefitData

    }

    interface OnClickListener {
        fun gotoWeb(url: String?)
    }
}
