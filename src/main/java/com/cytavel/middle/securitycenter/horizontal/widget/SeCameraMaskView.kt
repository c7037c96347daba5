/*
 * A camera-preview overlay: it paints a translucent mask over a total area and cuts a rounded-rect
 * window of the camera size out of it, centered unless fixed margins are set. onDraw draws the
 * mask into a saved layer and erases the window with a CLEAR xfermode, so whatever lies beneath
 * the view shows through. It then strokes a frame around the window, optionally adds thicker
 * L-shaped corner brackets, and draws an optional hint bitmap on top. Callers set the total size
 * and the camera size first, since drawing is skipped while either camera dimension is 0.
 * onMeasure may raise the total past the screen size.
 */
package com.cytavel.middle.securitycenter.horizontal.widget

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import com.cytavel.hellobikeatlas.R
import com.cytavel.publicbundle.util.DensityUtils
import kotlin.math.max
import kotlin.math.min

class SeCameraMaskView : View {

    /**
     * 通过setTotalHeight/setTotalWidth()设置时不超过屏幕的高度和宽度
     */
    private var totalHeight = 0
    /**
     * Width of the masked area. onMeasure can raise it above the screen width when the view is
     * measured exactly at least that wide.
     */
    private var totalWidth = 0
    /**
     * Size of the clear window. setCameraSize caps it at the screen size, and onDraw writes it
     * back capped at the total size.
     */
    var cameraHeight = 0
        private set

    var cameraWidth = 0
        private set


    private var paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)

    private var maskColor = 0
    private var frameColor = 0
    private var frameWidth = 0
    private var frameCorner = 0
    private var cameraFrameColor = 0
    /**
     * CLEAR mode erases the pixels covered by the window shape, which leaves a hole in the mask
     * layer.
     */
    private var xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    private val rectF = RectF()
    private var boldFrameCornerWidth: Int = 0
    private var boldFrameCornerLength: Int = 0
    private var frameLeftMargin: Int = 0
    private var frameTopMargin: Int = 0
    /**
     * With FRAME_TYPE_VIDEO, the window is centered vertically in the measured view height instead
     * of totalHeight.
     */
    private var frameType: Int = 0

    private var iconBitmap: Bitmap? = null
    private var iconLeft: Int = 0
    private var iconTop: Int = 0
    private var contentHeight = 0
    private var showBoldFrameCornerWidth = false
    /**
     * Computed on first use and requires the view's context to be an Activity, because the cast
     * throws for any other context.
     */
    private val screenWidth: Int by lazy { DensityUtils.getScreenWidth(context as Activity) }
    private val screenHeight: Int by lazy { DensityUtils.getScreenHeight(context as Activity) }


    private var showFrame: Boolean = true

    private val framePaint = Paint(Paint.ANTI_ALIAS_FLAG)


    companion object {
        const val FRAME_TYPE_PHOTO = 0
        const val FRAME_TYPE_VIDEO = 1
        const val DEFAULT_FRAME_WIDTH = 2
        const val DEFAULT_FRAME_CORNER = 6
        const val DEFAULT_FRAME_BOLD_LENGTH = 50
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attr: AttributeSet?) : this(context, attr, 0)
    constructor(context: Context, attr: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attr,
        defStyleAttr
    ) {
        init(context, attr)
    }

    private fun drawBoldCorner(
        frameLeftMargin: Float,
        frameTopMargin: Float,
        frameRightMargin: Float,
        frameBottomMargin: Float,
        canvas: Canvas,
    ) {
        // The brackets are drawn only when they are at least as wide as the normal frame. Their
        // stroke is the difference, for example 6 - 2 = 4 px.
        if (this.boldFrameCornerWidth < this.frameWidth) return

        //加宽的加粗角的宽度
        framePaint.strokeWidth = (this.boldFrameCornerWidth - this.frameWidth).toFloat()

        val path = Path()
        // Each corner is one L-shaped path: it starts boldFrameCornerLength along one edge, runs
        // to the corner point, then runs boldFrameCornerLength along the other edge.
        path.moveTo(frameLeftMargin, frameTopMargin + boldFrameCornerLength)
        path.lineTo(frameLeftMargin, frameTopMargin)
        path.lineTo(frameLeftMargin + boldFrameCornerLength, frameTopMargin)
        canvas.drawPath(path, framePaint)

        path.reset()
        path.moveTo(frameRightMargin - boldFrameCornerLength, frameTopMargin)
        path.lineTo(frameRightMargin, frameTopMargin)
        path.lineTo(frameRightMargin, frameTopMargin + boldFrameCornerLength)
        canvas.drawPath(path, framePaint)

        path.reset()
        path.moveTo(frameLeftMargin, frameBottomMargin - boldFrameCornerLength)
        path.lineTo(frameLeftMargin, frameBottomMargin)
        path.lineTo(frameLeftMargin + boldFrameCornerLength, frameBottomMargin)
        canvas.drawPath(path, framePaint)

        path.reset()
        path.moveTo(frameRightMargin - boldFrameCornerLength, frameBottomMargin)
        path.lineTo(frameRightMargin, frameBottomMargin)
        path.lineTo(frameRightMargin, frameBottomMargin - boldFrameCornerLength)
        canvas.drawPath(path, framePaint)
    }

    private fun init(
        context: Context,
        attrs: AttributeSet?,
    ) {
        // The defaults here are raw pixel counts, not dp, so an unset frame width is 2 px.
        context.obtainStyledAttributes(attrs, R.styleable.SeCameraMaskView).apply {
            frameWidth =
                getDimensionPixelOffset(R.styleable.SeCameraMaskView_sfg_frameWidth, DEFAULT_FRAME_WIDTH)
            frameColor = getColor(R.styleable.SeCameraMaskView_sfg_frameColor, Color.WHITE)
            frameCorner = getDimensionPixelOffset(R.styleable.SeCameraMaskView_sfg_frameCorner, DEFAULT_FRAME_CORNER)
            maskColor =
                getColor(R.styleable.SeCameraMaskView_sfg_maskColor, Color.parseColor("#b3000000"))
            cameraFrameColor =
                getColor(R.styleable.SeCameraMaskView_sfg_cameraFrameColor, Color.parseColor("#00000000"))
            boldFrameCornerWidth =
                getDimensionPixelOffset(R.styleable.SeCameraMaskView_sfg_boldFrameCornerWidth, DEFAULT_FRAME_CORNER)
            boldFrameCornerLength =
                getDimensionPixelOffset(
                    R.styleable.SeCameraMaskView_sfg_boldFrameCornerLength,
                    DEFAULT_FRAME_BOLD_LENGTH
                )
            showBoldFrameCornerWidth =
                getBoolean(R.styleable.SeCameraMaskView_showBoldFrameCornerWidth, false)
            frameLeftMargin =
                getDimensionPixelOffset(R.styleable.SeCameraMaskView_sfg_frameLeftMargin, 0)
            frameTopMargin =
                getDimensionPixelOffset(R.styleable.SeCameraMaskView_sfg_frameTopMargin, 0)
            frameType = getInteger(R.styleable.SeCameraMaskView_frameType, FRAME_TYPE_PHOTO)

            recycle()

            //设置framePaint
            framePaint.color = frameColor
            framePaint.strokeWidth = frameWidth.toFloat()
            framePaint.style = Paint.Style.STROKE
            //设置文字Paint
            textPaint.textAlign = Paint.Align.CENTER
            textPaint.color = Color.WHITE
            textPaint.textSize = DensityUtils.dp2px(context, 15F).toFloat()

            // The view draws through a software layer, and the saveLayer and CLEAR pass in onDraw
            // runs on it.
            setLayerType(LAYER_TYPE_SOFTWARE, null)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Nothing is drawn, not even the hint icon, until setCameraSize has given both dimensions
        // a nonzero value.
        if (cameraHeight == 0 || cameraWidth == 0) {
            return
        }
        // The clamped values are stored back. A total of 0 therefore zeroes the camera size, and
        // every later draw stops at the first check until setCameraSize runs again.
        cameraWidth = min(cameraWidth, totalWidth)
        cameraHeight = min(cameraHeight, totalHeight)
        val width = cameraWidth
        val height = cameraHeight
        // A window that covers the whole total area leaves no mask to draw, so this return also
        // skips the icon.
        if (width == totalWidth && height == totalHeight) {
            return
        }
        // Centering example: totalWidth 1080 and cameraWidth 800 give leftOffset 140, so the
        // window spans x 140 to 940.
        val leftOffset = (totalWidth - width) / 2
        contentHeight = if (frameType == FRAME_TYPE_VIDEO) measuredHeight else totalHeight
        val topOffset = (contentHeight - height) / 2
        if (showFrame) {
            // A positive XML margin pins the window's top-left corner at that offset instead of
            // centering it. A margin of 0 or less falls back to centering.
            val frameLeftMargin = if (this.frameLeftMargin > 0) {
                this.frameLeftMargin.toFloat()
            } else {
                leftOffset.toFloat()
            }
            val frameTopMargin = if (this.frameTopMargin > 0) {
                this.frameTopMargin.toFloat()
            } else {
                topOffset.toFloat()
            }
            // With a pinned margin, the right edge is the margin plus the camera width. Otherwise
            // it mirrors the left offset, for example 1080 - 140 = 940.
            val frameRightMargin = if (this.frameLeftMargin > 0) {
                frameLeftMargin + width.toFloat()
            } else {
                (totalWidth - leftOffset).toFloat()
            }
            val frameBottomMargin = if (this.frameTopMargin > 0) {
                frameTopMargin + height.toFloat()
            } else {
                (contentHeight - topOffset).toFloat()
            }

            // The layer covers the view's own bounds. The CLEAR draw below erases only the mask
            // inside this layer, and restoreToCount then composites the layer onto the canvas.
            val saveLayer = canvas.saveLayer(
                0F, 0F, this.width.toFloat(),
                this.height.toFloat(), null,
                Canvas.ALL_SAVE_FLAG
            )
            paint.color = maskColor
            // The mask fills totalWidth by totalHeight from the origin, not the view's bounds, so
            // any part of the view outside the total area stays unmasked.
            canvas.drawRect(
                0F, 0F,
                totalWidth.toFloat(), totalHeight.toFloat(), paint
            )
            paint.xfermode = xfermode
            paint.color = cameraFrameColor
            rectF.left = frameLeftMargin
            rectF.top = frameTopMargin
            rectF.right = frameRightMargin
            rectF.bottom = frameBottomMargin
            canvas.drawRoundRect(rectF, frameCorner.toFloat(), frameCorner.toFloat(), paint)
            paint.xfermode = null
            canvas.restoreToCount(saveLayer)
            //恢复边框宽度，绘制加粗角时会改动它
            framePaint.strokeWidth = frameWidth.toFloat()
            canvas.drawRoundRect(
                rectF, frameCorner.toFloat(), frameCorner.toFloat(),
                framePaint
            )

            // The bracket coordinates are moved inward by frameWidth on every side, so the
            // brackets sit inside the stroked border.
            if (showBoldFrameCornerWidth) {
                drawBoldCorner(
                    frameLeftMargin + frameWidth,
                    frameTopMargin + frameWidth,
                    frameRightMargin - frameWidth,
                    frameBottomMargin - frameWidth,
                    canvas
                )
            }
        }


        // The icon is drawn last and above the mask, and it is drawn even when the frame is
        // hidden. iconLeft and iconTop are view coordinates.
        iconBitmap?.apply {
            canvas.drawBitmap(
                this@apply,
                iconLeft.toFloat(),
                iconTop.toFloat(),
                null
            )
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val widthMode: Int = MeasureSpec.getMode(widthMeasureSpec)
        val heightMode: Int = MeasureSpec.getMode(heightMeasureSpec)
        // This runs only when the setter had capped the total at exactly the screen size and the
        // exact measured size is at least that big. The total then grows to the measured size, for
        // example a screen height of 2340 and a measured 2400 give 2400.
        if (widthMode == MeasureSpec.EXACTLY && totalWidth == screenWidth && measuredWidth >= screenWidth) {
            totalWidth = max(totalWidth, measuredWidth)
        }
        if (heightMode == MeasureSpec.EXACTLY && totalHeight == screenHeight && measuredHeight >= screenHeight) {
            totalHeight = max(totalHeight, measuredHeight)
        }
    }

    fun getTotalHeight(): Int = totalHeight

    fun getTotalWidth(): Int = totalWidth

    fun setTotalHeight(totalHeight: Int) {
        // None of these setters call invalidate, so new sizes show up only on the next draw that
        // something else triggers.
        this.totalHeight = min(totalHeight, screenHeight)
    }

    fun setTotalWidth(totalWidth: Int) {
        this.totalWidth = min(totalWidth, screenWidth)
    }

    fun setCameraSize(cameraWidth: Int, cameraHeight: Int) {
        this.cameraWidth = min(cameraWidth, screenWidth)
        this.cameraHeight = min(cameraHeight, screenHeight)
    }

    fun setHintIcon(
        left: Int,
        top: Int,
        hintIcon: Bitmap,
    ) {
        // The bitmap is kept by reference and drawn unscaled at the given offset on the next draw.
        iconLeft = left
        iconTop = top
        iconBitmap = hintIcon
    }

    fun showFrame(showFrame: Boolean) {
        this.showFrame = showFrame
        // This is the only setter that requests a redraw. While the frame is hidden, onDraw draws
        // only the hint icon.
        invalidate()
    }
}
