package com.cytavel.userbundle.business.login.view

import android.app.Activity
import android.content.Context
import android.widget.TextView
import com.cytavel.rentcar.R
import com.cytavel.ui.app.dialog.HMUILoadingDialog

/**
 * The sign-in screens' loading dialog while a login runs: back and outside taps do not close it;
 * shown and hidden only while its screen is alive.
 */
object CantCancelLoadingDialogHelper {

    @JvmStatic
    fun getLoadingDialog(context: Context): HMUILoadingDialog {
        val dialog = HMUILoadingDialog.Builder(context).withTipWord("").build()
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    @JvmStatic
    @JvmOverloads
    fun showLoading(context: Context?, dialog: HMUILoadingDialog?, tip: String? = null) {
        if (dialog == null || !isAlive(context) || dialog.isShowing) return
        dialog.findViewById<TextView>(R.id.tv_tip)?.let { tipView ->
            tipView.text = tip ?: ""
            tipView.visibility = if (tip.isNullOrEmpty()) android.view.View.GONE else android.view.View.VISIBLE
        }
        dialog.show()
    }

    @JvmStatic
    fun hideLoading(context: Context?, dialog: HMUILoadingDialog?) {
        if (dialog == null || !dialog.isShowing || !isAlive(context)) return
        dialog.dismiss()
    }

    private fun isAlive(context: Context?): Boolean =
        context != null && !(context is Activity && (context.isFinishing || context.isDestroyed))
}
