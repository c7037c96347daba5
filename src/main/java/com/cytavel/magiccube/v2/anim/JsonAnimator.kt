/*
 * Builds an Android property animation from a JSON description and runs it on a widget's animator
 * wrapper. The description fields are read lazily, with defaults when a key is absent. play turns
 * them into property holders, timing, repeat settings and an interpolator, stores the animator and
 * attaches one shared adapter. That adapter passes each lifecycle callback on to the listener set
 * at that moment. stop cancels and detaches the animator and drops the listener, so a later play
 * needs setListener again.
 */
package com.cytavel.magiccube.v2.anim

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.text.TextUtils
import android.view.View
import com.cytavel.magiccube.parser.widget.BaseWidget
import com.cytavel.magiccube.utils.SafeUtils
import org.json.JSONObject

open class JsonAnimator constructor(private val desc: JSONObject) {

    private var animator: Animator? = null

    private var listener: AnimationListener? = null

    protected val animType by lazy { desc.optString("name") }

    protected val key by lazy { desc.optString("key") }

    protected val from: Any? by lazy { desc.opt("from") }

    protected val value: Any? by lazy { desc.opt("value") }

    protected val duration: Float by lazy { desc.optDouble("duration", 0.0).toFloat() }

    protected val delay: Float by lazy { desc.optDouble("delay", 0.0).toFloat() }

    protected val easing: String by lazy { desc.optString("easing", "ease") }

    /**
     * Total number of plays, where 1 means play once; toRepeatCount turns it into the animator's
     * count of extra repeats.
     */
    protected val repeatCount: Int by lazy { desc.optInt("repeatCount", 1) }

    protected val repeatMode: String by lazy {
        desc.optString(
            "repeatMode",
            "normal"
        )
    }

    /**
     * The listener is read when each callback fires, so one set after play still gets later
     * events, and none arrive after stop clears it. Each call goes through SafeUtils.runSafely.
     */
    private val animatorListener = object : AnimatorListenerAdapter() {
        override fun onAnimationCancel(animation: Animator) {
            super.onAnimationCancel(animation)
            SafeUtils.runSafely { listener?.onCancel() }
        }

        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            SafeUtils.runSafely { listener?.onEnd() }
        }

        override fun onAnimationPause(animation: Animator) {
            super.onAnimationPause(animation)
            SafeUtils.runSafely { listener?.onPause() }
        }

        override fun onAnimationResume(animation: Animator) {
            super.onAnimationResume(animation)
            SafeUtils.runSafely { listener?.onResume() }
        }

        override fun onAnimationStart(animation: Animator) {
            super.onAnimationStart(animation)
            SafeUtils.runSafely { listener?.onStart() }
        }
    }

    /**
     * For example, -1 gives INFINITE, 3 gives 2 repeats after the first play, and 0 or 1 gives no
     * repeat.
     */
    protected open fun toRepeatCount(repeatCount: Int): Int {
        return when {
            repeatCount < 0 -> ObjectAnimator.INFINITE
            repeatCount > 1 -> repeatCount - 1
            else -> 0
        }
    }

    /**
     * The match ignores case, so only "reverse" gives REVERSE; empty, "normal" and any other text
     * give RESTART.
     */
    protected open fun toRepeatMode(repeatMode: String): Int {
        return if (TextUtils.isEmpty(repeatMode)) {
            ObjectAnimator.RESTART
        } else {
            when (repeatMode.lowercase()) {
                "reverse" -> ObjectAnimator.REVERSE
                "normal" -> ObjectAnimator.RESTART
                else -> ObjectAnimator.RESTART
            }
        }
    }

    protected fun setAnimator(animator: Animator?) {
        this.animator = animator
    }

    open fun play(widget: BaseWidget<View>) {
        val view = widget.animatorWrapper ?: return
        val properties =
            AnimationPropertyFactory.createPropertyValuesHolders(animType, value, from)
        // With nothing to animate it returns before any animator is built, stored or started.
        if (properties.isNullOrEmpty()) return
        val animator = ObjectAnimator.ofPropertyValuesHolder(view, *properties.toTypedArray())
        animator.duration = AnimationPropertyFactory.durationToMillis(duration)
        animator.repeatCount = toRepeatCount(repeatCount)
        animator.repeatMode = toRepeatMode(repeatMode)
        animator.startDelay = AnimationPropertyFactory.delayToMillis(delay)
        animator.interpolator = AnimationPropertyFactory.createInterpolator(easing)
        // Stored before the start so isRunning, stop and the deferred start below all see this
        // animator.
        setAnimator(animator)
        animator.addListener(animatorListener)
        // When width or height is animated and the view still measures 0 on that axis, the start
        // waits for a posted task.
        when {
            (animType.equals("width", ignoreCase = true) && view.width == 0) ||
                (animType.equals("height", ignoreCase = true) && view.height == 0) -> {
                // The identity check skips the start if stop ran, or a later play replaced the
                // animator, before the posted task ran.
                widget.view.post { if (this.animator === animator) animator.start() }
                // 宽、高为0时，先使用post开始动画
            }

            else -> animator.start()
        }
    }

    fun setListener(listener: AnimationListener) {
        this.listener = listener
    }

    /** The listener, for a subclass whose animation another animator runs and reports. */
    protected fun getListener(): AnimationListener? = listener

    fun getDesc(): JSONObject {
        return desc
    }

    fun getKeyName(): String {
        return key
    }

    fun isRunning(): Boolean {
        // False before any play and after stop, because no animator is stored then.
        return animator?.isRunning ?: false
    }

    /**
     * Cancel runs while the listener is still attached, so onCancel and onEnd reach it before it
     * is cleared. An animator that has not started yet is also dropped, so a pending start does
     * not play it.
     */
    fun stop() {
        animator?.let {
            if (it.isStarted) {
                it.cancel()
            }
            this.animator = null
            it.removeAllListeners()
        }
        listener = null
    }

    /**
     * Lets a subclass attach the same forwarding adapter to animators it builds itself.
     */
    protected fun getAnimatorListenerAdapter(): AnimatorListenerAdapter {
        return animatorListener
    }

    interface AnimationListener {
        fun onStart()
        fun onEnd()
        fun onPause()
        fun onResume()
        fun onCancel()
    }
}
