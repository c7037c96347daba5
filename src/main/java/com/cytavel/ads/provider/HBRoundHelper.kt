/*
 * Gives a host View rounded corners and an optional border, configured from the HBRoundCorner
 * styled attributes or the setters. The host must pass its size to onSizeChanged, then call
 * preDraw before drawing its content and drawPath after it. preDraw saves a layer (any radius
 * above zero) or the canvas (border only) and shrinks the content by the border width. drawPath
 * masks away the corners, restores that save and strokes the border on the unscaled canvas. The
 * corner fields feed two radius arrays that both drawing steps read, and every setter rebuilds
 * those arrays and invalidates the view.
 */
package com.cytavel.ads.provider

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.Xfermode
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.cytavel.hellobikeatlas.R
import kotlin.math.min

class HBRoundHelper {

    /**
     * Last size given to onSizeChanged; stays 0 until the first call, and preDraw's scale ratios
     * are taken over it.
     */
    private var mWidth: Int = 0
    private var mHeight: Int = 0

    /**
     * When true, onSizeChanged replaces all four corners with half the shorter side minus the
     * border width.
     */
    private var isCircle: Boolean = false

    //绘画
    private val mPaint = Paint()
    private val mRectF = RectF()
    private val mStrokeRectF = RectF()
    private val mPath = Path()
    private val mTempPath = Path()
    /**
     * Eight values, an x and a y radius per corner in Path.addRoundRect order: top-left,
     * top-right, bottom-right, bottom-left. mRadii shapes the clip and is inset by the border
     * width; mStrokeRadii shapes the border.
     */
    private val mRadii = FloatArray(8)
    private val mStrokeRadii = FloatArray(8)
    /**
     * From API 23 the mask erases the area outside the rounded rect (DST_OUT); below that, DST_IN
     * is applied with the rounded rect itself.
     */
    private val mXfermode: Xfermode = PorterDuffXfermode(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        PorterDuff.Mode.DST_OUT else PorterDuff.Mode.DST_IN)

    //参数
    private var mRadiusTopLeft: Float = 0.0f
    private var mRadiusTopRight: Float = 0.0f
    private var mRadiusBottomLeft: Float = 0.0f
    private var mRadiusBottomRight: Float = 0.0f

    private var mStrokeWidth: Float = 0.0f
    private var mStrokeRadius: Float = 0.0f
    private var mStrokeColor: Int = 0

    private var mInnerPaddingLeft: Float = 0.0f
    private var mInnerPaddingRight: Float = 0.0f

    var context: Context
    var view: View

    constructor(context: Context, view: View, attrs: AttributeSet? = null) {
        this.context = context
        this.view = view

        val ta = context.obtainStyledAttributes(attrs, R.styleable.HBRoundCorner)!!
        //背景
        val background = ta.getDrawable(R.styleable.HBRoundCorner_android_background)
        if (background != null) {
            view.background = background
        }
        // 圆角
        val radius = ta.getDimension(R.styleable.HBRoundCorner_hb_radius, 0.0f)

        // Side radii fall back to hb_radius. Each corner falls back to its top or bottom radius
        // when that is above zero, else to its left or right one. Example: hb_radius 8 and
        // hb_radius_top 12 give 12 on both top corners and 8 on both bottom ones.
        val radiusLeft = ta.getDimension(R.styleable.HBRoundCorner_hb_radius_left, radius)
        val radiusRight = ta.getDimension(R.styleable.HBRoundCorner_hb_radius_right, radius)
        val radiusTop = ta.getDimension(R.styleable.HBRoundCorner_hb_radius_top, radius)
        val radiusBottom = ta.getDimension(R.styleable.HBRoundCorner_hb_radius_bottom, radius)


        mRadiusTopLeft = ta.getDimension(R.styleable.HBRoundCorner_hb_radius_top_left, if (radiusTop > 0) radiusTop else radiusLeft)
        mRadiusTopRight = ta.getDimension(R.styleable.HBRoundCorner_hb_radius_top_right, if (radiusTop > 0) radiusTop else radiusRight)
        mRadiusBottomLeft = ta.getDimension(R.styleable.HBRoundCorner_hb_radius_bottom_left, if (radiusBottom > 0) radiusBottom else radiusLeft)
        mRadiusBottomRight = ta.getDimension(R.styleable.HBRoundCorner_hb_radius_bottom_right, if (radiusBottom > 0) radiusBottom else radiusRight)

        setRadius(mRadiusTopLeft, mRadiusTopRight, mRadiusBottomLeft, mRadiusBottomRight)

        //边框
        mStrokeWidth = ta.getDimension(R.styleable.HBRoundCorner_hb_stroke_width, 0.0f)
        mStrokeRadius = ta.getDimension(R.styleable.HBRoundCorner_hb_stroke_radius, 0.0f)
        mStrokeColor = ta.getColor(R.styleable.HBRoundCorner_hb_stroke_color, Color.TRANSPARENT)
        // Returns early when the width is 0. Before layout it builds the rects from a 0 by 0 size.
        setStrokeWidthColor(mStrokeWidth, mStrokeRadius, mStrokeColor)

        //内容边距
        mInnerPaddingLeft = ta.getDimension(R.styleable.HBRoundCorner_hb_inner_padding_left, 0.0f)
        mInnerPaddingRight = ta.getDimension(R.styleable.HBRoundCorner_hb_inner_padding_right, 0.0f)

        ta.recycle()

        // A ViewGroup without a background is skipped as a non-drawing container, so the
        // transparent background lets it reach the drawing hooks.
        if (view is ViewGroup && view.background == null) {
            view.setBackgroundColor(Color.TRANSPARENT)
        }

        if (!isCircle) {
            setRadius()
        }
    }

    /**
     * Rebuilds both radius arrays from the four corner fields and the current border width.
     * Example: corner 10 and border 2 give a clip radius of 8 and a border radius of 10, so the
     * clipped content sits inside the stroke.
     */
    private fun setRadius() {
        mRadii[0] = mRadiusTopLeft - mStrokeWidth
        mRadii[1] = mRadii[0]
        mRadii[2] = mRadiusTopRight - mStrokeWidth
        mRadii[3] = mRadii[2]
        mRadii[4] = mRadiusBottomRight - mStrokeWidth
        mRadii[5] = mRadii[4]
        mRadii[6] = mRadiusBottomLeft - mStrokeWidth
        mRadii[7] = mRadii[6]

        mStrokeRadii[0] = mRadiusTopLeft
        mStrokeRadii[1] = mStrokeRadii[0]
        mStrokeRadii[2] = mRadiusTopRight
        mStrokeRadii[3] = mStrokeRadii[2]
        mStrokeRadii[4] = mRadiusBottomRight
        mStrokeRadii[5] = mStrokeRadii[4]
        mStrokeRadii[6] = mRadiusBottomLeft
        mStrokeRadii[7] = mStrokeRadii[6]
    }

    /**
     * Must follow preDraw with the same radii and border width, because each branch pops exactly
     * the save that preDraw pushed.
     */
    fun drawPath(canvas: Canvas) {
        if (mRadiusTopLeft > 0 || mRadiusTopRight > 0 || mRadiusBottomLeft > 0 || mRadiusBottomRight > 0) {
            // Reset on every call because the border step below leaves the paint in stroke style
            // with a colour.
            mPaint.reset()
            mPath.reset()
            mPaint.isAntiAlias = true
            mPaint.style = Paint.Style.FILL
            mPaint.xfermode = mXfermode
            mPath.addRoundRect(mRectF, mRadii, Path.Direction.CCW)
            // On API 23 and up the shape to erase is the full rect minus the rounded rect, which
            // leaves only the four corner areas.
            val path = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mTempPath.reset()
                mTempPath.addRect(mRectF, Path.Direction.CCW)
                mTempPath.op(mPath, Path.Op.DIFFERENCE)
                mTempPath
            } else {
                mPath
            }
            canvas.drawPath(path, mPaint)
            mPaint.xfermode = null
            // Pops the layer from preDraw, compositing the masked content and undoing its scale.
            canvas.restore()
        } else if (mStrokeWidth > 0) {
            // Pops the save that preDraw made for the stroke alone.
            canvas.restore()
        }

        // Drawn after the restore, so the border uses full-size coordinates rather than the
        // shrunken content's.
        if (mStrokeWidth > 0) {
            mPaint.style = Paint.Style.STROKE
            mPaint.strokeWidth = mStrokeWidth
            mPaint.color = mStrokeColor
            mPath.reset()
            mPath.addRoundRect(mStrokeRectF, mStrokeRadii, Path.Direction.CCW)
            canvas.drawPath(mPath, mPaint)
        }
    }

    /**
     * Must run with the view's size before drawing, since both rects and preDraw's scale come from
     * it.
     */
    fun onSizeChanged(width: Int, height: Int) {
        mWidth = width
        mHeight = height

        if (isCircle) {
            // Example: 80 by 60 with border 2 gives 28, and setRadius then insets the clip radii
            // to 26.
            val radiusCircle = (min(height, width) * 1.0f / 2) - mStrokeWidth
            mRadiusTopLeft = radiusCircle
            mRadiusTopRight = radiusCircle
            mRadiusBottomRight = radiusCircle
            mRadiusBottomLeft = radiusCircle

            setRadius()
        }

        mRectF.set(0f, 0f, width.toFloat(), height.toFloat())
        //绘制边框矩阵, 避免被裁切
        mStrokeRectF.set(
                mStrokeWidth / 2, mStrokeWidth / 2, width.toFloat() - mStrokeWidth / 2, height.toFloat() - mStrokeWidth / 2)
    }

    fun preDraw(canvas: Canvas) {
        if (mRadiusTopLeft > 0 || mRadiusTopRight > 0 || mRadiusBottomLeft > 0 || mRadiusBottomRight > 0) {
            // Offscreen layer, so drawPath's xfermode acts only on this view's content; the plain
            // save in the other branch only scopes the scale.
            canvas.saveLayer(mRectF, null)
        } else if (mStrokeWidth > 0) {
            canvas.save()
        }

        //缩小内容, 为边框留出空间
        if (mStrokeWidth > 0) {
            // Shrinks about the centre to leave a border-wide margin: width 100 and border 4 scale
            // by 0.92, so content spans 4 to 96.
            canvas.scale(((mWidth - 2 * mStrokeWidth) / mWidth), ((mHeight - 2 * mStrokeWidth) / mHeight), mWidth / 2f, mHeight / 2f)
        }
    }

    /**
     * Only stored; it takes effect at the next onSizeChanged.
     */
    fun setCircle(isCircle: Boolean) {
        this.isCircle = isCircle
    }


    /**
     * Zero is ignored, so corners are cleared only through the four-value or per-corner setters.
     */
    fun setRadius(radiusDp: Float) {
        if (radiusDp == 0f) {
            return
        }
        mRadiusTopLeft = radiusDp
        mRadiusTopRight = radiusDp
        mRadiusBottomLeft = radiusDp
        mRadiusBottomRight = radiusDp

        setRadius()
        view.invalidate()
    }


    fun setRadius(radiusTopLeftDp: Float, radiusTopRightDp: Float, radiusBottomLeftDp: Float, radiusBottomRightDp: Float) {
        mRadiusTopLeft = radiusTopLeftDp
        mRadiusTopRight = radiusTopRightDp
        mRadiusBottomLeft = radiusBottomLeftDp
        mRadiusBottomRight = radiusBottomRightDp

        setRadius()
        view.invalidate()
    }

    fun setRadiusBottom(radiusDp: Float) {

        mRadiusBottomLeft = radiusDp

        mRadiusBottomRight = radiusDp

        setRadius()
        view.invalidate()
    }

    fun setRadiusBottomLeft(radiusDp: Float) {
        mRadiusBottomLeft = radiusDp

        setRadius()
        view.invalidate()
    }

    fun setRadiusBottomRight(radiusDp: Float) {
        mRadiusBottomRight = radiusDp

        setRadius()
        view.invalidate()
    }

    fun setRadiusLeft(radiusDp: Float) {
        mRadiusTopLeft = radiusDp

        mRadiusBottomLeft = radiusDp

        setRadius()
        view.invalidate()
    }

    fun setRadiusRight(radiusDp: Float) {
        mRadiusTopRight = radiusDp

        mRadiusBottomRight = radiusDp

        setRadius()
        view.invalidate()
    }

    fun setRadiusTop(radiusDp: Float) {
        mRadiusTopLeft = radiusDp

        mRadiusTopRight = radiusDp
        setRadius()
        view.invalidate()
    }

    fun setRadiusTopLeft(radiusDp: Float) {
        mRadiusTopLeft = radiusDp
        setRadius()
        view.invalidate()
    }

    fun setRadiusTopRight(radiusDp: Float) {
        mRadiusTopRight = radiusDp
        setRadius()
        view.invalidate()
    }


    /**
     * A width of 0 returns without change, so this cannot remove an existing border; otherwise the
     * rects are rebuilt from the last size.
     */
    fun setStrokeWidthColor(width: Float, radius: Float, color: Int) {
        if (width == 0f) {
            return
        }
        mStrokeWidth = width
        mStrokeColor = color
        mStrokeRadius = radius
        setRadius()
        onSizeChanged(mWidth, mHeight)
        view.invalidate()
    }


    /**
     * Values read from the styled attributes; nothing in this class applies them.
     */
    fun getInnerPaddingLeft(): Float {
        return mInnerPaddingLeft
    }

    fun getInnerPaddingRight(): Float {
        return mInnerPaddingRight
    }
}
