package com.cytavel.middle.securitycenter.view

import android.content.Context
import com.cytavel.rentcar.R
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider

/**
 * 拨打电话前的确认：确认或取消交给 [CallPoliceListener]。
 */
class CallPoliceDialog(private val context: Context, private val listener: CallPoliceListener) {

    interface CallPoliceListener {
        fun onCancel()

        fun onConfirm()
    }

    fun show() {
        HMUIDialogHelper.Builder01(context)
            .setTitle(context.getString(R.string.sc_call_confirm_title))
            .setMessage(context.getString(R.string.sc_call_confirm_message))
            .addButton(IDialogContentProvider.DialogConfig().apply {
                title = context.getString(R.string.sc_call_confirm_cancel)
                buttonType = 1
                clickListener = android.view.View.OnClickListener { listener.onCancel() }
            })
            .addButton(IDialogContentProvider.DialogConfig().apply {
                title = context.getString(R.string.sc_call_confirm_call)
                clickListener = android.view.View.OnClickListener { listener.onConfirm() }
            })
            .create()
            .show()
    }
}
