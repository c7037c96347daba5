package com.cytavel.ads.provider

/** A view sized by a width:height ratio ("16:9"), on the side named, or by a plain ratio value. */
interface RatioMethodInterface {
    fun setDimensionRatio(dimensionRatio: String?)

    fun setDimensionRatioSide(ratioSide: String?)

    fun setDimensionRatioValue(ratioValue: String?)
}
