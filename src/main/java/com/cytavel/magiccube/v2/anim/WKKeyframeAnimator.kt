/*
 * Turns a JSON keyframe description into a running Android property animation on a widget. The
 * constructor reads each keyframe's percent and raw value once. animateWidget then uses the
 * case-insensitive animType to pick one builder method, which converts those raw values into typed
 * Keyframe objects for a single property or a pair of properties. Position, opacity, scale and
 * rotation animate the View directly, while background color, width, height and skew animate the
 * widget's animator wrapper through its setters. Every builder applies the base class's duration,
 * repeat, delay and easing settings, registers animatorListener, stores the result in animator and
 * starts it.
 */
package com.cytavel.magiccube.v2.anim

import android.animation.ArgbEvaluator
import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.view.View

import com.cytavel.magiccube.model.contractmodel.WKKeyframeVM
import com.cytavel.magiccube.parser.DSLParser
import com.cytavel.magiccube.parser.engine.ColorParser
import com.cytavel.magiccube.parser.widget.BaseWidget
import com.cytavel.magiccube.utils.runSafely

import org.json.JSONArray
import org.json.JSONObject

import kotlin.math.tan

class WKKeyframeAnimator(desc: JSONObject) : WKAnimator(desc) {

    /**
     * Parsed keyframes in JSON order; each value stays raw, in whatever JSON type it had, until a
     * builder converts it for its property.
     */
    private val keyframes: List<WKKeyframeVM>

    init {
        // Entries are gathered in a local list and assigned once after parsing; a missing
        // "keyframes" key gives an empty array, so keyframes is empty and every builder returns at
        // once.
        val temp = mutableListOf<WKKeyframeVM>()
        runSafely {
            val jsonArray = desc.optJSONArray("keyframes") ?: JSONArray()
            for (i in 0 until jsonArray.length()) {
                temp.add(WKKeyframeVM().apply {
                    val json = jsonArray.optJSONObject(i)
                    // A missing percent becomes 0.0; the number is later passed unchanged as the
                    // Keyframe fraction, where 0 is the start and 1 the end of one pass of the
                    // animation.
                    this.percent = json.optDouble("percent", 0.0).toFloat()
                    this.value = json.opt("value")
                })
            }
        }
        keyframes = temp
    }

    override fun animateWidget(widget: BaseWidget<View>) {
        // Returns before any dispatch when the widget has no animatorWrapper, so even View-based
        // types such as opacity do nothing then; an animType that matches no branch also starts
        // nothing.
        val wrapper = widget.animatorWrapper ?: return
        val view = widget.getView()
        // 缩放类型：11 = scaleX，12 = scaleY，13 = 同时缩放；旋转类型：1 = X 轴，2 = Y 轴，3 = Z 轴
        when {
            "position".equals(animType, true) -> animatePosition(view)
            "opacity".equals(animType, true) -> animateOpacity(view)
            "scale".equals(animType, true) -> animateScale(
                view,
                13
            )
            "scaleX".equals(animType, true) -> animateScale(
                view,
                11
            )
            "scaleY".equals(
                animType,
                true
            ) -> animateScale(view, 12)
            "rotationX".equals(animType, true) -> animateRotation(
                view,
                1
            )
            "rotationY".equals(animType, true) -> animateRotation(
                view,
                2
            )
            "rotationZ".equals(animType, true) -> animateRotation(
                view,
                3
            )
            "backgroundColor".equals(animType, true) -> animateBackgroundColor(wrapper)
            "width".equals(animType, true) -> animateWidth(wrapper)
            "height".equals(animType, true) -> animateHeight(wrapper)
            "skew".equals(animType, true) -> animateSkew(wrapper)
        }

    }

    protected fun animateBackgroundColor(wrapper: WKAnimatorViewWrapper<View>) {
        if (keyframes.isEmpty()) return
        val keyframesList = mutableListOf<Keyframe>()
        for (keyframe in keyframes) {
            // The raw value is turned into text first, so a null value reaches the color parser as
            // the string "null"; the parsed color int becomes the keyframe value.
            keyframesList.add(Keyframe.ofInt(keyframe.percent, ColorParser.parseColor("${keyframe.value}")))
        }
        ObjectAnimator.ofPropertyValuesHolder(
            wrapper, PropertyValuesHolder.ofKeyframe(
                "backgroundColor",
                *keyframesList.toTypedArray()
            )
        ).also { animator = it }.apply {
            // Without ArgbEvaluator the packed color ints would be interpolated as plain integers,
            // mixing bits across channels; with it, alpha, red, green and blue are each blended
            // separately.
            setEvaluator(ArgbEvaluator())
            // All settings are applied before start() so that startDelay and the listener take
            // effect on this run; a listener added after start() could miss the start callback.
            duration = AnimationPropertyFactory.durationToMillis(this@WKKeyframeAnimator.duration)
            repeatCount = convertRepeatCount(this@WKKeyframeAnimator.repeatCount)
            repeatMode = convertRepeatMode(this@WKKeyframeAnimator.repeatMode)
            startDelay = AnimationPropertyFactory.delayToMillis(this@WKKeyframeAnimator.delay)
            interpolator = AnimationPropertyFactory.createInterpolator(this@WKKeyframeAnimator.easing)
            addListener(animatorListener)
            start()
        }
    }

    protected fun animateScale(view: View, scaleType: Int) {
        if (keyframes.isEmpty()) return
        val keyframesList = mutableListOf<Keyframe>()
        for (keyframe in keyframes) {
            // Values that AnimationPropertyFactory.toFloat cannot convert are skipped, so the
            // animation runs through the remaining keyframes only.
            val value = AnimationPropertyFactory.toFloat(keyframe.value) ?: continue
            keyframesList.add(Keyframe.ofFloat(keyframe.percent, value))
        }
        val anim = when (scaleType) {
            11 -> ObjectAnimator.ofPropertyValuesHolder(
                view, PropertyValuesHolder.ofKeyframe(
                    "scaleX",
                    *keyframesList.toTypedArray()
                )
            )
            12 -> ObjectAnimator.ofPropertyValuesHolder(
                view, PropertyValuesHolder.ofKeyframe(
                    "scaleY",
                    *keyframesList.toTypedArray()
                )
            )
            // Type 13 builds two holders from the same keyframe list, so scaleX and scaleY always
            // move together; any unknown code falls to the else branch, which does the same.
            13 -> {
                ObjectAnimator.ofPropertyValuesHolder(
                    view,
                    PropertyValuesHolder.ofKeyframe("scaleX", *keyframesList.toTypedArray()),
                    PropertyValuesHolder.ofKeyframe("scaleY", *keyframesList.toTypedArray())
                )
            }
            else -> ObjectAnimator.ofPropertyValuesHolder(
                view, PropertyValuesHolder.ofKeyframe(
                    "scaleX",
                    *keyframesList.toTypedArray()
                ),
                PropertyValuesHolder.ofKeyframe("scaleY", *keyframesList.toTypedArray())
            )
        }
        // As in every other builder, the animator is stored in the inherited animator field before
        // it starts.
        anim.also { animator = it }.apply {
            duration = AnimationPropertyFactory.durationToMillis(this@WKKeyframeAnimator.duration)
            repeatCount = convertRepeatCount(this@WKKeyframeAnimator.repeatCount)
            repeatMode = convertRepeatMode(this@WKKeyframeAnimator.repeatMode)
            startDelay = AnimationPropertyFactory.delayToMillis(this@WKKeyframeAnimator.delay)
            interpolator = AnimationPropertyFactory.createInterpolator(this@WKKeyframeAnimator.easing)
            addListener(animatorListener)
            start()
        }
    }

    protected fun animateRotation(view: View, rotationType: Int) {
        if (keyframes.isEmpty()) return
        val keyframesList = mutableListOf<Keyframe>()
        // View has no rotationZ property; its in-plane rotation property is named rotation, so
        // type 3 and any other code map to it.
        val propertyName = when (rotationType) {
            1 -> "rotationX"
            2 -> "rotationY"
            else -> "rotation"
        }
        for (keyframe in keyframes) {
            // Values are passed through as floats; View rotation properties take degrees.
            val value = AnimationPropertyFactory.toFloat(keyframe.value) ?: continue
            keyframesList.add(Keyframe.ofFloat(keyframe.percent, value))
        }
        ObjectAnimator.ofPropertyValuesHolder(
            view, PropertyValuesHolder.ofKeyframe(
                propertyName,
                *keyframesList.toTypedArray()
            )
        ).also { animator = it }.apply {
            duration = AnimationPropertyFactory.durationToMillis(this@WKKeyframeAnimator.duration)
            repeatCount = convertRepeatCount(this@WKKeyframeAnimator.repeatCount)
            repeatMode = convertRepeatMode(this@WKKeyframeAnimator.repeatMode)
            startDelay = AnimationPropertyFactory.delayToMillis(this@WKKeyframeAnimator.delay)
            interpolator = AnimationPropertyFactory.createInterpolator(this@WKKeyframeAnimator.easing)
            addListener(animatorListener)
            start()
        }
    }

    protected fun animateWidth(wrapper: WKAnimatorViewWrapper<View>) {
        if (keyframes.isEmpty()) return
        val keyframesList = mutableListOf<Keyframe>()
        for (keyframe in keyframes) {
            // Each value is stringified and converted to an int by DSLParser.dp2px; ObjectAnimator
            // calls the wrapper's setter named after the property, so the wrapper needs a setWidth
            // that takes an int.
            keyframesList.add(Keyframe.ofInt(keyframe.percent, DSLParser.dp2px("${keyframe.value}")))
        }
        ObjectAnimator.ofPropertyValuesHolder(
            wrapper, PropertyValuesHolder.ofKeyframe(
                "width",
                *keyframesList.toTypedArray()
            )
        ).also { animator = it }.apply {
            duration = AnimationPropertyFactory.durationToMillis(this@WKKeyframeAnimator.duration)
            repeatCount = convertRepeatCount(this@WKKeyframeAnimator.repeatCount)
            repeatMode = convertRepeatMode(this@WKKeyframeAnimator.repeatMode)
            startDelay = AnimationPropertyFactory.delayToMillis(this@WKKeyframeAnimator.delay)
            interpolator = AnimationPropertyFactory.createInterpolator(this@WKKeyframeAnimator.easing)
            addListener(animatorListener)
            start()
        }
    }

    protected fun animateHeight(wrapper: WKAnimatorViewWrapper<View>) {
        if (keyframes.isEmpty()) return
        val keyframesList = mutableListOf<Keyframe>()
        for (keyframe in keyframes) {
            // Same conversion as for width, but driving the wrapper's height setter instead.
            keyframesList.add(Keyframe.ofInt(keyframe.percent, DSLParser.dp2px("${keyframe.value}")))
        }
        ObjectAnimator.ofPropertyValuesHolder(
            wrapper, PropertyValuesHolder.ofKeyframe(
                "height",
                *keyframesList.toTypedArray()
            )
        ).also { animator = it }.apply {
            duration = AnimationPropertyFactory.durationToMillis(this@WKKeyframeAnimator.duration)
            repeatCount = convertRepeatCount(this@WKKeyframeAnimator.repeatCount)
            repeatMode = convertRepeatMode(this@WKKeyframeAnimator.repeatMode)
            startDelay = AnimationPropertyFactory.delayToMillis(this@WKKeyframeAnimator.delay)
            interpolator = AnimationPropertyFactory.createInterpolator(this@WKKeyframeAnimator.easing)
            addListener(animatorListener)
            start()
        }
    }

    protected fun animateSkew(wrapper: WKAnimatorViewWrapper<View>) {
        if (keyframes.isEmpty()) return
        val skewXKeyframesList = mutableListOf<Keyframe>()
        val skewYKeyframesList = mutableListOf<Keyframe>()
        for (keyframe in keyframes) {
            // Each value must parse into an X and Y pair; if either part fails to become a float,
            // the whole keyframe is skipped before anything is added, so both lists keep the same
            // percents.
            val array = AnimationPropertyFactory.parseXY(keyframe.value) ?: continue
            val skewX = AnimationPropertyFactory.toFloat(array[0]) ?: continue
            val skewY = AnimationPropertyFactory.toFloat(array[1]) ?: continue
            // 角度转换为斜切系数
            skewXKeyframesList.add(
                Keyframe.ofFloat(
                    keyframe.percent,
                    tan(Math.toRadians(skewX.toDouble())).toFloat()
                )
            )
            // Worked example: 45 degrees gives tan 1.0 and 30 degrees about 0.577, so the wrapper
            // receives coefficients rather than angles.
            skewYKeyframesList.add(
                Keyframe.ofFloat(
                    keyframe.percent,
                    tan(Math.toRadians(skewY.toDouble())).toFloat()
                )
            )
        }
        // Both holders run on one animator, so skewX and skewY stay in step; the wrapper receives
        // them through its skewX and skewY setters.
        ObjectAnimator.ofPropertyValuesHolder(
            wrapper,
            PropertyValuesHolder.ofKeyframe("skewX", *skewXKeyframesList.toTypedArray()),
            PropertyValuesHolder.ofKeyframe("skewY", *skewYKeyframesList.toTypedArray()),
        ).also { animator = it }.apply {
            duration = AnimationPropertyFactory.durationToMillis(this@WKKeyframeAnimator.duration)
            repeatCount = convertRepeatCount(this@WKKeyframeAnimator.repeatCount)
            repeatMode = convertRepeatMode(this@WKKeyframeAnimator.repeatMode)
            startDelay = AnimationPropertyFactory.delayToMillis(this@WKKeyframeAnimator.delay)
            interpolator = AnimationPropertyFactory.createInterpolator(this@WKKeyframeAnimator.easing)
            addListener(animatorListener)
            start()
        }
    }

    private fun animatePosition(view: View) {
        if (keyframes.isEmpty()) return
        val keyframesX = mutableListOf<Keyframe>()
        val keyframesY = mutableListOf<Keyframe>()
        for (keyframe in keyframes) {
            // Each value is split into an X and Y part, and both parts are converted with
            // DSLParser.dp2pxWithFull; unparseable or empty values are skipped.
            val stringFloats = AnimationPropertyFactory.parseXY(keyframe.value) ?: continue
            if (stringFloats.isEmpty()) continue
            keyframesX.add(Keyframe.ofFloat(keyframe.percent, DSLParser.dp2pxWithFull(stringFloats[0])))
            keyframesY.add(Keyframe.ofFloat(keyframe.percent, DSLParser.dp2pxWithFull(stringFloats[1])))
        }
        // translationX and translationY shift the View from its laid-out position without changing
        // layout, and both share one animator and its timing.
        animator = ObjectAnimator.ofPropertyValuesHolder(
            view,
            PropertyValuesHolder.ofKeyframe("translationX", *keyframesX.toTypedArray()),
            PropertyValuesHolder.ofKeyframe("translationY", *keyframesY.toTypedArray())
        ).apply {
            duration = AnimationPropertyFactory.durationToMillis(this@WKKeyframeAnimator.duration)
            repeatCount = convertRepeatCount(this@WKKeyframeAnimator.repeatCount)
            repeatMode = convertRepeatMode(this@WKKeyframeAnimator.repeatMode)
            startDelay = AnimationPropertyFactory.delayToMillis(this@WKKeyframeAnimator.delay)
            interpolator = AnimationPropertyFactory.createInterpolator(this@WKKeyframeAnimator.easing)
            addListener(animatorListener)
            start()
        }
    }

    private fun animateOpacity(view: View) {
        if (keyframes.isEmpty()) return
        val keyframesList = mutableListOf<Keyframe>()
        for (keyframe in keyframes) {
            // Opacity maps to the View alpha property, where 0 is transparent and 1 is opaque;
            // values that cannot be converted are skipped.
            val value = AnimationPropertyFactory.toFloat(keyframe.value) ?: continue
            keyframesList.add(Keyframe.ofFloat(keyframe.percent, value))
        }
        animator = ObjectAnimator.ofPropertyValuesHolder(
            view, PropertyValuesHolder.ofKeyframe(
                "alpha",
                *keyframesList.toTypedArray()
            )
        ).apply {
            duration = AnimationPropertyFactory.durationToMillis(this@WKKeyframeAnimator.duration)
            repeatCount = convertRepeatCount(this@WKKeyframeAnimator.repeatCount)
            repeatMode = convertRepeatMode(this@WKKeyframeAnimator.repeatMode)
            startDelay = AnimationPropertyFactory.delayToMillis(this@WKKeyframeAnimator.delay)
            interpolator = AnimationPropertyFactory.createInterpolator(this@WKKeyframeAnimator.easing)
            addListener(animatorListener)
            start()
        }
    }

    /**
     * Counts every parsed keyframe, including any that a builder later skips because its value
     * cannot be converted, so true here does not guarantee that more than one keyframe reaches the
     * animator.
     */
    fun hasMultipleKeyframes(): Boolean {
        return keyframes.size > 1
    }
}
