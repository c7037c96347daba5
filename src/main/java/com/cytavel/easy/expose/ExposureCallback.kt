package com.cytavel.easy.expose

/** Hears an ExposureFrameLayout come into view; exposeTime counts its exposures, from 1. */
interface ExposureCallback {
    fun show(exposeTime: Int)
}
