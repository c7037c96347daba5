/*
 * Turns an animation description (a property name, a start value and an optional end value) into
 * lists of Android PropertyValuesHolder, and adds helpers for timing-function names, seconds and
 * loose numeric input. createPropertyValuesHolders is the entry point: it matches the property
 * name without regard to case and hands off to one private builder. That builder reads its inputs
 * through toFloat, parseXY, DisplayScale or ColorParser. Builders return null when the start value
 * cannot be read, and the translation, opacity, scale and skew builders also turn any exception
 * into null. Apart from skew and the two-value scale form, a given end value becomes the first
 * keyframe and the start value the last; without one, a single-keyframe holder carries only the
 * start value.
 */
package com.cytavel.magiccube.v2.anim

import android.animation.ArgbEvaluator
import android.animation.PropertyValuesHolder
import android.animation.TimeInterpolator
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import com.cytavel.magiccube.parser.DisplayScale
import com.cytavel.magiccube.parser.engine.ColorParser
import org.json.JSONObject
import kotlin.math.max
import kotlin.math.tan

object AnimationPropertyFactory {

    /**
     * Matching ignores case, so null, an empty string and any name not listed all fall through to
     * the same accelerate-then-decelerate curve that "ease-in-out" selects.
     */
    fun createInterpolator(timingFunction: String?): TimeInterpolator {
        return when {
            "linear".equals(timingFunction, ignoreCase = true) -> LinearInterpolator()
            "ease-in".equals(timingFunction, ignoreCase = true) -> AccelerateInterpolator()
            "ease-out".equals(timingFunction, ignoreCase = true) -> DecelerateInterpolator()
            "ease-in-out".equals(timingFunction, ignoreCase = true) -> AccelerateDecelerateInterpolator()
            else -> AccelerateDecelerateInterpolator()
        }
    }

    /**
     * Input is in seconds. Negatives clamp to 0 and the product is truncated toward zero, so 0.25
     * gives 250 and 0.0015 gives 1.
     */
    fun durationToMillis(duration: Float): Long {
        return (max(0f, duration) * 1000f).toLong()
    }

    /**
     * Uses the same seconds-to-milliseconds rule as durationToMillis, so a delay of -1 becomes 0
     * and 1.5 becomes 1500.
     */
    fun delayToMillis(delay: Float): Long {
        return (max(0f, delay) * 1000f).toLong()
    }

    /**
     * Returns null for a null start value, a null or blank name, or a name not handled here. The
     * numeric codes passed on pick the scale variant (13 for both axes, 11 for x only, 12 for y
     * only) and the rotation axis (1 for x, 2 for y, 3 for z).
     */
    fun createPropertyValuesHolders(property: String?, from: Any?, to: Any?): List<PropertyValuesHolder>? {
        if (from == null || property.isNullOrBlank()) return null
        return when {
            property.equals("position", ignoreCase = true) || property.equals("translate", ignoreCase = true) -> {
                buildTranslation(from, to)
            }

            property.equals("opacity", ignoreCase = true) -> {
                buildAlpha(from, to)
            }

            property.equals("scale", ignoreCase = true) -> {
                buildScale(from, to, 13)
            }

            property.equals("scaleX", ignoreCase = true) -> {
                buildScale(from, to, 11)
            }

            property.equals("scaleY", ignoreCase = true) -> {
                buildScale(from, to, 12)
            }

            property.equals("rotateX", ignoreCase = true) ||
                property.equals("rotationX", ignoreCase = true) -> {
                buildRotation(from, to, 1)
            }

            property.equals("rotateY", ignoreCase = true) ||
                property.equals("rotationY", ignoreCase = true) -> {
                buildRotation(from, to, 2)
            }

            property.equals("rotate", ignoreCase = true) ||
                property.equals("rotateZ", ignoreCase = true) ||
                property.equals("rotation", ignoreCase = true) ||
                property.equals("rotationZ", ignoreCase = true) -> {
                buildRotation(from, to, 3)
            }

            property.equals("backgroundColor", ignoreCase = true) -> {
                buildBackgroundColor(from, to)
            }

            property.equals("width", ignoreCase = true) -> {
                buildWidth(from, to)
            }

            property.equals("height", ignoreCase = true) -> {
                buildHeight(from, to)
            }

            property.equals("skew", ignoreCase = true) -> {
                buildSkew(from, to)
            }

            else -> null
        }
    }

    /**
     * Both points are x/y objects that parseXY accepts, and each coordinate goes through
     * DisplayScale.toPxFloat before it becomes a translationX or translationY holder. A start
     * value that parseXY rejects returns null, and an exception during conversion is caught and
     * also gives null. An unreadable end value only drops each axis to a single keyframe.
     */
    private fun buildTranslation(from: Any?, to: Any?): List<PropertyValuesHolder>? {
        return try {
            val fromVec = parseXY(from)
            if (fromVec == null || fromVec.size != 2) return null
            val fromFloats = fromVec.map { DisplayScale.toPxFloat(it) }

            val toVec = parseXY(to)
            val holders = ArrayList<PropertyValuesHolder>(2)
            if (toVec != null && toVec.size == 2) {
                val toFloats = toVec.map { DisplayScale.toPxFloat(it) }
                holders.add(PropertyValuesHolder.ofFloat(ViewProperty.TRANSLATION_X, toFloats[0], fromFloats[0]))
                holders.add(PropertyValuesHolder.ofFloat(ViewProperty.TRANSLATION_Y, toFloats[1], fromFloats[1]))
            } else {
                holders.add(PropertyValuesHolder.ofFloat(ViewProperty.TRANSLATION_X, fromFloats[0]))
                holders.add(PropertyValuesHolder.ofFloat(ViewProperty.TRANSLATION_Y, fromFloats[1]))
            }
            holders
        } catch (t: Throwable) {
            null
        }
    }

    /**
     * An unreadable start value falls back to fully opaque 1. With from "0.2" and to 1.0, the
     * holder has keyframes 1.0 then 0.2.
     */
    private fun buildAlpha(from: Any?, to: Any?): List<PropertyValuesHolder>? {
        return try {
            val fromValue = toFloat(from) ?: 1f
            val toValue = toFloat(to)
            val holder = if (toValue != null) {
                PropertyValuesHolder.ofFloat(ViewProperty.ALPHA, toValue, fromValue)
            } else {
                PropertyValuesHolder.ofFloat(ViewProperty.ALPHA, fromValue)
            }
            val list = ArrayList<PropertyValuesHolder>(2)
            list.add(holder)
            list
        } catch (t: Throwable) {
            null
        }
    }

    /**
     * With scaleType 13 and an x/y object as the start value, each axis takes its own entry and
     * the end value is ignored. Every other case needs a plain number or a numeric string.
     */
    private fun buildScale(from: Any?, to: Any?, scaleType: Int): List<PropertyValuesHolder>? {
        return try {
            val fromVec = parseXY(from)
            // A missing or non-numeric coordinate reaches toFloat as an empty string and reads as
            // 1.
            val fromX = toFloat(fromVec?.getOrNull(0)) ?: 1f
            val fromY = toFloat(fromVec?.getOrNull(1)) ?: 1f

            val toV = toFloat(to)

            val holders = ArrayList<PropertyValuesHolder>(2)

            // `scale` 支持 2 个 float，按规则：第一个 scaleX、第二个 scaleY
            if (fromVec != null && fromVec.size == 2 && scaleType == 13) {
                holders.add(PropertyValuesHolder.ofFloat(ViewProperty.SCALE_X, fromX))
                holders.add(PropertyValuesHolder.ofFloat(ViewProperty.SCALE_Y, fromY))
                return holders
            }

            // An x/y object also arrives here when scaleType is 11 or 12. toFloat then parses the
            // object's toString text, which fails, so the builder returns null.
            val fromV = toFloat(from) ?: return null

            when (scaleType) {
                11 -> {
                    val h = if (toV != null) PropertyValuesHolder.ofFloat(ViewProperty.SCALE_X, toV, fromV)
                    else PropertyValuesHolder.ofFloat(ViewProperty.SCALE_X, fromV)
                    holders.add(h)
                }

                12 -> {
                    val h = if (toV != null) PropertyValuesHolder.ofFloat(ViewProperty.SCALE_Y, toV, fromV)
                    else PropertyValuesHolder.ofFloat(ViewProperty.SCALE_Y, fromV)
                    holders.add(h)
                }

                else -> {
                    // scale 单值：同时作用于 scaleX/scaleY
                    if (toV != null) {
                        // From 0.5 and to 2 give both axes the keyframes 2 then 0.5.
                        holders.add(PropertyValuesHolder.ofFloat(ViewProperty.SCALE_X, toV, fromV))
                        holders.add(PropertyValuesHolder.ofFloat(ViewProperty.SCALE_Y, toV, fromV))
                    } else {
                        holders.add(PropertyValuesHolder.ofFloat(ViewProperty.SCALE_X, fromV))
                        holders.add(PropertyValuesHolder.ofFloat(ViewProperty.SCALE_Y, fromV))
                    }
                }
            }
            holders
        } catch (t: Throwable) {
            null
        }
    }

    /**
     * Axis codes 1 and 2 select rotationX and rotationY, while 3 and any other code select plain
     * rotation. A start value that toFloat cannot read makes the result null.
     */
    private fun buildRotation(from: Any?, to: Any?, axis: Int): List<PropertyValuesHolder>? {
        val propName = when (axis) {
            1 -> ViewProperty.ROTATION_X
            2 -> ViewProperty.ROTATION_Y
            else -> ViewProperty.ROTATION
        }
        val fromV = toFloat(from) ?: return null
        val toV = toFloat(to)
        return arrayListOf(
            if (toV != null) PropertyValuesHolder.ofFloat(propName, toV, fromV)
            else PropertyValuesHolder.ofFloat(propName, fromV)
        )
    }

    /**
     * Each angle is read in degrees and turned into its tangent, so 45 gives about 1.0 and 0 gives
     * 0. A missing coordinate arrives from parseXY as an empty string and counts as 0, giving a
     * skew of 0.
     */
    private fun buildSkew(from: Any?, to: Any?): List<PropertyValuesHolder>? {
        return try {
            val fromVec = parseXY(from) ?: return null
            val fromX = toFloat(fromVec[0]) ?: 0f
            val fromY = toFloat(fromVec[1]) ?: 0f
            // skew 原地赋值，不支持动画过程
            val skewX = tan(Math.toRadians(fromX.toDouble())).toFloat()
            val skewY = tan(Math.toRadians(fromY.toDouble())).toFloat()
            val holders = ArrayList<PropertyValuesHolder>(2)
            holders.add(PropertyValuesHolder.ofFloat(ViewProperty.SKEW_X, skewX))
            holders.add(PropertyValuesHolder.ofFloat(ViewProperty.SKEW_Y, skewY))
            holders
        } catch (t: Throwable) {
            null
        }
    }

    /**
     * Only a String start value is accepted, and numbers or other types return null. Sizes go
     * through DisplayScale.toPx into Int holders, and an end value that is not a String leaves a
     * single keyframe.
     */
    private fun buildWidth(from: Any?, to: Any?): List<PropertyValuesHolder>? {
        val fromRaw = from as? String ?: return null
        val toRaw = to as? String
        val fromPx = DisplayScale.toPx(fromRaw)
        return arrayListOf(
            if (toRaw != null) {
                val toPx = DisplayScale.toPx(toRaw)
                PropertyValuesHolder.ofInt(ViewProperty.WIDTH, toPx, fromPx)
            } else {
                PropertyValuesHolder.ofInt(ViewProperty.WIDTH, fromPx)
            }
        )
    }

    /**
     * Mirrors buildWidth for the height property, with the same String-only inputs and Int
     * holders.
     */
    private fun buildHeight(from: Any?, to: Any?): List<PropertyValuesHolder>? {
        val fromRaw = from as? String ?: return null
        val toRaw = to as? String
        val fromPx = DisplayScale.toPx(fromRaw)
        return arrayListOf(
            if (toRaw != null) {
                val toPx = DisplayScale.toPx(toRaw)
                PropertyValuesHolder.ofInt(ViewProperty.HEIGHT, toPx, fromPx)
            } else {
                PropertyValuesHolder.ofInt(ViewProperty.HEIGHT, fromPx)
            }
        )
    }

    /**
     * Colors must be strings for ColorParser.parseColor. A non-String start value returns null,
     * and a non-String end value gives a single keyframe. ArgbEvaluator blends alpha, red, green
     * and blue separately between keyframes, so a red-to-blue fade passes through purples instead
     * of stepping through the packed integer.
     */
    private fun buildBackgroundColor(from: Any?, to: Any?): List<PropertyValuesHolder>? {
        val fromColor = from as? String ?: return null
        val fromC = ColorParser.parseColor(fromColor)

        val toColor = to as? String
        val holders = ArrayList<PropertyValuesHolder>(2)
        val holder = if (toColor != null) {
            val toC = ColorParser.parseColor(toColor)
            PropertyValuesHolder.ofObject(
                ViewProperty.BACKGROUND_COLOR,
                ArgbEvaluator(),
                toC,
                fromC,
            )
        } else {
            PropertyValuesHolder.ofObject(
                ViewProperty.BACKGROUND_COLOR,
                ArgbEvaluator(),
                fromC,
            )
        }
        holders.add(holder)
        return holders
    }

    /**
     * Float, Int and Double convert directly. A string must parse as a whole number, so "1.5"
     * gives 1.5 while "50%" and "" give null. Any other type, such as Long, is parsed from its
     * toString text.
     */
    fun toFloat(value: Any?): Float? {
        return when (value) {
            is Float -> value
            is Int -> value.toFloat()
            is Double -> value.toFloat()
            null -> null
            is String -> value.toFloatOrNull()
            else -> value.toString().toFloatOrNull()
        }
    }

    /**
     * Returns either two strings or null. JSONObject.optString gives an empty string for a missing
     * key, and the Map branch does the same through orEmpty, so callers see an absent coordinate
     * as an empty string. Any other input, including a bare number or string, returns null.
     */
    fun parseXY(value: Any?): Array<String>? {
        return when (value) {
            is JSONObject -> {
                val x = value.optString("x")
                val y = value.optString("y")
                arrayOf(x, y)
            }

            is Map<*, *> -> {
                val x = value["x"]?.toString().orEmpty()
                val y = value["y"]?.toString().orEmpty()
                arrayOf(x, y)
            }

            else -> null
        }
    }

    private val AXIS_NAMES = arrayOf("x", "y", "z")

    /**
     * These string names are carried by every holder built here, and each builder picks its target
     * property from them.
     */
    private object ViewProperty {
        const val TRANSLATION_X = "translationX"
        const val TRANSLATION_Y = "translationY"
        const val ALPHA = "alpha"
        const val SCALE_X = "scaleX"
        const val SCALE_Y = "scaleY"
        const val ROTATION = "rotation"
        const val ROTATION_X = "rotationX"
        const val ROTATION_Y = "rotationY"
        const val BACKGROUND_COLOR = "backgroundColor"
        const val WIDTH = "width"
        const val HEIGHT = "height"
        const val SKEW_X = "skewX"
        const val SKEW_Y = "skewY"
    }
}
