/*
 * Extension properties that convert a number to whole pixels using the system display density or
 * scaled font density. dp and sp truncate first, so 1.5.dp uses 1.
 */
package com.cytavel.vehicle.ui.utils

import android.content.res.Resources

val Number.dp : Int get() = (this.toInt() * Resources.getSystem().displayMetrics.density).toInt()
val Number.sp : Int get() = (this.toInt() * Resources.getSystem().displayMetrics.scaledDensity).toInt()

val Number.dpFloat : Int get() = (this.toFloat() * Resources.getSystem().displayMetrics.density).toInt()

val Number.spFloat : Int get() = (this.toFloat() * Resources.getSystem().displayMetrics.scaledDensity).toInt()
