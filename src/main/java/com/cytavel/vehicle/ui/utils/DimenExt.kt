package com.cytavel.vehicle.ui.utils

/**
 * This many dp in pixels (the same as [dp]).
 */
fun Number.getDp(): Int = dp

@JvmName("dpOf")
fun getDp(value: Number): Int = value.dp
