package com.cytavel.vehicleplatform.utils

/**
 * Numbers read from the server's text fields; text that is no number reads as 0.
 */
fun String?.formatToDouble(): Double = this?.trim()?.toDoubleOrNull() ?: 0.0

fun String?.formatToFloat(): Float = this?.trim()?.toFloatOrNull() ?: 0f

fun String?.formatToInt(): Int = this?.trim()?.toIntOrNull() ?: 0

fun String?.formatToLong(): Long = this?.trim()?.toLongOrNull() ?: 0L
