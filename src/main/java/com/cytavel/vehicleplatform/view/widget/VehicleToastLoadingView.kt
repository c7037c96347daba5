/*
 * Shows a loading dialog with one text message, in a fixed layout and a transparent dialog theme
 * by default. The layout is inflated in init before any property is set, so the text view lookups
 * in the setters and in instance() can find it.
 */
package com.cytavel.vehicleplatform.view.widget

import android.app.Dialog
import android.content.Context
import android.widget.TextView
import com.cytavel.rentcar.R

/**
 * @description: 具备取消提示窗和设置提示内容的加载框，基于Dialog
 *
 */
class VehicleToastLoadingView @JvmOverloads constructor(
    context: Context,
    themeResId: Int = R.style.AppTheme_VehicleDialog_Diy_Transparent
) : Dialog(context, themeResId) {
    init {
        setContentView(R.layout.vehicle_platform_dialog_layout_toast_loading)
    }

    /**
     * The initializer writes the backing field without running the setter, so the default true
     * reaches the dialog only through instance().
     */
    var enableCancel: Boolean = true
        set(value) {
            field = value
            setCancelable(value)
            setCanceledOnTouchOutside(value)
        }

    var content = ""
        set(value) {
            field = value
            findViewById<TextView>(R.id.tvEcoToastContent)?.text = value
        }

    /**
     * Pushes the current flags and text into the dialog and returns it for chaining.
     */
    fun instance() = this.also {
        setCancelable(this.enableCancel)
        setCanceledOnTouchOutside(this.enableCancel)
        findViewById<TextView>(R.id.tvEcoToastContent)?.text = this.content
    }
}
