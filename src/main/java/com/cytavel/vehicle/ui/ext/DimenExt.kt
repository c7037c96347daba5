package com.cytavel.vehicle.ui.ext

import android.content.res.Resources

/**
 * This many dp in pixels, rounded.
 */
fun Number.dp2px(): Int = (toFloat() * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
