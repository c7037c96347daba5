/*
 * A Dialog subclass themed HMUI_TipDialog by default, plus a Builder that produces a loading
 * dialog. build() sets the vertical loading layout as content and writes the tip text into tv_tip.
 * It hides that TextView when the text is empty and gives the window the dialogWindowAnim
 * animations.
 */
package com.cytavel.ui.app.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.TextView
import com.cytavel.rentcar.R

class HMUILoadingDialog @JvmOverloads constructor(context: Context,themeResId:Int = R.style.HMUI_TipDialog):Dialog(context,themeResId) {

    class Builder(private val context: Context) {
        /**
         * Default tip text. Passing an empty string through withTipWord or setTipWord makes
         * build() hide the tip view instead of showing blank text.
         */
        private var tipWord: String = "加载中"
        private var cancelable: Boolean = true


        fun getTipWord(): String {
            return tipWord
        }

        fun setTipWord(tipWord: String) {
            this.tipWord = tipWord
        }

        fun withTipWord(tipWord: String): Builder {
            this.tipWord = tipWord
            return this
        }

        /**
         * Creates a new dialog on every call, so one builder can produce several independent
         * dialogs.
         */
        fun build(): HMUILoadingDialog {
            val dialog = HMUILoadingDialog(context)
            dialog.setCancelable(cancelable)
            dialog.setContentView(com.cytavel.hellobikeatlas.R.layout.layout_hmui_loading_vertical_dialog)
            val tvTip = dialog.findViewById<TextView>(R.id.tv_tip)
            tvTip.text = getTipWord()
            // Example: withTipWord("") gives isEmpty() true, so the view becomes GONE.
            tvTip.visibility = if (getTipWord().isEmpty()) View.GONE else View.VISIBLE

            val layoutParams = dialog.window?.attributes
            dialog.window?.attributes = layoutParams
            // If the dialog has no window, the safe call skips the animation silently.
            dialog.window?.setWindowAnimations(R.style.dialogWindowAnim)
            return dialog
        }
    }
}
