package com.cytavel.magiccube.widget.wheelview.view

import android.content.Context
import android.widget.NumberPicker

/** One wheel of a picker (a column of numbers to scroll through): Android's NumberPicker. */
class WheelView(context: Context) : NumberPicker(context) {

    /** How a wheel's dividers are drawn. */
    enum class DividerType { FILL, WRAP, CIRCLE }
}
