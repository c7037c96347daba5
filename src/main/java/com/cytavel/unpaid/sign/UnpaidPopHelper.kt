package com.cytavel.unpaid.sign

import android.app.Activity
import android.view.View
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.cytavel.unpaid.UnpaidOrderActivity
import com.cytavel.unpaid.model.entity.UnPaidInfo

/**
 * Shows the user's unpaid orders: with isShowPop a notice dialog comes first and its pay button
 * opens the unpaid-order cashier; without it the cashier opens at once.
 */
object UnpaidPopHelper {

    fun show(activity: Activity, isShowPop: Boolean, info: UnPaidInfo) {
        if (!isShowPop) {
            UnpaidOrderActivity.start(activity, info)
            return
        }
        val builder = HMUIDialogHelper.Builder02(activity)
            .setMessage("您有${info.orders.size}笔未付订单，共${info.totalAmount}元，请先完成支付")
        val later = IDialogContentProvider.DialogConfig()
        later.title = "稍后"
        later.buttonType = 1
        later.clickListener = View.OnClickListener { v -> HMUIDialogHelper.dismiss(v) }
        val pay = IDialogContentProvider.DialogConfig()
        pay.title = "去支付"
        pay.buttonType = 0
        pay.clickListener = View.OnClickListener { v ->
            HMUIDialogHelper.dismiss(v)
            UnpaidOrderActivity.start(activity, info)
        }
        builder.addButton(later)
        builder.addButton(pay)
        builder.create().show()
    }
}
