package com.cytavel.ads.feedback.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.PopupWindow

/**
 * A popup beside an anchor view, below it when there is room (preferred direction 4) and above
 * otherwise, moved by the offsets given for each side.
 */
class HBUIPopup(private val context: Context, private val width: Int, private val height: Int) {
    private var contentView: View? = null
    private var shadow = false
    private var animStyle = 0
    private var preferredDirection = DIRECTION_BOTTOM
    private var offsetYIfTop = 0
    private var offsetXIfLeft = 0
    private var offsetYIfBottom = 0
    private var dismissListener: (() -> Unit)? = null
    private var window: PopupWindow? = null

    fun view(view: View) = apply { contentView = view }

    fun animStyle(style: Int) = apply { animStyle = style }

    fun preferredDirection(direction: Int) = apply { preferredDirection = direction }

    fun shadow(shadow: Boolean) = apply { this.shadow = shadow }

    fun offsetYIfTop(offset: Int) = apply { offsetYIfTop = offset }

    fun offsetXIfLeft(offset: Int) = apply { offsetXIfLeft = offset }

    fun offsetYIfBottom(offset: Int) = apply { offsetYIfBottom = offset }

    fun onDismiss(listener: () -> Unit) = apply { dismissListener = listener }

    fun show(anchor: View): HBUIPopup {
        val popup = PopupWindow(contentView, width, height, true)
        popup.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        if (shadow) popup.elevation = 8 * context.resources.displayMetrics.density
        popup.setOnDismissListener { dismissListener?.invoke() }
        val location = IntArray(2)
        anchor.getLocationOnScreen(location)
        val screenHeight = context.resources.displayMetrics.heightPixels
        val below = preferredDirection == DIRECTION_BOTTOM && location[1] + anchor.height * 4 < screenHeight
        if (below) {
            popup.showAsDropDown(anchor, offsetXIfLeft, offsetYIfBottom)
        } else {
            popup.showAsDropDown(anchor, offsetXIfLeft, -anchor.height * 3 - offsetYIfTop)
        }
        window = popup
        return this
    }

    fun dismiss() {
        window?.dismiss()
    }

    companion object {
        const val DIRECTION_BOTTOM = 4
    }
}
