package com.cytavel.vehicleplatform.view.dialog

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * Base of the vehicle dialogs: a DialogFragment showing [getContentViewId], centred, or at the
 * bottom when [useBottomSheet] is true (full width, as high as its content, over the dimmed page),
 * with its width set as a fraction of the screen. The window itself is clear: each layout draws
 * its own card, as wide as the width the dialog sets.
 */
abstract class VehicleBaseDialog : DialogFragment(), DialogInterface {
    private var canceledOnTouchOutside = true
    private var atBottom = false
    private var dismissListener: ((DialogInterface) -> Unit)? = null
    private var cancelListener: ((DialogInterface) -> Unit)? = null

    @LayoutRes
    abstract fun getContentViewId(): Int

    open fun useBottomSheet(): Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getContentViewId(), container, false)

    override fun onStart() {
        super.onStart()
        dialog?.setCanceledOnTouchOutside(canceledOnTouchOutside)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        if (useBottomSheet()) {
            setDialogBottom()
        } else if (atBottom) {
            dialog?.window?.setGravity(Gravity.BOTTOM)
        }
    }

    fun setCanceledOnTouchOutside(cancel: Boolean) {
        canceledOnTouchOutside = cancel
        dialog?.setCanceledOnTouchOutside(cancel)
    }

    /**
     * The window's width as this fraction of the screen's, e.g. 0.85f for 85%.
     */
    open fun setDialogWidth(scale: Float) {
        val window = dialog?.window ?: return
        val width = (resources.displayMetrics.widthPixels * scale).toInt()
        window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Shows the dialog at the bottom of the screen, full width.
     */
    fun setDialogBottom() {
        atBottom = true
        dialog?.window?.setGravity(Gravity.BOTTOM)
        setDialogWidth(1f)
    }

    /**
     * A tap outside the sheet cancels it.
     */
    fun setBottomSheetTouchCancelable() {
        setCanceledOnTouchOutside(true)
    }

    override fun cancel() {
        dialog?.cancel()
    }

    fun setOnDismissListener(listener: (DialogInterface) -> Unit) {
        dismissListener = listener
    }

    fun setOnCancelListener(listener: (DialogInterface) -> Unit) {
        cancelListener = listener
    }

    open fun show(fragmentManager: FragmentManager) {
        show(fragmentManager, javaClass.simpleName)
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        cancelListener?.invoke(dialog)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener?.invoke(dialog)
    }
}
