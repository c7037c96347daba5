package com.cytavel.vehiclemap.component.anchor

import android.view.View
import com.cytavel.vehiclemap.component.poi.VehiclePoi

/**
 * The pin at the centre of a vehicle map (VehicleAnchor): a bubble with a title and an optional
 * description line, a loading animation while a spot is looked up, the POI it stands on, and the
 * business type it is styled for.
 */
interface AnchorView {

    fun getBizType(): String

    fun setBizType(type: String)

    fun getVehiclePoi(): VehiclePoi?

    fun setVehiclePoi(poi: VehiclePoi?)

    /** Shows the bubble; a null or empty description hides its line. */
    fun showBubble(text: CharSequence, desc: CharSequence? = null)

    fun showBubble(text: String, desc: String?)

    fun hideBubble()

    fun setArrowVisible(visible: Boolean)

    /** The bubble's top and bottom margin in dp for one line of text. */
    fun getBubbleMargin(): Int

    fun startLoading()

    fun stopLoading()

    fun getBubbleContainer(): View
}
