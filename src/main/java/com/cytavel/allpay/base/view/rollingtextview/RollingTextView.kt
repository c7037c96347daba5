package com.cytavel.allpay.base.view.rollingtextview

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.animation.Interpolator
import android.graphics.Typeface
import android.widget.FrameLayout
import android.widget.TextView
import com.cytavel.allpay.base.view.rollingtextview.strategy.Direction
import com.cytavel.allpay.base.view.rollingtextview.strategy.PayNormalAnimationStrategy

/**
 * A text whose new text rolls in: each character that changes and is in the char order
 * steps through the order from its old to its new character, upward or downward as the char
 * strategy says; other characters change at once.
 */
class RollingTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val textView = TextView(context).also { addView(it, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)) }

    val text: CharSequence
        get() = textView.text

    fun setTypeface(typeface: Typeface?) {
        textView.typeface = typeface
    }

    private val charOrder = StringBuilder()
    private var interpolator: Interpolator? = null
    private var strategy: PayNormalAnimationStrategy? = null
    private var animator: ValueAnimator? = null
    var animationDuration: Long = 750L

    fun addCharOrder(order: CharSequence) {
        charOrder.append(order)
    }

    fun setAnimationInterpolator(interpolator: Interpolator) {
        this.interpolator = interpolator
    }

    fun setCharStrategy(strategy: PayNormalAnimationStrategy) {
        this.strategy = strategy
    }

    fun setText(target: CharSequence) {
        animator?.cancel()
        val from = textView.text.toString()
        val to = target.toString()
        if (from.isEmpty() || charOrder.isEmpty() || !isAttachedToWindow) {
            textView.text = to
            return
        }
        val up = strategy?.direction != Direction.SCROLL_DOWN
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = animationDuration
            this@RollingTextView.interpolator?.let { setInterpolator(it) }
            addUpdateListener { textView.text = frame(from, to, it.animatedFraction, up) }
            start()
        }
    }

    private fun frame(from: String, to: String, fraction: Float, up: Boolean): String {
        val width = maxOf(from.length, to.length)
        val a = from.padStart(width)
        val b = to.padStart(width)
        val sb = StringBuilder()
        for (i in 0 until width) {
            val start = charOrder.indexOf(a[i])
            val end = charOrder.indexOf(b[i])
            if (fraction >= 1f || start < 0 || end < 0 || start == end) {
                sb.append(if (fraction >= 1f || start < 0 || end < 0) b[i] else a[i])
                continue
            }
            val n = charOrder.length
            val steps = if (up) (end - start + n) % n else (start - end + n) % n
            val step = (steps * fraction).toInt()
            sb.append(charOrder[if (up) (start + step) % n else (start - step + n) % n])
        }
        return sb.toString().trimStart()
    }
}
