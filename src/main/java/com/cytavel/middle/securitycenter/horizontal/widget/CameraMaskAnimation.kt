/*
 * Overlays the camera area with a timed capture effect. After startAnimation, a grid bitmap sweeps
 * across the camera area and a countdown number is drawn, both rotated by direction, until a
 * CountDownTimer runs out and the callback fires. Sizes must be set first, since nothing is drawn
 * while camera width times height is not positive. Timer ticks update currentTime and request
 * redraws. onDraw draws the number and either paints the running sweep or starts a new one, so the
 * sweep restarts on the next redraw after it ends.
 */
package com.cytavel.middle.securitycenter.horizontal.widget

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.os.CountDownTimer
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import com.cytavel.ads.ext.getDp2px
import com.cytavel.ads.ext.getSp2px
import com.cytavel.publicbundle.util.BitmapUtils
import com.cytavel.publicbundle.util.DensityUtils
import com.cytavel.rentcar.R
import com.cytavel.vehicle.ui.utils.getDp

class CameraMaskAnimation @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {
    private var iconBitmap: Bitmap
    private val bitmapPaint: Paint
    private var isAnimation = false
    private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    private val screenWidth: Int
    private val screenHeight: Int
    /**
     * Countdown length in seconds, kept within 3 to 10 by setRecordTime. currentTime is the number
     * drawn, and it is set from this value only at construction and in reset.
     */
    private var maxRecodeTime = 5
    private var currentTime = maxRecodeTime
    /**
     * 相机实际像素宽高
     */
    private var cameraWidth = 0
    private var cameraHeight = 0

    private var totalWidth = 0
    private var totalHeight = 0

    private var gridScannerAnimatorSet: AnimatorSet? = null
    private val gridScannerAnimMatrix = Matrix()
    /**
     * 扫描线运动到头部
     */
    private var scannerEndTop = 0.0f

    /**
     * Sweep and fade durations are in milliseconds. The exit fade starts at 2500 - 200 = 2300 ms,
     * so it ends together with the sweep.
     */
    private val GRID_TRANSLATE_ANIM_DURATION = 2500
    private val GRID_FADE_ANIM_DURATION = 200

    /**
     * Rotation in degrees applied to both the scan bitmap and the countdown text.
     */
    private var direction = 90f
    private var topMargin: Float = 0f

    // 显示在手机上时候的左上角距离
    private val leftMargin = 26
    /**
     * Like leftMargin, textWidth and textHeight are dp amounts that drawCountdownText converts
     * with getDp and then scales with getSacle.
     */
    private val textWidth = 27
    private val textHeight = 42
    private var callBack: (() -> Unit)? = null
    private var countDownTimer: CountDownTimer

    /**
     * Multiplies value by the ratio of screenWidth to getDp(375), so the text offsets grow with
     * the stored screen width.
     */
    private fun getSacle(value: Int): Double {
        return screenWidth / getDp(375).toDouble() * value
    }

    init {
        val activity = context as Activity
        // screenWidth is taken from the screen height and screenHeight from the screen width; the
        // size setters cap their values against these fields. The context must be an Activity.
        screenWidth = DensityUtils.getScreenHeight(activity)
        screenHeight = DensityUtils.getScreenWidth(activity)
        textPaint.textSize = getSp2px(120).toFloat()
        textPaint.color = resources.getColor(R.color.color_white_bg)
        iconBitmap = BitmapFactory.decodeResource(resources, R.drawable.security_video_scan_grid_bg)
        bitmapPaint = Paint().apply {
            isAntiAlias = true
            isFilterBitmap = true
            alpha = 255
        }
        countDownTimer = buildCountDownTimer()
    }

    /**
     * The duration is fixed when the timer is built, so a new maxRecodeTime only takes effect once
     * startAnimation rebuilds the timer. Adding 1 makes the shown number start at the full length.
     * With 5 s, the first tick has about 4999 ms left; 4999 / 1000 = 4, so 5 is shown.
     */
    private fun buildCountDownTimer(): CountDownTimer {
        return object : CountDownTimer((maxRecodeTime * 1000).toLong(), 1000) {
            override fun onTick(millisUntilFinished: Long) {
                currentTime = (millisUntilFinished / 1000).toInt() + 1
                postInvalidate()
            }

            /**
             * Clearing isAnimation makes both draw steps return early. Removing the listeners
             * before cancelling the scan set stops further matrix and alpha updates.
             */
            override fun onFinish() {
                isAnimation = false
                callBack?.invoke()
                postInvalidate()
                gridScannerAnimatorSet?.apply {
                    this.removeAllListeners()
                    this.cancel()
                }
                this.cancel()
            }
        }
    }

    /**
     * False until setCameraSize gives both sides a positive value.
     */
    private fun shouldDraw() = cameraHeight * cameraWidth > 0

    /**
     * 绘制倒计时的文字
     */
    private fun drawCountdownText(canvas: Canvas) {
        if (!isAnimation) return
        canvas.save()
        canvas.rotate(direction)
        // With the default 90-degree rotation about the origin, the x argument becomes the
        // on-screen vertical position near totalHeight / 2. The negated y becomes the horizontal
        // position near cameraWidth / 2.
        canvas.drawText(currentTime.toString(),
            (totalHeight / 2 - getSacle(getDp(textWidth))).toFloat(),
            (-(getSacle(getDp(leftMargin - textHeight)) + cameraWidth / 2)).toFloat(),
            textPaint)
        canvas.restore()
    }

    /**
     * 绘制扫描线
     */
    private fun drawScanView(canvas: Canvas) {
        if (!isAnimation) return

        // While the scan set runs, each redraw paints the bitmap at the current matrix offset. The
        // bitmap is anchored 60 dp past the right end of the centred camera area, centred
        // vertically, and rotated by direction.
        if (gridScannerAnimatorSet != null && gridScannerAnimatorSet!!.isRunning) {
            canvas.save()
            canvas.translate((cameraWidth + (totalWidth - cameraWidth) / 2 + getDp2px(60)).toFloat(),
                    ((totalHeight - cameraHeight) / 2).toFloat())
            canvas.rotate(direction)
            canvas.drawBitmap(iconBitmap, gridScannerAnimMatrix, bitmapPaint)
            canvas.restore()
        } else {
            // The sweep end is taken from cameraWidth once and kept, so a later setCameraSize does
            // not change it.
            if (0.0f == scannerEndTop) {
                scannerEndTop = cameraWidth.toFloat()
            }
            // 设置扫描线的运动
            var gridScannerAnim: ValueAnimator = ValueAnimator.ofFloat(0.0f, scannerEndTop)
            gridScannerAnim.duration = GRID_TRANSLATE_ANIM_DURATION.toLong()
            gridScannerAnim.interpolator = DecelerateInterpolator(0.8f)
            gridScannerAnim.addUpdateListener { animation ->
                val offset = animation.animatedValue as Float
                gridScannerAnimMatrix.reset()
                gridScannerAnimMatrix.setTranslate(0F, offset)
                invalidate()
            }
            // 设置扫描线的透明度
            val gridScannerFadeAnimEnter = ValueAnimator.ofInt(0, 100)
            gridScannerFadeAnimEnter.duration = GRID_FADE_ANIM_DURATION.toLong()
            gridScannerFadeAnimEnter.addUpdateListener { animation -> bitmapPaint.alpha = animation.animatedValue as Int }

            val gridScannerFadeAnimExit = ValueAnimator.ofInt(100, 0)
            gridScannerFadeAnimExit.duration = GRID_FADE_ANIM_DURATION.toLong()
            gridScannerFadeAnimExit.startDelay = (GRID_TRANSLATE_ANIM_DURATION - GRID_FADE_ANIM_DURATION).toLong()
            gridScannerFadeAnimExit.addUpdateListener { animation -> bitmapPaint.alpha = animation.animatedValue as Int }
            // The set is created once and reused for every later sweep.
            if (gridScannerAnimatorSet == null) {
                gridScannerAnimatorSet = AnimatorSet()
            }
            gridScannerAnimatorSet?.play(gridScannerAnim)?.with(gridScannerFadeAnimEnter)?.with(gridScannerFadeAnimExit)
            gridScannerAnimatorSet?.start()
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (!shouldDraw()) return
        // totalHeight is replaced by the measured height on every draw, so the value from
        // setTotalHeight only lasts until the first draw.
        totalHeight = measuredHeight
        canvas?.apply {
            drawScanView(this)
            drawCountdownText(this)
        }
    }

    /**
     * 重置状态
     */
    fun reset() {
        // With isAnimation false, both draw steps return early and the next run shows the full
        // length again.
        this.isAnimation = false
        this.currentTime = maxRecodeTime
    }

    /**
     * 设置相机宽高
     */
    fun setCameraSize(cameraWidth: Int, cameraHeight: Int) {
        // Both caps use the stored screen fields. The scan bitmap is resized through
        // BitmapUtils.zoomImage with the uncapped cameraHeight and the bitmap's own current
        // height. Each call resizes the bitmap left by the previous call.
        this.cameraWidth = cameraWidth.coerceAtMost(screenWidth)
        this.cameraHeight = cameraHeight.coerceAtMost(screenHeight)
        iconBitmap = BitmapUtils.zoomImage(iconBitmap, cameraHeight.toDouble(), iconBitmap.height.toDouble())
    }

    /**
     * 设置总宽度
     */
    fun setTotalWidth(totalWidth: Int) {
        this.totalWidth = totalWidth.coerceAtMost(screenWidth)
    }

    /**
     * 设置总高度
     */
    fun setTotalHeight(totalHeight: Int) {
        this.totalHeight = totalHeight.coerceAtMost(screenHeight)
    }

    /**
     * 设置文本和扫描框旋转角度
     */
    fun setDirection(direction: Float) {
        this.direction = direction
    }

    /**
     * 设置拍摄时长
     */
    fun setRecordTime(value: Int?) {
        // Null gives 5, and other values are clamped to 3..10; for example 2 becomes 3, 7 stays 7
        // and 12 becomes 10. currentTime is not updated here.
        maxRecodeTime = when {
            value == null -> 5
            value >= 10 -> 10
            value > 3 -> value
            else -> 3
        }
    }

    /**
     * 设置间距
     */
    fun setTopMargin(value: Float) {
        topMargin = value
    }

    /**
     * 开始倒计时，如果已经开始倒计时，则不再从头开始
     */
    fun startAnimation(callBack: () -> Unit) {
        // A second call while counting is ignored, so the countdown does not restart and the first
        // callback is kept. The old timer is cancelled and a new one is built, so the current
        // maxRecodeTime is used.
        if (isAnimation) return
        this.callBack = callBack
        isAnimation = true
        postInvalidate()
        countDownTimer.cancel()
        countDownTimer = buildCountDownTimer()
        countDownTimer.start()
    }
}
