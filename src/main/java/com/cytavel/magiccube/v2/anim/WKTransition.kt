/*
 * Holds the transition settings for one property: a duration and a delay, both in the units
 * AnimationPropertyFactory converts to milliseconds, and an interpolator name that defaults to
 * linear. Callers set the fields through the setters and then pass an ObjectAnimator to applyTo,
 * which overwrites its timing; applyTo does not use the stored property name, which is only kept
 * and returned.
 */
package com.cytavel.magiccube.v2.anim

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder

class WKTransition {

    /**
     * 过渡属性
     */
    private var property: String? = null

    /**
     * 过渡时间
     */
    private var duration = 0f

    /**
     * 延时播放时间
     */
    private var delay = 0f

    /**
     * 插值类型
     */
    private var interpolator: String = "linear"

    fun getProperty(): String? {
        return property
    }

    fun setProperty(property: String?) {
        this.property = property
    }

    fun getDuration(): Float {
        return duration
    }

    fun setDuration(duration: Float) {
        this.duration = duration
    }

    fun getDelay(): Float {
        return delay
    }

    fun setDelay(delay: Float) {
        this.delay = delay
    }

    fun getInterpolator(): String {
        return interpolator
    }

    fun setInterpolator(interpolator: String) {
        this.interpolator = interpolator
    }

    /**
     * 将过渡时间、延时和插值类型应用到动画上，并关闭重复
     */
    fun applyTo(anim: ObjectAnimator) {
        // Repeat is forced to zero before the timing is set, so any repeat count already on the
        // animator is dropped and it plays once.
        anim.repeatCount = 0
        anim.duration = AnimationPropertyFactory.durationToMillis(duration)
        anim.startDelay = AnimationPropertyFactory.delayToMillis(delay)
        anim.interpolator = AnimationPropertyFactory.createInterpolator(interpolator)
    }

    companion object {
        /**
         * 创建一个属性值持有者，当前总是返回 null
         *
         * @param property 动画属性
         * @param value   动画值
         */
        fun createValuesHolder(property: String, value: Any?): PropertyValuesHolder? {
            return null
        }
    }
}
