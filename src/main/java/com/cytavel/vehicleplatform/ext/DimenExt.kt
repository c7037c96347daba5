package com.cytavel.vehicleplatform.ext

import android.content.res.Resources

/**
 * This many dp in pixels, rounded.
 */
val Number.dp: Int
    get() = (toFloat() * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
