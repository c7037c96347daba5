/*
 * Wraps createDialog in a DialogFragment. new_ stores the three texts in the arguments bundle, so
 * they survive fragment recreation, and onCreateDialog reads them back. The click callback is a
 * plain field, so a recreated fragment has no callback.
 */
package com.cytavel.hb.web.view

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent

import androidx.fragment.app.DialogFragment

class MyAlertDialogFragment : DialogFragment() {

    /**
     * Not kept in the arguments; after the system recreates the fragment this is null and the
     * button only dismisses.
     */
    internal var onPositiveButtonClick: (() -> Unit)? = null

    /**
     * Always false, so back presses and outside taps cannot cancel the fragment, whatever
     * setCancelable is given.
     */
    override fun isCancelable(): Boolean = false

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Defaults apply only when a key is missing; with null arguments all three texts are null.
        val title = arguments?.getString("title", "")
        val message =
            arguments?.getString("message", "当前版本过低，已完成升级准备，请刷新后重新进入使用，谢谢。")
        val confirmText = arguments?.getString("confirmText", "")
        return createDialog(
            requireActivity(),
            title,
            message,
            confirmText,
            DialogInterface.OnClickListener { dialog, _ ->
                onPositiveButtonClick?.invoke()
                dialog.dismiss()
            })
            .apply {
                setCancelable(false)
                setCanceledOnTouchOutside(false)
                setOnKeyListener { _, keyCode, _ -> keyCode == KeyEvent.KEYCODE_BACK }
            }
    }

    companion object {
        fun new_(
            title: String,
            message: String,
            confirmText: String
        ): MyAlertDialogFragment {
            return MyAlertDialogFragment().apply {
                val args = Bundle().apply {
                    putString("title", title)
                    putString("message", message)
                    putString("confirmText", confirmText)
                }
                arguments = args
            }
        }
    }
}
