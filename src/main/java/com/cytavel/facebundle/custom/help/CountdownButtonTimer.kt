/*
 * Drives a 3-2-1 countdown on a TextView. Each timer tick shows the next digit and plays a
 * one-second fade-and-shrink. When the 3.2-second timer ends, the view is hidden and the listener
 * is told. The caller starts it with start(), inherited from CountDownTimer. The asset font is
 * applied at construction, and a font that fails to load is only logged.
 */
package com.cytavel.facebundle.custom.help

import android.graphics.Typeface
import android.os.CountDownTimer
import android.util.Log
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import android.widget.TextView

/**
 * CountdownButtonTimer用于"3"、“2”、“1"数字倒计时的缩小动画和透明度动画
 */
class CountdownButtonTimer(private val button: TextView,
                           private val listener: CountdownListener? = null)
    : CountDownTimer(3200, 1000) {

    /**
     * Next digit to show; the check in onTick ignores extra ticks, so at most three digits appear
     * and never 0.
     */
    private var count = 3

    init {

        try {
            button.typeface = Typeface.createFromAsset(button.context.assets, "fonts/alternate_bold.ttf")
        } catch (e: Throwable) {
            Log.i("xxxx,", "typeface error is ${e.message}")
        }
    }

    override fun onFinish() {
        button.visibility = View.INVISIBLE
        listener?.onCountdownFinished()
    }

    override fun onTick(millisUntilFinished: Long) {
        if (count < 1) {
            return
        }
        button.text = "${count}"
        count--

        val alphaAnimation = AlphaAnimation(1.0f, 0.0f)
        alphaAnimation.duration = 1000

        // Shrinks to 70% about the view's centre while the fade runs, so each digit fades out as
        // it shrinks within its one-second slot.
        val scaleAnimation = ScaleAnimation(1.0f, 0.7f, 1.0f, 0.7f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.duration = 1000
        // With false, each animation keeps its own interpolator.
        val animationSet = AnimationSet(false)
        animationSet.addAnimation(alphaAnimation)
        animationSet.addAnimation(scaleAnimation)
        button.startAnimation(animationSet)
    }

}
