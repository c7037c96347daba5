/*
 * Translucent loading dialog with a tip text, made through its nested Builder, which inflates the
 * layout, fills or hides the tip and sets the window alpha and fade animation.
 */
package com.cytavel.allpay.base.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.cytavel.rentcar.R

class PayHorizontalLoadingDialog : Dialog {
    constructor(context: Context) : this(context, R.style.Pay_Base_TipDialog)
    constructor(context: Context, themeResId: Int) : super(context, themeResId)
    class Builder constructor(private val context: Context) {
        private var text = "加载中"
        private var cancelable = true
        fun getText(): String {
            return text
        }
        fun setText(text: String) {
            this.text = text
        }
        // Each call makes a new dialog; cancelable stays true here because the builder has no
        // setter for it, and PayLoading overrides it afterwards.
        fun build(): PayHorizontalLoadingDialog {
            val dialog = PayHorizontalLoadingDialog(context)
            dialog.setCancelable(cancelable)
            dialog.setContentView(com.cytavel.hellobikeatlas.R.layout.pay_base_loading_horizontal_dialog)
            val tvTip = dialog.findViewById<TextView>(R.id.tv_tip)
            tvTip.text = getText()
            // An empty text hides the tip view entirely rather than leaving a blank line.
            tvTip.visibility = if (getText().isEmpty()) View.GONE else View.VISIBLE
            val lp: WindowManager.LayoutParams? = dialog.window?.attributes
            // Alpha 0.8 makes the whole dialog window 80% opaque; a null window skips this.
            lp?.alpha = 0.8f
            dialog.window?.attributes = lp
            dialog.window?.setWindowAnimations(R.style.pay_base_dialog_fade_anim)
            return dialog
        }
    }
}
