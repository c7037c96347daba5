package com.cytavel.vehicle.ui.util

import android.content.Context
import android.graphics.Typeface

/**
 * The typeface the vehicle screens show prices and numbers in: the system's bold face.
 */
object FontProvider {
    @JvmStatic
    fun getTypeface(context: Context?): Typeface = Typeface.DEFAULT_BOLD
}
