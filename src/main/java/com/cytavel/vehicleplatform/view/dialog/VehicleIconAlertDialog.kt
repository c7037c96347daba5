/*
 * Shows a dialog with an icon, primary and secondary titles and one button, configured through its
 * public properties. Set the properties before the view is created, because onViewCreated reads
 * each one once and copies it into the layout. Later changes do not reach the screen. The button
 * click is throttled and passes the dialog to positiveButtonListener. If a listener is set, the
 * dialog stays open unless that listener dismisses it.
 */
package com.cytavel.vehicleplatform.view.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.Space
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.cytavel.rentcar.R
import com.cytavel.common.ui.click.throttleClick
import com.cytavel.extension.ui.view.hide
import com.cytavel.vehicleplatform.ext.dp

/**
 * Single-button alert dialog with an icon and a primary and secondary title.
 */
class VehicleIconAlertDialog : VehicleBaseDialog() {
    var titlePrimary=""
    var titleSecondary=""
    var positiveButtonText: CharSequence = ""
    var positiveButtonBackground = R.drawable.vehicle_shape_radius_8_0088ff
    var iconImg = R.drawable.vehicle_alert_icon
    var positiveButtonListener: ((DialogInterface) -> Unit)? = null
    /**
     * Assigned unchanged to LayoutParams.height of the space above the button, which Android reads
     * as pixels.
     */
    var buttonTopHeight  = 32.dp

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tapping outside the dialog does not close it, so the button is the only action the
        // dialog itself offers.
        setCanceledOnTouchOutside(false)
        view.findViewById<TextView>(R.id.btPositiveSingleLong).text = positiveButtonText
        view.findViewById<TextView>(R.id.btPositiveSingleLong).setOnClickListener {
            throttleClick {
                // Without a listener the button just closes the dialog
                positiveButtonListener?.invoke(this) ?: dismiss()
            }
        }
        // The params are assigned back to the view so the new height is applied at the next
        // layout.
        view.findViewById<Space>(R.id.spaceBottomTop).apply {
            var layoutParams = view.findViewById<Space>(R.id.spaceBottomTop).layoutParams
            layoutParams.height=buttonTopHeight
            this.layoutParams=layoutParams
        }
        view.findViewById<ImageView>(R.id.ivIcon).apply {
            setImageResource(iconImg)
        }
        view.findViewById<TextView>(R.id.btPositiveSingleLong).apply {
            setBackgroundResource(positiveButtonBackground)
        }
        view.findViewById<TextView>(R.id.tvTitlePrimary).apply {
            text=titlePrimary
        }
        view.findViewById<TextView>(R.id.tvTitleSecondary).apply {
            text=titleSecondary
        }
        // An empty string hides the secondary title view, while any other value, including a blank
        // one, stays visible.
        if (titleSecondary==""){
            view.findViewById<TextView>(R.id.tvTitleSecondary).hide()

        }

    }




    @LayoutRes
    override fun getContentViewId() = R.layout.vehicle_platform_alert_dialog_single_btn_double_title_with_alert_icon

    companion object {
        /**
         * Returns a fresh, unconfigured instance whose properties the caller sets before showing
         * it.
         */
        fun instance() = VehicleIconAlertDialog()
    }
}
