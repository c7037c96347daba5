/*
 * Shows short or long toasts, optionally with an icon, through static helpers that fill a private
 * Builder and call show on the resulting instance. Every helper passes the application context,
 * and an icon of -1 marks a text-only toast. Companion fields remember the last toast, text, icon
 * and show time across all calls, so show can drop repeats within two seconds and cancel the toast
 * before it. On API 30 and above while the app is not in the foreground, only plain text is set;
 * otherwise a centered custom view is inflated, either text-only or icon plus text.
 */
package com.cytavel.ui.widget

import android.content.Context
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.blankj.utilcode.util.AppUtils
import com.cytavel.hellobikeatlas.R
import com.cytavel.ui.util.ToastCompat
import java.lang.ref.WeakReference

/**
 * Toast 工具类
 *
 * 使用方式：
 * HMUIToast.toast(context, "普通提示")
 * HMUIToast.toastLong(context, "长时间提示")
 * HMUIToast.toastSuccess(context, "成功提示")
 * HMUIToast.toastFail(context, "失败提示")
 * HMUIToast.toastWarning(context, "警告提示")
 */
class HMUIToast private constructor(builder: Builder) {
    private var context: Context = builder.context
    private var text: String? = builder.text
    private var icon: Int = builder.icon
    private var duration: Int = builder.duration

    companion object {
        /**
         * Held weakly so the shared companion does not keep an old toast alive; the initial
         * lastShowTime of -1 makes the first elapsed time far above 2000, so the first toast is
         * never treated as a repeat.
         */
        private var lastToast: WeakReference<Toast>? = null
        private var lastText: String? = ""
        private var lastIcon: Int = -1
        private var lastShowTime: Long = -1L

        /**
         * Creates a Builder, lets the caller's block set text, icon and duration on it, then
         * returns the built instance for show.
         */
        private inline fun build(context: Context, block: Builder.() -> Unit): HMUIToast {
            val builder = Builder(context)
            block(builder)
            return builder.build()
        }

        @JvmStatic
        fun toast(context: Context, text: String?) {
            build(context.applicationContext) {
                this.text = text
                this.duration = 0
            }.show()
        }

        @JvmStatic
        fun toastLong(context: Context, text: String?) {
            build(context.applicationContext) {
                this.text = text
                this.duration = 1
            }.show()
        }

        @JvmStatic
        fun toastSuccess(context: Context, text: String? = "") {
            build(context.applicationContext) {
                this.text = text
                this.icon = com.cytavel.rentcar.R.drawable.hmui_pop_icon_success
                this.duration = 0
            }.show()
        }

        @JvmStatic
        fun toastWarning(context: Context, text: String? = "") {
            build(context.applicationContext) {
                this.text = text
                this.icon = com.cytavel.rentcar.R.drawable.hmui_pop_icon_alert
                this.duration = 0
            }.show()
        }

        @JvmStatic
        fun toastFail(context: Context, text: String? = "") {
            build(context.applicationContext) {
                this.text = text
                this.icon = com.cytavel.rentcar.R.drawable.hmui_pop_icon_failed
                this.duration = 0
            }.show()
        }
    }

    private fun show() {
        // A text toast, marked by an icon below zero, with null or empty text is dropped; an icon
        // toast with empty text still shows, with its label hidden.
        if (icon < 0 && text.isNullOrEmpty()) return
        // The same text and icon within 2000 ms is ignored; e.g. "Saved" shown at t=1000 and asked
        // for again at t=2500 gives 1500 < 2000 and returns, while at t=3100 it shows.
        if (lastText == text && lastIcon == icon && System.currentTimeMillis() - lastShowTime < 2000) {
            return
        }
        // Cancels the previous toast, if still reachable, so the new one replaces it instead of
        // waiting behind it.
        lastToast?.get()?.cancel()

        // Custom toast views are not shown from the background on API 30 and above, so this branch
        // sets plain text only and ignores the icon.
        val toast = if (Build.VERSION.SDK_INT > 29 && !AppUtils.isAppForeground()) {
            Toast(context).apply {
                // Any exception while building or showing is caught and dropped; the last-shown
                // fields are updated only when the steps before them succeed.
                runCatching {
                    val str = if (text.isNullOrBlank()) "" else text
                    duration = this@HMUIToast.duration
                    setText(str)
                    lastIcon = icon
                    lastText = text
                    lastShowTime = System.currentTimeMillis()
                    ToastCompat.prepare(this)
                    show()
                }
            }
        } else {
            Toast(context).apply {
                runCatching {
                    duration = this@HMUIToast.duration
                    val str = if (text.isNullOrBlank()) "" else text
                    setGravity(Gravity.CENTER, 0, 0)
                    // An icon below zero selects the text-only layout; otherwise the icon layout
                    // gets the drawable and the text, and blank text becomes an empty string.
                    val view = if (icon < 0) {
                        (LayoutInflater.from(context).inflate(R.layout.hmui_text_toast_new, null) as TextView).apply {
                            text = str
                        }
                    } else {
                        LayoutInflater.from(context).inflate(R.layout.hmui_image_toast_new, null).apply {
                            val tvToast: TextView = this.findViewById(com.cytavel.rentcar.R.id.tv_tip)
                            tvToast.text = str
                            tvToast.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
                            val ivIcon: ImageView = this.findViewById(com.cytavel.rentcar.R.id.iv_icon)
                            ivIcon.setImageResource(icon)
                        }
                    }
                    setView(view)
                    lastIcon = icon
                    lastText = text
                    lastShowTime = System.currentTimeMillis()
                    ToastCompat.prepare(this)
                    show()
                }
            }
        }
        // Kept weakly so the next show can cancel this toast.
        lastToast = WeakReference(toast)
    }

    private class Builder(context: Context) {
        var context: Context = context
        var text: String? = ""
        var icon = -1 // 图标小于 0 则认为改toast是文本 toast
        /**
         * Passed straight to Toast.duration, where 0 and 1 match LENGTH_SHORT and LENGTH_LONG.
         */
        var duration = 0 // 0:短时间显示，1:长时间显示
        fun build() = HMUIToast(this)
    }
}
