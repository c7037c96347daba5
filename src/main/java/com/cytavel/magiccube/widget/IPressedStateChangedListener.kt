package com.cytavel.magiccube.widget

/** Told when a bordered view's pressed state changes (after the view has taken it). */
fun interface IPressedStateChangedListener {
    fun onPressedChanged(pressed: Boolean)
}
