/*
 * Base factory for ErrorDialogData dialogs, whose default-style hook does nothing and whose
 * helpers merge a box, button or text with a default. Each helper returns the default when the
 * origin is null. Otherwise it fills the origin's null fields from the default in place and
 * returns that same origin object. Box and button colors also pass through checkoutColorIsRight,
 * and a null result falls back to the default.
 */
package com.cytavel.vehicleplatform.view.dialog.handle.dialog.error

import com.cytavel.vehicleplatform.view.dialog.auth.OrderDialogBaseParams
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.Box
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.ButtonListData
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.DialogText
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.ErrorDialogData
import com.cytavel.vehicleplatform.view.dialog.handle.factory.IDialogFactory

abstract class ErrorBaseDialog: IDialogFactory<ErrorDialogData> {
    /**
     * This leaves style unchanged; overriding subclasses can apply defaults per bizScene.
     */
    override fun provideDefaultStyle(style: ErrorDialogData, bizScene: String) {
    }

    fun boxApplyDefault(origin: Box?, default: Box?): Box? {
        val box = origin ?: return default
        box.run {
            showCloseButton = showCloseButton ?: default?.showCloseButton
            cornerRadius = cornerRadius ?: default?.cornerRadius
            borderWidth = borderWidth ?: default?.borderWidth
            // Unlike the other fields, borderColor is replaced whenever the check returns null,
            // not only when it was null, and a null default then clears it.
            borderColor = OrderDialogBaseParams.checkoutColorIsRight(borderColor) ?: default?.borderColor
            color = color ?: default?.color
        }
        return box
    }

    fun buttonApplyDefault(origin: ButtonListData?, default: ButtonListData?): ButtonListData? {
        val btn = origin ?: return default
        btn.run {
            // A button color that fails the check is swapped for the default color in the same way
            // as borderColor.
            color = OrderDialogBaseParams.checkoutColorIsRight(color) ?: default?.color
            size = size ?: default?.size
            clickAutoClose = clickAutoClose ?: default?.clickAutoClose
            // Keep the own gradient only when it is non-empty and every color in it is valid.
            gradientColors = if ((gradientColors?.size ?: 0) > 0 && gradientColors?.none { OrderDialogBaseParams.checkoutColorIsRight(it).isNullOrBlank() }
                == true) gradientColors else default?.gradientColors
            cornerRadius = cornerRadius ?: default?.cornerRadius
            borderWidth = borderWidth ?: default?.borderWidth
            borderColor = OrderDialogBaseParams.checkoutColorIsRight(borderColor) ?: default?.borderColor
        }
        return btn
    }

    /**
     * Text colors skip the validity check used for box and button colors, so any non-null color is
     * kept as is.
     */
    fun textApplyDefault(origin: DialogText?, default: DialogText?): DialogText? {
        val text = origin ?: return default
        text.run {
            color = color ?: default?.color
            size = size ?: default?.size
        }
        return text
    }
}
