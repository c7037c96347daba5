package com.cytavel.magiccube.widget.rollingtext

/** Told when a rolling text's size changes with its text, so that its card lays it out again. */
interface IWKTickerRequestLayoutHandler {
    fun onRequestLayout()
}
