/*
 * Handles taps on the withdrawal tips action. When the tips carry an action URL that passes the
 * hasText check, it records a click event and opens that URL through IntentNavigator from the
 * withdrawal activity. Without such a URL the tap does nothing.
 */
package com.cytavel.userbundle.business.withdrawal

import android.view.View

import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener
import com.cytavel.bundlelibrary.util.IntentNavigator
import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.magiccube.utils.SafeUtils
import com.cytavel.userbundle.business.balancedetail.model.entity.WithdrawDetailEntity

class WithdrawTipsClickListener(private val tips: WithdrawDetailEntity.Tips, private val activity: UserWithdrawalActivity) : NoDoubleClickListener() {
    override fun onNoDoubleClick(view: View) {
        if (SafeUtils.hasText(tips.actionUrl)) {
            val clickEvent = ClickButtonEvent("bike", "APP_\u4f59\u989d\u63d0\u73b0\u9875", "withdrawal_marketing")
            HiUbtManager.getInstance().trackEvent(clickEvent)

            IntentNavigator.from(activity).setUrl(tips.actionUrl).start()
        }
    }
}
