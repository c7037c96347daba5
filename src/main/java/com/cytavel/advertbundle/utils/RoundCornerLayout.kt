/*
 * Applies rounded-corner outlines, elevation and shadow color to an owner View held weakly, so
 * each operation returns early once that View is gone. applyRound is the central path. It stores
 * the radius type, corner side, elevation, alpha and shadow color, then installs a
 * ViewOutlineProvider whose getOutline rereads those fields each time the outline is recomputed.
 * The radius is either a pixel value or a sentinel meaning half the height or half the width.
 * setCorner, setCornerWithInset and setRadiusType funnel into applyRound, while setAlpha and
 * setElevation only refresh the View's elevation and outline.
 */
package com.cytavel.advertbundle.utils

import android.content.Context
import android.graphics.Outline
import android.graphics.Path
import android.os.Build
import android.view.View
import android.view.ViewOutlineProvider
import java.lang.ref.WeakReference

class RoundCornerLayout(context: Context?, owner: View) : IMTLayout {
    /**
     * Holds either a radius in pixels or one of the sentinels heightRadiusType or widthRadiusType;
     * zero or any other negative value means no rounding.
     */
    private var radiusType = 0
    /**
     * 0 means no side. 1, 2, 3 and 4 push the top, right, bottom or left edge outward by the
     * radius in getOutline, so that side's corners fall outside the view.
     */
    private var cornerSide = 0
    /**
     * applyRound caches this from computeRadius' companion check; while it is true, the outline
     * takes the edge-extending branch and the View gets zero elevation.
     */
    private var clipEnabled = false
    private var usePadding = false
    private var elevation = 0
    private var alpha = 0f
    private var insetLeft = 0
    private var insetRight = 0
    private var insetTop = 0
    private var insetBottom = 0
    private val heightRadiusType = -1
    private val widthRadiusType = -2
    private var startAlpha = 255
    private var midAlpha = 255
    private var endAlpha = 255
    private var maxAlpha = 255
    private var mode = 1
    private val clipPath = Path()
    private val context: Context? = context
    /**
     * The View is held weakly so this helper does not keep it alive.
     */
    private val ownerView: WeakReference<View>

    private var enabled = true
    /**
     * Defaults to opaque black in ARGB.
     */
    private var shadowColor = -0x1000000

    init {
        ownerView = WeakReference(owner)
    }

    /**
     * Sets the View's elevation straight from the field, without the clipEnabled check that
     * applyRound makes, and invalidates the outline so getOutline rereads alpha.
     */
    private fun applyElevation() {
        if (supportsOutline()) {
            val owner = ownerView.get() ?: return
            owner.elevation = if (elevation == 0) 0f else elevation.toFloat()
            owner.invalidateOutline()
        }
    }

    /**
     * Resolves a sentinel against the View's current size, for example heightRadiusType on an
     * 80px-tall view gives 40; if the View is gone, the raw type is returned.
     */
    private fun computeRadius(): Int {
        val owner = ownerView.get() ?: return radiusType
        return if (radiusType == heightRadiusType) {
            owner.height / 2
        } else if (radiusType == widthRadiusType) {
            owner.width / 2
        } else {
            radiusType
        }
    }

    /**
     * True only when some radius is set and a side is chosen, so radius 12 with cornerSide 0 gives
     * false.
     */
    fun computeClipEnabled(): Boolean {
        return (radiusType == heightRadiusType || radiusType == widthRadiusType || radiusType > 0) && cornerSide != 0
    }

    private fun supportsOutline(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
    }

    private fun applyShadowColor(shadowColor: Int) {
        // Outline shadow colors exist only from API 28, so older devices keep the default shadow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val owner = ownerView.get() ?: return
            owner.outlineAmbientShadowColor = shadowColor
            owner.outlineSpotShadowColor = shadowColor
        }
    }

    fun setAlpha(alpha: Float) {
        // An equal value returns early so the View is not refreshed needlessly.
        if (this.alpha == alpha) return
        this.alpha = alpha
        applyElevation()
    }

    fun setElevation(elevation: Int) {
        if (this.elevation == elevation) return
        this.elevation = elevation
        applyElevation()
    }

    fun setCorner(radiusType: Int, elevation: Int, alpha: Float) {
        // Keeps the current cornerSide and shadowColor.
        setCornerWithInset(radiusType, cornerSide, elevation, alpha)
    }

    fun setCornerWithInset(radiusType: Int, cornerSide: Int, elevation: Int, alpha: Float) {
        // Keeps the current shadowColor.
        applyRound(radiusType, cornerSide, elevation, shadowColor, alpha)
    }

    fun applyRound(radiusType: Int, cornerSide: Int, elevation: Int, shadowColor: Int, alpha: Float) {
        val owner = ownerView.get() ?: return
        // Fields are stored before the API check, so later setters and getOutline see them, and
        // the View is invalidated on every API level.
        this.radiusType = radiusType
        this.cornerSide = cornerSide
        clipEnabled = computeClipEnabled()
        this.elevation = elevation
        this.alpha = alpha
        this.shadowColor = shadowColor
        if (supportsOutline()) {
            // A view clipped to one side gets no elevation, and neither does one with elevation 0.
            owner.elevation = if (this.elevation == 0 || clipEnabled) 0f else this.elevation.toFloat()
            applyShadowColor(this.shadowColor)
            owner.outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    val width = view.width
                    val height = view.height
                    if (0 != width && 0 != height) {
                        var radius = computeRadius().toFloat()
                        val minSize = Math.min(width, height).toFloat()
                        // The radius is capped at half the shorter side, so a 100x40 view with
                        // radius 30 uses 20.
                        radius = if (2 * radius > minSize) minSize / 2 else radius
                        if (clipEnabled) {
                            var newLeft = 0
                            var newTop = 0
                            var newRight = width
                            var newBottom = height
                            // For example, cornerSide 1 on a 200x100 view with radius 10 gives the
                            // round rect (0, -10, 200, 100), which leaves only the bottom corners
                            // visibly rounded.
                            if (cornerSide == 4) {
                                newLeft = 0 - radius.toInt()
                            } else if (cornerSide == 1) {
                                newTop = 0 - radius.toInt()
                            } else if (cornerSide == 2) {
                                newRight = newRight + radius.toInt()
                            } else if (cornerSide == 3) {
                                newBottom = newBottom + radius.toInt()
                            }
                            outline.setRoundRect(newLeft, newTop, newRight, newBottom, radius)
                        } else {
                            var newLeft = insetLeft
                            var newTop = insetTop
                            var newRight = width - insetRight
                            // The bottom is kept at least one pixel below the top even when the
                            // insets exceed the height.
                            var newBottom = Math.max(newTop + 1, height - insetBottom)
                            if (usePadding) {
                                newLeft += view.paddingLeft
                                newRight = Math.max(
                                    newLeft + 1,
                                    newRight - view.paddingRight
                                )
                                newTop += view.paddingTop
                                newBottom = Math.max(
                                    newTop + 1,
                                    newBottom - view.paddingBottom
                                )
                            }
                            // The outline alpha feeds shadow opacity, and with elevation 0 it is
                            // forced to fully opaque.
                            val realAlpha =
                                if (this@RoundCornerLayout.elevation == 0) 1f else this@RoundCornerLayout.alpha
                            outline.setAlpha(realAlpha)
                            // A radius of 0 or less, for example radiusType 0, gives a plain
                            // rectangle.
                            if (radius <= 0f) {
                                outline.setRect(newLeft, newTop, newRight, newBottom)
                            } else {
                                outline.setRoundRect(newLeft, newTop, newRight, newBottom, radius)
                            }
                        }
                    }
                }
            }
            // The view clips to its outline whenever any radius is set, even when cornerSide is 0.
            owner.clipToOutline =
                radiusType == widthRadiusType || radiusType == heightRadiusType || radiusType > 0
        }
        owner.invalidate()
    }

    fun setRadiusType(radiusType: Int) {
        // Only a changed radius type is reapplied, and the current elevation and alpha are kept.
        if (this.radiusType != radiusType) {
            setCorner(radiusType, elevation, alpha)
        }
    }

}
