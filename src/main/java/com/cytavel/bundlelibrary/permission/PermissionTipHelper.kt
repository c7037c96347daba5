package com.cytavel.bundlelibrary.permission

import android.app.Activity
import android.app.AlertDialog
import android.content.Context

/** Tells the user why a permission is asked for before the system asks; the answer goes to the callback. */
object PermissionTipHelper {

    interface Callback {
        fun onConfirm()
        fun onCancel()
    }

    /** Without a screen to show it on, the tip counts as confirmed. */
    @JvmStatic
    fun show(context: Context, title: String, message: String, callback: Callback) {
        if (context !is Activity || context.isFinishing) {
            callback.onConfirm()
            return
        }
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok) { dialog, _ ->
                dialog.dismiss()
                callback.onConfirm()
            }
            .setNegativeButton(android.R.string.cancel) { dialog, _ ->
                dialog.dismiss()
                callback.onCancel()
            }
            .setCancelable(false)
            .show()
    }
}
