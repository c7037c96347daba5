package com.cytavel.magiccube.widget

/** A card view that draws its own border: corner radii (dp), stroke, dash, shadow, pressed state. */
interface IBorder {
    fun setRadius(radiusDp: Float)

    fun setRadii(lt: Float, rt: Float, rb: Float, lb: Float)

    fun setStrokeColor(color: Int)

    fun setStrokeWidth(width: Float)

    fun setDash(isDash: Boolean, lineLength: Float, spaceLength: Float)

    fun setShadow(shadowColor: Int, shadowOffsetX: Float, shadowOffsetY: Float, shadowBlurRadius: Float)

    fun setPressedStateChangedListener(listener: IPressedStateChangedListener?)
}
