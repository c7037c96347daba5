/*
 * Plays one property animation on a widget, configured from a JSON description whose fields are
 * read lazily on first use. animateWidget builds an ObjectAnimator on the widget's
 * animatorWrapper, applies duration, repeat, delay and easing, and keeps it in currentAnimator.
 * One shared adapter forwards the animator's lifecycle events to the single registered listener.
 * cancel stops the current animator and detaches both the animator's listeners and the external
 * listener.
 */
package com.cytavel.magiccube.v2.anim

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.view.View
import com.cytavel.magiccube.parser.widget.BaseWidget
import com.cytavel.magiccube.utils.runSafely
import org.json.JSONObject

/**
 * 动画执行的封装
 */
open class WKAnimator constructor(val desc:JSONObject){
    /**
     * Latest animator built by animateWidget. It is cleared by cancel and compared by identity in
     * the deferred start.
     */
    protected var currentAnimator:Animator? = null

    /** The current animator, under the name the keyframe animator sets it by. */
    var animator: Animator?
        get() = currentAnimator
        protected set(value) {
            currentAnimator = value
        }

    /** parseRepeatMode under the name the keyframe animator calls. */
    protected fun convertRepeatMode(repeatMode: String): Int = parseRepeatMode(repeatMode)
    interface IWKAnimatorListener{

        fun onStart()

        fun onEnd()

        fun onPause()

        fun onResume()

        fun onCancel()
    }

    private var listener:IWKAnimatorListener? = null

    protected val animType:String by lazy {
        desc.optString("name")
    }

    protected val key:String by lazy {
        desc.optString("key")
    }

    protected val from:Any? by lazy {
        desc.opt("from")
    }

    protected val value:Any? by lazy {
        desc.opt("value")
    }

    protected val duration:Float by lazy {
        desc.optDouble("duration",0.0).toFloat()
    }

    protected val delay:Float by lazy {
        desc.optDouble("delay", 0.0).toFloat()
    }

    protected val easing:String by lazy {
        desc.optString("easing", "ease")
    }

    protected val repeatCount:Int by lazy {
        desc.optInt("repeatCount", 1)
    }

    protected val repeatMode:String by lazy {
        desc.optString("repeatMode", "normal")
    }

    /**
     * Maps "times to play" to Android's "extra repeats". For example, 3 becomes 2 (three plays), 1
     * or 0 becomes 0, and any negative becomes INFINITE.
     */
    protected open fun convertRepeatCount(count:Int):Int{
        return when{
            // 表示无限循环
            count < 0 -> ObjectAnimator.INFINITE
            // 1 表示只播放一次，不需要循环
            count > 1 -> {
                count - 1
            }
            else -> 0
        }
    }

    /**
     * Matching ignores case, so "REVERSE" gives REVERSE. An empty or unknown value falls back to
     * RESTART.
     */
    protected open fun parseRepeatMode(repeatMode :String):Int{
        return if(repeatMode.isNotEmpty()){
            when(repeatMode.toLowerCase()){
                "normal" -> ObjectAnimator.RESTART
                "reverse"-> ObjectAnimator.REVERSE
                else -> ObjectAnimator.RESTART
            }
        }else{
            ObjectAnimator.RESTART
        }
    }


    open fun animateWidget(widget:BaseWidget<View>){
        // With no wrapper or no property holders, it returns early and currentAnimator still
        // refers to any earlier animator.
        val widgetView = widget.animatorWrapper ?: return
        val propertyList = AnimationPropertyFactory.createPropertyValuesHolders(animType, value, from)
        if(propertyList.isNullOrEmpty()){
            return
        }
        val animator = ObjectAnimator.ofPropertyValuesHolder(
            widgetView,
            *propertyList.toTypedArray()
        )
        animator.duration = AnimationPropertyFactory.durationToMillis(duration)
        animator.repeatCount = convertRepeatCount(repeatCount)
        animator.repeatMode = parseRepeatMode(repeatMode)
        animator.startDelay = AnimationPropertyFactory.delayToMillis(delay)
        animator.interpolator = AnimationPropertyFactory.createInterpolator(easing)
        // Stored before start so that isAnimating and cancel can reach it right away.
        currentAnimator = animator
        animator.addListener(animatorListener)
        // A width or height animation on a view still measuring 0 is deferred with post until
        // after layout. The identity check skips the start if cancel or a newer animateWidget
        // replaced currentAnimator in the meantime.
        if(("width".equals(animType, true) && widgetView.width == 0)
            || ("height".equals(animType, true) && widgetView.height == 0 )
        ){
            widget.view.post {
                if(currentAnimator === animator){
                    animator.start()
                }
            }
        }else{
            animator.start()
        }
    }


    /**
     * Each callback reads listener when the event fires, so a listener set after start still
     * receives later events. When listener is null, the callback does nothing.
     */
    protected val animatorListener: AnimatorListenerAdapter = object :AnimatorListenerAdapter(){
        override fun onAnimationCancel(animation: Animator?) {
            super.onAnimationCancel(animation)
            runSafely { listener?.onCancel() }
        }

        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            runSafely{ listener?.onEnd() }
        }

        override fun onAnimationPause(animation: Animator?) {
            super.onAnimationPause(animation)
            runSafely { listener?.onPause() }
        }

        override fun onAnimationResume(animation: Animator?) {
            super.onAnimationResume(animation)
            runSafely { listener?.onResume() }
        }

        override fun onAnimationStart(animation: Animator) {
            super.onAnimationStart(animation)
            runSafely { listener?.onStart() }
        }
    }

    fun setListener(listener: IWKAnimatorListener){
        this.listener = listener
    }

    fun getKeyName():String{
        return key
    }

    /**
     * isRunning stays false while the start delay is pending and after cancel has cleared the
     * animator.
     */
    fun isAnimating():Boolean{
        return currentAnimator?.isRunning ?: false
    }
    /**
     * Cancelling before removeAllListeners lets the adapter forward onCancel and onEnd from a
     * running animator. The external listener is dropped even when no animator exists.
     */
    fun cancel(){
        val animator = currentAnimator
        if(animator != null){
            animator.cancel()
            currentAnimator = null
            animator.removeAllListeners()
        }
        listener = null
    }
}
