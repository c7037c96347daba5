package com.cytavel.vehiclemap.component.anchor

import android.graphics.drawable.AnimationDrawable
import android.os.SystemClock

/**
 * A frame animation (the anchor's loading phases) that tells when one pass through its frames has
 * played: setOnAnimEnd's callback runs that long after start(), unless stop() comes first.
 */
class FrameAnimDrawable : AnimationDrawable() {

    private var onAnimEnd: (() -> Unit)? = null

    private val endOfPass = Runnable { onAnimEnd?.invoke() }

    fun setOnAnimEnd(callback: () -> Unit) {
        onAnimEnd = callback
    }

    override fun start() {
        super.start()
        unscheduleSelf(endOfPass)
        val passDuration = (0 until numberOfFrames).sumOf { getDuration(it).toLong() }
        scheduleSelf(endOfPass, SystemClock.uptimeMillis() + passDuration)
    }

    override fun stop() {
        unscheduleSelf(endOfPass)
        super.stop()
    }
}
