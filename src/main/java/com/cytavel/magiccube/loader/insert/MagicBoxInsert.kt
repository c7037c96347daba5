/*
 * Presents a MagicBoxLayout in a full-screen WKDialogV2 over the activity found from the layout's
 * context, and forwards the dialog's show and dismiss events to the registered InsertListener.
 * Calling dismiss records whether the close came from X before dismissing the dialog, so the
 * dismiss listener can release the layout and report that flag.
 */
package com.cytavel.magiccube.loader.insert

import android.app.Dialog
import com.cytavel.magiccube.loader.LoaderConfig
import com.cytavel.magiccube.utils.findActivity
import com.cytavel.magiccube.utils.isActivityAlive
import com.cytavel.magiccube.utils.runSafely
import com.cytavel.magiccube.widget.MagicBoxLayout

class MagicBoxInsert(
    private val magicBoxLayout: MagicBoxLayout,
    private val params: LoaderConfig
) : WKInsert {

    private var listener: InsertListener? = null
    /**
     * Resolved on first use; show returns early when the context yields no activity.
     */
    private val activity by lazy {
        magicBoxLayout.context.findActivity()
    }
    private var dialog: Dialog? = null
    private var dismissByClickX = false

    private fun releaseMagicBoxLayout() {
        runSafely { magicBoxLayout.release() }
    }

    override fun show() {
        if (activity == null) return
        // A dead activity gets no dialog, but the layout is still released.
        if (!activity!!.isActivityAlive()) {
            // 容错处理
            releaseMagicBoxLayout()
            return
        }
        var dialog: Dialog? = this.dialog
        if (dialog == null) {
            dialog =
                WKDialogV2.create(activity!!, magicBoxLayout, params)
        }
        dialog.setOnShowListener { dialog ->
            listener?.onShow()
        }
        dialog.setOnDismissListener { dialog ->
            releaseMagicBoxLayout()
            listener?.onDismiss(dismissByClickX)
        }
        dialog.show()
        this.dialog = dialog
    }

    override fun setListener(listener: InsertListener) {
        this.listener = listener
    }

    override fun dismiss(followX: Boolean) {
        dismissByClickX = followX
        dialog?.dismiss()
    }
}
