package com.cytavel.allpay.precashier.helper

import android.app.Activity
import com.cytavel.allpay.base.dialog.PayBaseBottomDialog
import com.cytavel.allpay.paycomponent.adapter.HelloPayTypeAdapter
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.precashier.ubt.PreCashierTracker
import java.lang.ref.WeakReference

internal class PreCashierDialogController {

    private val channelItems = mutableListOf<PayTypeBean>()
    private val pendingItems = mutableListOf<PayTypeBean>()
    private var onItemSelected: ((PayTypeBean) -> Unit)? = null
    private var dialog: PayBaseBottomDialog? = null
    private var activity: WeakReference<Activity>? = null
    private var selectedPosition = -1

    /**
     * Does nothing when the activity is destroyed or finishing, or when the dialog is absent or
     * hidden. Exceptions from dismiss are caught and printed, so callers need no guard.
     */
    fun dismissDialog() {
        val act = activity?.get()
        if (act?.isDestroyed == true || act?.isFinishing == true) return
        val dlg = dialog
        if (dlg != null && dlg.isShowing) {
            try {
                PreCashierTracker.preCashierDialogPage(false)
                dlg.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Each pending item is inserted at its own position, so that position must be within the
     * adapter's size at the moment of insertion.
     */
    fun addItemsTo(adapter: HelloPayTypeAdapter) {
        for (item in pendingItems) {
            adapter.addData(item.position, item)
        }
    }

    /**
     * A null item skips the callback and tracking, but the dialog is still dismissed.
     */
    fun notifySelected(item: PayTypeBean?) {
        item?.let {
            onItemSelected?.invoke(it)
            PreCashierTracker.preCashierDialogItemClick()
        }
        dismissDialog()
    }
}
