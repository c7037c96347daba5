/*
 * Builds and drives the pre-cashier channel bottom dialog. show() splits the channels into visible
 * items and held-back folded ones, wires the adapter and PreCashierView to the handler classes,
 * and shows the dialog. Those handlers call back into addItemsTo, notifySelected and
 * dismissDialog. The activity is held weakly, so closing can check whether the host is still
 * alive.
 */
package com.cytavel.allpay.precashier.helper

import android.app.Activity
import com.cytavel.allpay.base.dialog.PayBaseBottomDialog
import com.cytavel.allpay.paycomponent.adapter.HelloPayTypeAdapter
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.precashier.entity.PreCashierDialogRequest
import com.cytavel.allpay.precashier.ubt.PreCashierTracker
import com.cytavel.allpay.precashier.view.PreCashierView
import java.lang.ref.WeakReference

internal class PreCashierDialogController {

    private val channelItems = mutableListOf<PayTypeBean>()
    /**
     * Folded, unchecked channels, inserted only when the "more" row is tapped.
     */
    private val pendingItems = mutableListOf<PayTypeBean>()
    private var onItemSelected: ((PayTypeBean) -> Unit)? = null
    private var dialog: PayBaseBottomDialog? = null
    private var activity: WeakReference<Activity>? = null
    /**
     * Index in channelItems of the first checked channel, or -1 when none is checked.
     */
    private var selectedPosition = -1

    /**
     * Shows the request's channels in a bottom dialog: folded ones (checkFold, unless checked)
     * behind the "more" row. A tapped channel goes to [onSelected] and closes the dialog.
     */
    fun show(act: Activity, request: PreCashierDialogRequest, onSelected: (PayTypeBean) -> Unit) {
        val data = request.payChannelData ?: return
        activity = WeakReference(act)
        onItemSelected = onSelected
        for (item in data.channelList.orEmpty()) {
            // A checked channel always stays visible, even when checkFold is true.
            if (item.checkFold && !item.isCheck) pendingItems.add(item) else channelItems.add(item)
        }
        selectedPosition = channelItems.indexOfFirst { it.isCheck }
        val adapter = HelloPayTypeAdapter(request.amount ?: "0", channelItems, "PreCashier",
            null, data.supportMultiSign)
        val clickHandler = ItemClickHandler(this, adapter)
        adapter.setOnItemClickListener { _, _, position -> clickHandler.invoke(position) }
        adapter.onItemSelected = ItemCheckHandler(this, adapter)
        val view = PreCashierView(act)
        view.setListAdapter(adapter)
        view.onCancelListener = DismissHandler(this)
        view.onMorePayChannelViewClickListener = AdapterReadyHandler(this, adapter)
        // The "more" row appears only when something was folded.
        if (pendingItems.isNotEmpty()) {
            view.setMorePayChannelView(data.hasActivityPop, data.moreChannelTip, data.foldPromptTag)
        }
        // Loads and scrolls to the checked row; with none checked the position passed is -1.
        view.load(selectedPosition)
        view.scrollToPosition(selectedPosition)
        dialog = PayBaseBottomDialog(act).also {
            it.setContentView(view)
            it.show()
        }
        PreCashierTracker.preCashierDialogPage(true)
    }

    fun dismissDialog() {
        val act = activity?.get()
        // A destroyed or finishing activity skips dismissal; a collected activity (null reference)
        // does not block it.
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

    fun addItemsTo(adapter: HelloPayTypeAdapter) {
        for (item in pendingItems) {
            // Each folded item is inserted at its own stored position, not appended.
            adapter.addData(item.position, item)
        }
    }

    fun notifySelected(item: PayTypeBean?) {
        item?.let {
            onItemSelected?.invoke(it)
            PreCashierTracker.preCashierDialogItemClick()
        }
        dismissDialog()
    }
}
