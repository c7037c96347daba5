/*
 * Builds a themed loading dialog; the Builder collects the message, cancelability and an optional
 * auto-dismiss delay, and create() applies them.
 */
package com.cytavel.vehicle.ui.loading

import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.view.View
import android.widget.TextView

import com.cytavel.rentcar.R

class HMUILoading @JvmOverloads constructor(
    context: Context,
    themeResId: Int = R.style.HMUI_Loading
) : Dialog(context, themeResId) {
    class Builder(val context: Context) {
        var text: String = "加载中"
        /**
         * In seconds; zero or less means no auto-dismiss.
         */
        var dismissTime: Long = 0L
        var cancel: Boolean = true

        fun setDismissTimes(time: Long): HMUILoading.Builder {
            this.dismissTime = time
            return this
        }

        fun setCancelable(isCancelable: Boolean): HMUILoading.Builder {
            this.cancel = isCancelable
            return this
        }

        fun setTextWord(word: String): HMUILoading.Builder {
            this.text = word
            return this
        }

        fun create(): HMUILoading {
            val loading = HMUILoading(context)
            loading.setContentView(com.cytavel.hellobikeatlas.R.layout.hmui_common_layout_loading)
            loading.setCancelable(cancel)
            val tvWord = loading.findViewById<TextView>(R.id.tvWord)
            tvWord.text = text
            // Empty text hides the label; the default text keeps it visible.
            tvWord.visibility = if (text.isEmpty()) View.GONE else View.VISIBLE
            if (dismissTime > 0L) {
                // The timer starts at create(), not show(); for example, 3 gives 3000 ms. The
                // no-arg Handler needs a Looper on the calling thread, and the isShowing check
                // skips the dismiss if the dialog is already closed.
                Handler().postDelayed({
                    if (loading.isShowing) {
                        loading.dismiss()
                    }
                }, dismissTime * 1000)
            }
            return loading
        }
    }
}
