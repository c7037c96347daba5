/*
 * Draws a solid dot with a pulsing translucent halo. A ValueAnimator feeds a growing extra radius
 * into strokeWidth and invalidates the view on each frame. onDraw turns that value into both the
 * halo's size and its fading alpha. startAnim and stopAnim start and end the pulse, and the colour
 * setters redraw it straight away.
 */
package com.cytavel.vehicleplatform.view.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import com.cytavel.publicbundle.utils.DensityUtil
import com.cytavel.rentcar.R
import com.cytavel.vehicleplatform.util.DimenUtils
import kotlin.math.min

class VehicleRipplePointView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var innerRadius = DensityUtil.dp2px(context, 4f).toFloat()
    private var bigPointColor = ContextCompat.getColor(context, R.color.vehicle_color_330b82f1)
    private var smallPointColor = ContextCompat.getColor(context, R.color.vehicle_color_0b82f1)

    private var strokeWidth = 0F
    private var paint = Paint()

    private val animator: ValueAnimator by lazy {
        ValueAnimator.ofFloat(0F, DimenUtils.dpToPx(4).toFloat()).setDuration(1000)
        // The pulse shape comes from the anim_type attribute, which defaults to 0.
        val a = context.obtainStyledAttributes(attrs, com.cytavel.hellobikeatlas.R.styleable.VehicleRipplePointView)
        val idx = a.getInteger(com.cytavel.hellobikeatlas.R.styleable.VehicleRipplePointView_vehicle_anim_type, 0)
        a.recycle()
        if (idx == 0) {
            // Type 0 runs through six values, so each 1000 ms cycle rises to 4 dp and then drops
            // back to 0. Any other type grows from 0 to 4 dp and restarts.
            ValueAnimator.ofFloat(
                0F,
                DimenUtils.dpToPx(1).toFloat(),
                DimenUtils.dpToPx(2).toFloat(),
                DimenUtils.dpToPx(3).toFloat(),
                DimenUtils.dpToPx(4).toFloat(),
                0f
            ).setDuration(1000)
        } else {
            ValueAnimator.ofFloat(0F, DimenUtils.dpToPx(4).toFloat()).setDuration(1000)
        }
    }

    init {
        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL
        // Reading animator here creates the lazy instance during construction, so the repeat count
        // and the listener are attached before startAnim can run.
        animator.repeatCount = ValueAnimator.INFINITE
        animator.addUpdateListener {
            // Every change to this value calls invalidate, so onDraw runs with the new halo size.
            strokeWidth = it.animatedValue as? Float ?: 0F
            invalidate()
        }
        val a = context.obtainStyledAttributes(attrs, com.cytavel.hellobikeatlas.R.styleable.VehicleRipplePointView)
        bigPointColor = a.getColor(com.cytavel.hellobikeatlas.R.styleable.VehicleRipplePointView_vehicle_outer_corlor, bigPointColor)
        smallPointColor = a.getColor(com.cytavel.hellobikeatlas.R.styleable.VehicleRipplePointView_vehicle_inner_corlor, smallPointColor)
        // The radius falls back to 4 dp, which matches the animator's 4 dp peak.
        innerRadius = a.getDimension(com.cytavel.hellobikeatlas.R.styleable.VehicleRipplePointView_vehicle_point_radius, DimenUtils.dpToPx(4).toFloat())
        a.recycle()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // Clears to transparent so the previous frame's larger halo does not remain.
        canvas?.drawColor(0)
        // The same value is used for x and y, so the dot sits in the top-left square. For example,
        // a 40×20 view gets its centre at (10,10).
        val centerX = min(width, height) / 2F

        paint.color = bigPointColor
        // This overrides the colour's own alpha. With a 4 dp radius, a 2 dp halo gives 255 −
        // 0.5×255 = 127.5, which becomes 127; at 4 dp the halo is fully transparent.
        paint.alpha = (255F - strokeWidth / innerRadius * 255F).toInt()
        canvas?.drawCircle(centerX, centerX, innerRadius + strokeWidth, paint)

        paint.color = smallPointColor
        // The alpha is reset because the shared Paint still holds the halo's alpha, and the inner
        // dot must be opaque.
        paint.alpha = 255
        canvas?.drawCircle(centerX, centerX, innerRadius, paint)
    }

    fun setInnerPointColor(@ColorInt color: Int) {
        this.smallPointColor = color
        invalidate()
    }

    fun setOuterPointColor(@ColorInt color: Int) {
        this.bigPointColor = color
        invalidate()
    }


    fun startAnim() {
        // The guard stops the pulse from restarting mid-cycle when this is called repeatedly.
        if (!animator.isRunning) {
            animator.start()
        }
    }

    fun stopAnim() {
        if (animator.isRunning) {
            // end() jumps to the final value and notifies the listener. Type 0 therefore leaves no
            // visible halo, while the other type leaves a 4 dp halo whose alpha depends on
            // innerRadius.
            animator.end()
        }
    }
}
