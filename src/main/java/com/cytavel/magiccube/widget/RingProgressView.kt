/*
 * Draws a square ring progress indicator: a full background circle stroked at ringWidth, then a
 * clockwise arc from the top whose sweep is animatedProgress / maxProgress of 360 degrees.
 * Progress and background each take either a solid color or a gradient model. updatePaintShaders
 * turns a gradient model into a SweepGradient centred in the view, but only once the view has a
 * non-zero size, so onLayout calls it again after the bounds are known. setProgress clamps the
 * value and then either jumps straight to it or runs a ValueAnimator on animatedProgress, while
 * currentProgress takes the target at once. onLayout derives the centre, radius and arc rectangles
 * that onDraw reads.
 */
package com.cytavel.magiccube.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.SweepGradient
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import com.cytavel.magiccube.parser.engine.GradientParserHolder
import kotlin.math.min

class RingProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Target value reported by getProgress; it is set at once even when animated, so during an
     * animation it can differ from the drawn animatedProgress.
     */
    private var currentProgress = 0
    var maxProgress = 100
        set(value) {
            // Non-positive values are ignored, which keeps the divisor in drawProgressRing
            // positive; currentProgress is left as it is when the maximum changes.
            if (value <= 0) return
            if (field == value) return
            field = value
            invalidate()
        }

    private var progressColor = Color.parseColor("#3F51B5") // 默认的蓝色
    private var progressGradientModel: GradientParserHolder.Gradient? = null
    
    private var backgroundColor = Color.parseColor("#E0E0E0") // 默认的灰色
    private var backgroundGradientModel: GradientParserHolder.Gradient? = null
    
    /**
     * 圆环的宽度
     */
    var ringWidth = 20f
        set(value) {
            if (field == value) return
            field = value
            // Layout rather than just a redraw is needed because onLayout recomputes radius and
            // both rectangles whenever the stored radius no longer equals min(width, height) / 2 -
            // ringWidth / 2, even when the bounds did not change.
            requestLayout()
        }

    // 中心点坐标
    private var centerX = 0f
    private var centerY = 0f

    /**
     * 环的半径（中心点到环狭长中心点的距离）
     */
    private var radius = 0f

    var isAnimationEnabled = true
    var animationDuration = 300L
    
    /**
     * 进度条动画
     */
    private var progressAnimator: ValueAnimator? = null
    
    /**
     * Value actually drawn; it follows the animator's updates and equals currentProgress once no
     * animation is running.
     */
    private var animatedProgress = 0f

    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND // 圆角
    }
    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND // 圆角
    }

    private val rectF = RectF()
    
    // 添加预绘制圆形的Paint
    private val preCirclePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
    }

    // 添加预绘制区域
    private val preRectF = RectF()

    /**
     * Empty body, so every Drawable passed in is dropped; the ring's background comes only from
     * setBackgroundColor or the background gradient setters.
     */
    override fun setBackground(background: Drawable?) {

    }

    /**
     * 设置进度颜色
     */
    fun setProgressColor(color: Int) {
        // Returns early only when this solid color is already in use; if a gradient is active,
        // passing the same color still clears it.
        if (this.progressColor == color && progressGradientModel == null) return
        this.progressColor = color
        progressGradientModel = null
        updatePaintShaders()
        invalidate()
    }

    /**
     * 设置进度渐变色(sweep模式)
     */
    fun setProgressSweepGradient(gradientModel: GradientParserHolder.Gradient) {
        // Writes mode 2 onto the caller's own model object; updatePaintShaders ignores mode and
        // always builds a SweepGradient.
        gradientModel.mode = 2
        this.progressGradientModel = gradientModel
        updatePaintShaders()
        invalidate()
    }

    /**
     * 设置进度渐变色
     */
    fun setProgressGradient(gradientModel: GradientParserHolder.Gradient) {
        // No equality check, so every call rebuilds the shaders; before layout the paint falls
        // back to progressColor until onLayout runs updatePaintShaders.
        this.progressGradientModel = gradientModel
        updatePaintShaders()
        invalidate()
    }

    /**
     * 设置背景颜色
     */
    override fun setBackgroundColor(color: Int) {
        // Overrides View.setBackgroundColor without calling super, so the color is used only for
        // the background ring paint.
        if (this.backgroundColor == color && backgroundGradientModel == null) return
        this.backgroundColor = color
        backgroundGradientModel = null
        updatePaintShaders()
        invalidate()
    }

    /**
     * 设置背景渐变色
     */
    fun setBackgroundGradient(gradientModel: GradientParserHolder.Gradient) {
        this.backgroundGradientModel = gradientModel
        updatePaintShaders()
        invalidate()
    }

    /**
     * 设置背景渐变色(sweep模式)
     */
    fun setBackgroundSweepGradient(gradientModel: GradientParserHolder.Gradient) {
        gradientModel.mode = 2
        this.backgroundGradientModel = gradientModel
        updatePaintShaders()
        invalidate()
    }

    /**
     * 带动画的进度更新
     * @param progress 目标进度
     * @param animated 是否使用动画（不传则使用 isAnimationEnabled 的值）
     */
    fun setProgress(progress: Int, animated: Boolean = isAnimationEnabled) {
        // Clamped into 0..maxProgress, e.g. with maxProgress 100, 150 becomes 100 and -5 becomes
        // 0.
        val target = when {
            progress < 0 -> 0
            progress > maxProgress -> maxProgress
            else -> progress
        }
        if (animated) {
            animateToProgress(target.toFloat())
        } else {
            // Cancelled first so a running animator's next update cannot overwrite the jump.
            progressAnimator?.cancel()
            // Skips the redraw only when both the reported and the drawn value already equal the
            // target.
            if (currentProgress == target && animatedProgress == target.toFloat()) return
            currentProgress = target
            animatedProgress = target.toFloat()
            invalidate()
        }
    }

    /**
     * 获取当前进度
     */
    fun getProgress(): Int = currentProgress

    /**
     * 开始进度动画
     */
    private fun animateToProgress(targetProgress: Float) {
        // A call that retargets a running animation is not skipped: with animatedProgress at 40
        // heading to 80, a new call for 80 restarts a full-length animation from 40.
        if (targetProgress == animatedProgress && currentProgress == targetProgress.toInt()) return

        progressAnimator?.cancel()

        // Starts from the value currently drawn, so a new target mid-animation continues from
        // where the ring is.
        progressAnimator = ValueAnimator.ofFloat(animatedProgress, targetProgress).apply {
            duration = animationDuration
            addUpdateListener { animation ->
                animatedProgress = (animation.animatedValue as? Float) ?: return@addUpdateListener
                invalidate()
            }
            start()
        }

        // Exact, because the target came from a clamped Int in setProgress.
        currentProgress = targetProgress.toInt()
    }

    // 创建SweepGradient的工具方法
    private fun createSweepGradient(width: Float, height: Float, colors: IntArray, positions: FloatArray?): Shader? {
        return try {
            // An empty positions array counts as absent, and positions are used only when their
            // count matches the colors; otherwise null lets SweepGradient space the colors evenly.
            val validPositions = positions?.takeIf { it.isNotEmpty() }
            val finalPositions = if (validPositions != null && colors.size == validPositions.size) {
                validPositions
            } else null
            SweepGradient(
                width / 2, height / 2,
                colors,
                finalPositions
            ).also { shader ->
                val matrix = Matrix()
                // A SweepGradient starts at the positive x axis (3 o'clock); rotating by -90 moves
                // its start to 12 o'clock, where drawProgressRing starts the arc.
                matrix.setRotate(-90f, width / 2, height / 2)
                shader.setLocalMatrix(matrix)
            }
        } catch (_: Throwable) {
            // Any Throwable from building the shader yields null, and the paint then draws with
            // whatever color it last held.
            null
        }
    }
    
    // 更新Paint的Shader
    private fun updatePaintShaders() {
        val pColors = progressGradientModel?.colors
        // A gradient needs a non-empty color list and a laid-out size, since the shader centre is
        // taken from width and height.
        if (progressGradientModel != null && pColors != null && pColors.isNotEmpty() && (width > 0) && (height > 0)) {
            val progressShader = createSweepGradient(
                width.toFloat(),
                height.toFloat(),
                pColors,
                progressGradientModel?.positions
            )
            progressPaint.shader = progressShader
            // The start-cap patch drawn in drawProgressRing uses the first gradient color.
            preCirclePaint.color = pColors[0]
        } else {
            progressPaint.shader = null
            progressPaint.color = progressColor
        }
        
        val bColors = backgroundGradientModel?.colors
        if (backgroundGradientModel != null && bColors != null && bColors.isNotEmpty() && (width > 0) && (height > 0)) {
            val backgroundShader = createSweepGradient(
                width.toFloat(),
                height.toFloat(),
                bColors,
                backgroundGradientModel?.positions
            )
            backgroundPaint.shader = backgroundShader
        } else {
            backgroundPaint.shader = null
            backgroundPaint.color = backgroundColor
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the update listener from writing animatedProgress and invalidating after detach.
        progressAnimator?.cancel()
        progressAnimator = null
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (canvas == null) return
        // Any Throwable while drawing is swallowed, leaving that frame possibly partly drawn.
        try {
            // 绘制背景圆环
            drawBackgroundRing(canvas)
            // 绘制进度圆环
            drawProgressRing(canvas)
        } catch (_: Throwable) {
        }
    }

    /**
     * 绘制背景圆环
     * @see ringWidth
     */
    private fun drawBackgroundRing(canvas: Canvas) {
        // Set on every draw so a new ringWidth takes effect without rebuilding the paint.
        backgroundPaint.strokeWidth = ringWidth
        canvas.drawCircle(centerX, centerY, radius, backgroundPaint)
    }

    /**
     * 绘制进度圆环
     */
    private fun drawProgressRing(canvas: Canvas) {
        // Worked example: animatedProgress 25 of maxProgress 100 gives a 90-degree sweep, from 12
        // o'clock to 3 o'clock.
        if (maxProgress <= 0) return
        progressPaint.strokeWidth = ringWidth
        // 计算扫过的角度，使用动画进度值
        val sweepAngle = (animatedProgress / maxProgress) * 360f
        // 绘制进度弧线
        if (sweepAngle > 0) {
            // 从顶部开始绘制，sweepAngle 为正值表示顺时针
            canvas.drawArc(rectF, -90f, sweepAngle, false, progressPaint)
            // 渐变时在起点用首个颜色补绘半圆端帽
            if (progressPaint.shader is SweepGradient && sweepAngle < 360f) {
                // preRectF is a ringWidth square centred on the arc's start point, and angles 90
                // to 270 fill its left half-disc; that covers the round start cap, which reaches
                // back before the gradient's start where the last colors show. A full ring has no
                // visible start, so the patch is skipped at 360.
                canvas.drawArc(preRectF, 90f, 180f, false, preCirclePaint)
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Squares the view to its smaller measured side, e.g. 300x200 becomes 200x200.
        val size = min(measuredWidth, measuredHeight)
        setMeasuredDimension(size, size)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Geometry and shaders are recomputed only when the bounds or the ring width change.
        if (changed || radius != min(width, height) / 2f - ringWidth / 2f) {
            centerX = width / 2f
            centerY = height / 2f
            // Keeps the stroke inside the view: a 200 px view with ringWidth 20 gives radius 90,
            // so the stroke's outer edge reaches exactly 100 px from the centre.
            radius = min(width, height) / 2f - ringWidth / 2f
            rectF.set(
                centerX - radius,
                centerY - radius,
                centerX + radius,
                centerY + radius
            )

            // Square of side ringWidth centred at (centerX, centerY - radius), the top point of
            // the ring's centre line where the arc begins.
            preRectF.set(
                centerX - ringWidth / 2f,
                centerY - radius - ringWidth / 2f,
                centerX + ringWidth / 2f,
                centerY - radius - ringWidth / 2f + ringWidth
            )
            // Rebuilt here because the shaders depend on the view size; gradients set before
            // layout were drawn as solid colors until now.
            updatePaintShaders()
        }
    }
}
