/*
 * Holds one loading dialog of each of two styles for a context, closing the old one before each
 * show and dismissing it on close. Every show and dismiss is wrapped so exceptions are printed
 * instead of thrown.
 */
package com.cytavel.allpay.base.dialog

import android.app.Activity
import android.content.Context
import com.cytavel.ui.app.dialog.HMUILoadingDialog

class PayLoading(val context: Context) {
    private var loadingDialog: HMUILoadingDialog? = null
    private var horizontalDialog: PayHorizontalLoadingDialog? = null
    private fun runSafely(block: () -> Unit) {
        try {
            block()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun showHorizontalLoading(text:String,cancelable:Boolean = true) {
        closeHorizontalLoading()
        val builder = PayHorizontalLoadingDialog.Builder(context)
        builder.setText(text)
        horizontalDialog = builder.build()
        horizontalDialog?.setCanceledOnTouchOutside(false)
        horizontalDialog?.setCancelable(cancelable)
        // The dialog is built for any context but only shown for an Activity that is not finishing
        // or destroyed; a non-Activity context never shows it.
        if (context is Activity && !context.isFinishing && !context.isDestroyed) {
            runSafely {
                horizontalDialog?.show()
            }
        }
    }

    fun showLoading(cancelable: Boolean = true) {
        closeLoading()
        val builder = HMUILoadingDialog.Builder(context)
        builder.setTipWord("加载中")
        loadingDialog = builder.build()
        loadingDialog?.setCanceledOnTouchOutside(false)
        loadingDialog?.setCancelable(cancelable)
        if (context is Activity && !context.isFinishing && !context.isDestroyed) {
            runSafely { loadingDialog?.show() }
        }
    }

    fun closeLoading() {
        // Only a showing dialog is dismissed; the reference is kept, so a later show closes and
        // replaces it.
        if (loadingDialog != null && loadingDialog!!.isShowing) {
            runSafely { loadingDialog?.dismiss() }
        }
    }

    fun closeHorizontalLoading() {
        if (horizontalDialog != null && horizontalDialog!!.isShowing) {
            runSafely { horizontalDialog?.dismiss() }
        }
    }
}
