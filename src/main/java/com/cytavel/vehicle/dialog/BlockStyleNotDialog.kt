package com.cytavel.vehicle.dialog

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * Base of a page message's dialog that does not block the page (a bottom sheet or a middle
 * dialog; TaskManagerFragment shows them): the message's layout, the confirm and close callbacks
 * the page's message queue hears, and the page's picture (snapshot) a dialog may show behind it.
 */
abstract class BlockStyleNotDialog : DialogFragment() {

    /** msgId, msgBizCode, whether the queue waits (skips its next message), and the data status. */
    @JvmField
    protected var confirmCallback: ((msgId: String, msgBizCode: String, skipNextStep: Boolean, dataStatus: Int) -> Unit)? = null

    @JvmField
    protected var closeCallback: ((msgId: String, msgBizCode: String) -> Unit)? = null

    private var snapshot: Bitmap? = null
    private var touchOutsideCancelable = true
    private var dismissListener: DialogInterface.OnDismissListener? = null

    abstract fun getLayoutResId(): Int

    open fun isBottomSheet(): Boolean = false

    /** Called once the dialog is on screen. */
    open fun onShowCompleted() {}

    fun getConfirmCallback() = confirmCallback

    fun getCloseCallback() = closeCallback

    fun setCallbacks(
        confirm: ((msgId: String, msgBizCode: String, skipNextStep: Boolean, dataStatus: Int) -> Unit)?,
        close: ((msgId: String, msgBizCode: String) -> Unit)?
    ) {
        confirmCallback = confirm
        closeCallback = close
    }

    fun setSnapshot(bitmap: Bitmap?) {
        snapshot = bitmap
    }

    fun getSnapshot(): Bitmap? = snapshot

    fun hostActivity(): Activity? = activity

    fun setTouchOutsideCancelable(cancelable: Boolean) {
        touchOutsideCancelable = cancelable
        dialog?.setCanceledOnTouchOutside(cancelable)
    }

    fun setOnDismissListener(listener: DialogInterface.OnDismissListener) {
        dismissListener = listener
    }

    /** A middle dialog's width as a share of the screen's; a bottom sheet keeps its own. */
    fun setDialogWidth(widthRatio: Float) {
        if (isBottomSheet()) {
            return
        }
        val window = dialog?.window ?: return
        window.setLayout((resources.displayMetrics.widthPixels * widthRatio).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    fun showDialog(fragmentManager: FragmentManager) {
        show(fragmentManager, javaClass.name)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = if (isBottomSheet()) BottomSheetDialog(requireContext(), theme) else super.onCreateDialog(savedInstanceState)
        dialog.setCanceledOnTouchOutside(touchOutsideCancelable)
        dialog.setOnShowListener { onShowCompleted() }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutResId(), container, false)

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener?.onDismiss(dialog)
    }
}
